/*
 * Exit-order response that binds the car-park order fields flat on the ResBase envelope; these are
 * the same keys ResCurOrder reads inside its nested data object.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResOutOrder extends  ResBase<ResOutOrder> {
    //停车场图片地址
    @SerializedName("ParkInPhoto")
    public String ParkInPhoto;
    //停车时长
    @SerializedName("ParkingTime")
    public int ParkingTime;
    //停车费用
    @SerializedName("Charge")
    public double Charge;
    //抵用券
    @SerializedName("CouponCount")
    public int CouponCount;
    @SerializedName("ParkName")
    public String ParkName;
    @SerializedName("ParkOrderNo")
    public String ParkOrderNo;
    //抵扣金额
    @SerializedName("DiscountCharge")
    public double DiscountCharge;
    //支付金额
    @SerializedName("PaidCharge")
    public double PaidCharge;
    //订单金额
    @SerializedName("OrderAmount")
    public double OrderAmount;
    /**
     * ParkOutTime and ParkingTime are ints that default to 0, while StartTime and EndTime remain
     * strings in whatever format the server sends.
     */
    @SerializedName("ParkOutTime")
    public int ParkOutTime;
    @SerializedName("EndTime")
    public String EndTime;
    @SerializedName("StartTime")
    public String StartTime;
    @SerializedName("ChargeType")
    public int ChargeType;
}
