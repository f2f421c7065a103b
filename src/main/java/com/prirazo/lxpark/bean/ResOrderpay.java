/*
 * Payment-result response in which charset and version sit beside an rspData object with the order
 * and settlement details, on top of the inherited ResBase fields.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResOrderpay extends ResBase<ResOrderpay> {


    @SerializedName("charset")
    public String charset;
    @SerializedName("rspData")
    public rspData rspData;
    @SerializedName("version")
    public String version;

    /**
     * Every rspData value is a String, including Fee, orderAmount, discountAmount and the date and
     * time fields, so callers must parse them before doing arithmetic or comparing them in order.
     */
    public class rspData {
        @SerializedName("Fee")
        public String Fee;
        @SerializedName("Date")
        public String Date;
        @SerializedName("bankTime")
        public String bankTime;
        @SerializedName("orderNo")
        public String orderNo;
        @SerializedName("settleDate")
        public String settleDate;
        @SerializedName("discountAmount")
        public String discountAmount;
        @SerializedName("bankSerialNo")
        public String bankSerialNo;
        @SerializedName("cardType")
        public String cardType;
        @SerializedName("settleTime")
        public String settleTime;
        /**
         * rspCode and rspMsg live in this nested object, so checking the inherited RetCode and
         * Message does not read them.
         */
        @SerializedName("rspCode")
        public String rspCode;
        @SerializedName("dateTime")
        public String dateTime;
        @SerializedName("rspMsg")
        public String rspMsg;
        @SerializedName("orderStatus")
        public String orderStatus;
        @SerializedName("merchantPara")
        public String merchantPara;
        @SerializedName("merchantNo")
        public String merchantNo;
        @SerializedName("orderAmount")
        public String orderAmount;
        @SerializedName("branchNo")
        public String branchNo;
        @SerializedName("bankDate")
        public String bankDate;
    }


}
