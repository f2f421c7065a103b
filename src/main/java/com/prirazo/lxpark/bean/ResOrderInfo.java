/*
 * Order-info response: status, msg and code strings plus a data object, on top of the ResBase
 * envelope.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResOrderInfo extends ResBase<ResOrderInfo> {
    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;

    /**
     * All six data values are strings, including PayPrice and ApplyDuration, so they must be
     * parsed before calculation; missing keys stay null.
     */
    public class data {
        @SerializedName("SectionName")
        public String SectionName;
        @SerializedName("AreaName")
        public String AreaName;//区域名称
        @SerializedName("BerthCode")
        public String BerthCode;
        @SerializedName("ApplyDuration")
        public String ApplyDuration;//申请时间
        @SerializedName("ApplyTime")
        public String ApplyTime;
        @SerializedName("PayPrice")
        public String PayPrice;
    }

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;


}
