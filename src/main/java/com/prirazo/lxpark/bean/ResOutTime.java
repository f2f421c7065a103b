/*
 * Response whose data object holds a count and an OutTimeInfo items list, beside the status, msg
 * and code strings.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResOutTime extends  ResBase<ResOutTime>{
    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;


    public class data {

        /**
         * The JSON keys here are lowercase count and items, unlike the capitalised Count and Items
         * elsewhere. Items has no default and is null when absent.
         */
        @SerializedName("count")
        public int Count;
        @SerializedName("items")
        public List<OutTimeInfo> Items;
    }


    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;

}
