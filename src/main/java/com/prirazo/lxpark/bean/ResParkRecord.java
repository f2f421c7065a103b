/*
 * Parking-record list response with Count, LastId bound to lastID, and Parkrecordinfo Items.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表
 */

public class ResParkRecord extends ResBase<ResParkRecord>{
    @SerializedName("Count")
    public int Count;
    @SerializedName("LastId")
    public int lastID;

    @SerializedName("Items")
    public List<Parkrecordinfo> Items;

    {
        // Empty default, so an absent Items key gives an empty list.
        Items = new ArrayList<>();
    }
}
