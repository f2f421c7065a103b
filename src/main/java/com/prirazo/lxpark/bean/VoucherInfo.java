/*
 * Gson model of one coupon entry in ResVoucher, with its dates kept as strings and the parking
 * lots it covers in parkinfos. Being Serializable, it can go into a Bundle or Intent extra, which
 * works only because VoucherParkinfo is Serializable too.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VoucherInfo implements Serializable{


    //条目对应的WXJLCPId标识
    @SerializedName("WXJLCPId")
    public int WXJLCPId;

    //优惠卷名称
    @SerializedName("WXJLCPName")
    public String WXJLCPName;

    //优惠卷金额
    @SerializedName("CouponMoney")
    public String CouponMoney;

    //优惠卷类型
    @SerializedName("RelationType")
    public int RelationType;

    //优惠卷生效日期
    @SerializedName("EffTime")
    public String EffTime;

    //优惠卷失效日期
    @SerializedName("FailureTime")
    public String FailureTime;

    /**
     * The JSON key ParkingName holds an array of parking lot objects, not a single name.
     */
    @SerializedName("ParkingName")
    public List<VoucherParkinfo> parkinfos = new ArrayList<>();

    @SerializedName("UCId")
    public int UCId;

    @SerializedName("PaymentType")
    public int PaymentType;

    @SerializedName("PlateNumber")
    public String PlateNumber;

    @SerializedName("UseNumber")
    public int UseNumber;

    @SerializedName("UsageState")
    public int UsageState;

    /**
     * It has no annotation, so Gson fills it only from a key named isShowdetail; otherwise it
     * starts false.
     */
    public boolean isShowdetail;

}
