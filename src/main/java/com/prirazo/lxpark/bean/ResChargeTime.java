/*
 * Charge-time response that adds the status, msg and code strings and a data object to the ResBase
 * envelope. Its nested class holds startTime and endTime as text.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResChargeTime extends ResBase<ResChargeTime> {


    @SerializedName("data")
    public ResHavaArrear.data data;
    @SerializedName("status")
    public String status;

    public class data {
        @SerializedName("endTime")
        public String endTime;
        @SerializedName("startTime")
        public String startTime;
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
