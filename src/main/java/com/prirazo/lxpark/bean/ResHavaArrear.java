/*
 * Arrears-check response: status, msg and code strings, plus a data object describing one arrears
 * record, beside the inherited ResBase fields.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResHavaArrear extends  ResBase<ResHavaArrear> {


    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;

    /**
     * ArrearsPrice is text, while ArrearsOrderId and ArrearsStatus are ints, so an absent status
     * reads as 0. ResChargeTime also uses this nested class as the type of its data field.
     */
    public class data {
        @SerializedName("ArrearsPrice")
        public String ArrearsPrice;
        @SerializedName("ArrearsOrderId")
        public int ArrearsOrderId;
        @SerializedName("ArrearsOrderCode")
        public String ArrearsOrderCode;
        @SerializedName("ArrearsTime")
        public String ArrearsTime;
        @SerializedName("ArrearsStatus")
        public int ArrearsStatus;
        @SerializedName("BerthCode")
        public String BerthCode;//泊位编号
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
