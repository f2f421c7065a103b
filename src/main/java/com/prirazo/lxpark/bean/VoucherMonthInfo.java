/*
 * Gson model of one entry in ResVoucherMonth: a coupon with its start and end times as strings,
 * the days used and left, and a used-days percentage in Saturation; it is Serializable, so it can
 * go into Intent extras.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherMonthInfo implements Serializable {
    //条目对应的WXJLCPId标识
    @SerializedName("WXJLCPId")
    public int WXJLCPId;

    //优惠卷名称
    @SerializedName("WXJLCPName")
    public String WXJLCPName;

    //优惠卷金额
    @SerializedName("CouponMoney")
    public String CouponMoney;

    //开始时间
    @SerializedName("StartTime")
    public String StartTime;

    //结束时间
    @SerializedName("EndTime")
    public String EndTime;

    //有无支付金额
    @SerializedName("PaymentType")
    public int PaymentType;

    //优惠卷类型
    @SerializedName("RelationType")
    public int RelationType;

    //已使用天数
    @SerializedName("UseNumber")
    public int UseNumber;

    //剩余天数
    @SerializedName("SurplusNum")
    public int SurplusNum;

    //已使用天数百分比
    @SerializedName("Saturation")
    public int Saturation;

    @SerializedName("Status")
    public int Status;

    /**
     * Read as a double, while CouponMoney above is read as a string.
     */
    @SerializedName("CouponPrice")
    public double CouponPrice;

    @SerializedName("UCId")
    public int UCId;
}
