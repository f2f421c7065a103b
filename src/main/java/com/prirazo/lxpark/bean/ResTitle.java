/*
 * Gson response model for a list of TitleInfo entries with a total Count; note that the JSON key
 * LastId lands in the field named lastID.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ResTitle extends ResBase<ResTitle>{

    //总条目数
    @SerializedName("Count")
    public int Count;

    //最后一项的索引
    @SerializedName("LastId")
    public int lastID;

    //条目数组
    @SerializedName("Items")
    public List<TitleInfo> Items = new ArrayList<>();
}
