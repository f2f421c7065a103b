/*
 * Monthly e-voucher list response with LastId, Count and EVoucherMonthInfo Items.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResEvoucherMonth extends  ResBase<ResEvoucherMonth> {

    @SerializedName("LastId")
    public int LastId;
    @SerializedName("Count")
    public int Count;
    /**
     * There is no default list here, so Items is null when the key is absent; check before
     * iterating.
     */
    @SerializedName("Items")
    public List<EVoucherMonthInfo> Items;
}
