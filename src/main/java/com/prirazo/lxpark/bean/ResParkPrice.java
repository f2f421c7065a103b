/*
 * Price response whose data object holds a single double price, 0.0 when absent, beside the
 * status, msg and code strings.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 支付价格
 */

public class ResParkPrice extends ResBase<ResParkPrice> {


    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;

    public class data {
        @SerializedName("price")
        public double  price;
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
