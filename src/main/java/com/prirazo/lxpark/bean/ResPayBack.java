/*
 * Arrears list response: Count, LastId bound to lastID, and PayBackInfo rows; Items is null if
 * absent.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 欠费
 */

public class ResPayBack extends  ResBase<ResPayBack>{
    @SerializedName("Count")
    public int Count;

    @SerializedName("LastId")
    public int lastID;

    @SerializedName("Items")
    public List<PayBackInfo> Items;
}
