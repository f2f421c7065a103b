/*
 * Paged detail response holding LastId, Count and a list of BagDetailInfo items on top of the
 * ResBase envelope.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResBagDetail extends ResBase<ResBagDetail> {

    @SerializedName("LastId")
    public int LastId;


    @SerializedName("Count")
    public int Count;
    @SerializedName("Items")
    public List<BagDetailInfo> Items;

    {
        // Starts Items as an empty list, so a reply without an Items key yields an empty list
        // instead of null. An explicit null in the JSON still overwrites it.
        Items = new ArrayList<>();
    }
}
