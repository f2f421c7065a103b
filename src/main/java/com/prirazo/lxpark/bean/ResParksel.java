/*
 * Park selection response with Count and ParkInfo Items, the same element type as ResParking.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 停车信息
 */

public class ResParksel extends  ResBase<ResParksel> {

    @SerializedName("Count")
    public  int Count;
    @SerializedName("Items")
    public List<ParkInfo> Items;
    {
        // Unlike in ResParking, Items here starts as an empty list.
        Items = new ArrayList<>();
    }

}
