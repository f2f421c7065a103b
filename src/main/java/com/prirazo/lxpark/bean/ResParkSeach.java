/*
 * Park search response with Count and ParkMapinfo Items; Items is null when absent.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResParkSeach extends  ResBase<ResParkSeach> {
    @SerializedName("Count")
    public int Count;
    @SerializedName("Items")
    public List<ParkMapinfo> Items;
}
