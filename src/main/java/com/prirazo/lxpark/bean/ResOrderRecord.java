/*
 * Parking-record list response with Count, LastId bound to lastID, and OrderRecordinfo Items.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车记录
 */

public class ResOrderRecord extends ResBase<ResOrderRecord> {
    @SerializedName("Count")
    public int Count;

    @SerializedName("LastId")
    public int lastID;

    @SerializedName("Items")
    public List<OrderRecordinfo> Items;

    {
        // Default empty list, so an absent Items key gives an empty list, not null.
        Items = new ArrayList<>();
    }
}
