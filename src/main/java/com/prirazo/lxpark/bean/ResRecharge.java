/*
 * Recharge response that can carry three payment payloads, AliResponse, WxResponse and
 * jsonRequestData, plus OrderAmount and OrderId strings. Each absent payload stays null, so
 * callers must check which one is set.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResRecharge extends ResBase<ResRecharge> {
    @SerializedName("AliResponse")
    public Alipay AliResponse;

    @SerializedName("WxResponse")
    public Wxpay WxResponse;

    @SerializedName("jsonRequestData")
    public Netpay jsonRequestData;


    @SerializedName("OrderAmount")
    public String OrderAmount;

    @SerializedName("OrderId")
    public String OrderId;

    public class Alipay {
        @SerializedName("Content")
        public String Content;
    }

    public class Netpay {
        @SerializedName("Content")
        public String Content;
        @SerializedName("API_Url")
        public String API_Url;
    }


    public class Wxpay {
        @SerializedName("appid")
        public String appid;
        @SerializedName("noncestr")
        public String noncestr;

        /**
         * package is a Java keyword, so the field is named Package and the annotation binds it to
         * that key.
         */
        @SerializedName("package")
        public String Package;

        @SerializedName("partnerid")
        public String partnerid;


        @SerializedName("prepayid")
        public String prepayid;


        @SerializedName("sign")
        public String sign;


        @SerializedName("timestamp")
        public String timestamp;
    }
}
