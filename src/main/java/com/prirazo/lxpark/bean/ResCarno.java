/*
 * Plate-number list response: Count plus CarnoInfo Items on the ResBase envelope.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResCarno extends ResBase<ResCarno> {
    @SerializedName("Count")
    public int Count;
    @SerializedName("Items")
    public List<CarnoInfo> Items;

    {
        // Empty default list, so callers can iterate even when the reply omits Items.
        Items = new ArrayList<>();
    }
}
