/*
 * Gson response model for a list of VoucherMonthInfo entries and their total Count, with no LastId
 * key.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResVoucherMonth extends ResBase<ResVoucherMonth>{
    //总条目数
    @SerializedName("Count")
    public int Count;

    //条目数组
    @SerializedName("Items")
    public List<VoucherMonthInfo> Items = new ArrayList<>();
}
