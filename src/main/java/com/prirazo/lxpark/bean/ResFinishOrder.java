/*
 * Finish-payment response with the status, msg and code envelope and a data object holding
 * ordercode, EndParkTime and price. All three data values are strings, so price must be parsed
 * before any arithmetic.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 完成停车交费
 */

public class ResFinishOrder extends ResBase<ResFinishOrder> {


    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;

    public class data {
        @SerializedName("ordercode")
        public String ordercode;

        @SerializedName("EndParkTime")
        public String EndParkTime;

        @SerializedName("price")
        public String price;
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
