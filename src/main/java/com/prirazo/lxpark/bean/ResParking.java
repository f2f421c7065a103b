/*
 * Park list response with Count and ParkInfo Items; Items is null when the key is absent.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResParking extends  ResBase<ResParking> {
    @SerializedName("Count")
    public int Count;
    @SerializedName("Items")
    public List<ParkInfo> Items;
}
