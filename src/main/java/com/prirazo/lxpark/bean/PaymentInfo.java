/*
 * One transaction record bound by Gson: the time is kept as text, the amount as a double, and the
 * type as an int code that stays 0 when its key is absent.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class PaymentInfo {


    @SerializedName("PaymentTime")
    public String paymenttime;//交易时间
    @SerializedName("PayPrice")
    public double payprice; ///交易金额
    @SerializedName("OrderType")
    public int ordertype;//交易类型

}
