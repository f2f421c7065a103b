/*
 * Payment-confirmation response with a data object of EndParkTime, price and payid strings, plus
 * the status, msg and code strings.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 确认支付
 */

public class ResPark extends ResBase<ResPark> implements Serializable{


    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;

    /**
     * The nested class is Serializable too, because serializing a ResPark writes its data field.
     * ResBase is not Serializable, so RetCode, Message and Data are not written and are reset
     * through its no-argument constructor.
     */
    public class data implements Serializable{
        @SerializedName("EndParkTime")
        public String  EndParkTime;

        @SerializedName("price")
        public String price;


        @SerializedName("payid")
        public String payid;
    }
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
