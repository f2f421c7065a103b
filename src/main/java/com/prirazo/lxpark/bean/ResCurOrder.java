/*
 * Current-order response bound by Gson. Reservation fields sit at the top level, and a nested data
 * object holds a car-park order. Top-level values are mostly strings, so durations and prices need
 * parsing, while RemainTime is an int; the nested object uses typed ints and doubles. Either part
 * may be absent in a given reply, which leaves strings null and numbers 0.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResCurOrder extends ResBase<ResCurOrder> {
    //停车时长(秒)
    @SerializedName("Parktime")
    public String Parktime;
    //预约状态
    @SerializedName("OrderStatus")
    public String OrderStatus;
    //车牌号
    @SerializedName("PlateNo")
    public String PlateNo;
    //申请户主
    @SerializedName("ParkUser")
    public String ParkUser;
    //申请类型
    @SerializedName("ProposalForm")
    public String ProposalForm;
    //申请停车时间
    @SerializedName("ApplyTime")
    public String ApplyTime;
    //退款金额
    @SerializedName("RefundPrice")
    public String RefundPrice;
    @SerializedName("ApplyActualDuration")
    public String ApplyActualDuration;
    //欠费金额
    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;
    //申请金额
    @SerializedName("ApplyPrice")
    public String ApplyPrice;
    //订单编号
    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    //路段名称
    @SerializedName("SectionName")
    public String SectionName;
    //泊位结束时间
    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;
    //开始停车时间
    @SerializedName("StartParkingTime")
    public String StartParkingTime;
    //泊位开始时间
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    //结束停车时间
    @SerializedName("EndParkingTime")
    public String EndParkingTime;
    //泊位编号
    @SerializedName("BerthCode")
    public String BerthCode;
    //添加时间
    @SerializedName("AddTime")
    public String AddTime;
    /**
     * RemainTime is the only top-level int, so 0 may mean either a real zero or a missing key.
     */
    @SerializedName("RemainTime")
    public int RemainTime;
    @SerializedName("data")
    public data data;
    /**
     * MobileNo is kept as a string, so leading zeros or a plus sign survive parsing.
     */
    @SerializedName("MobileNo")
    public String MobileNo;

    /**
     * Nested order data. Charge, DiscountCharge, PaidCharge and OrderAmount are doubles;
     * ParkingTime and ParkOutTime are ints; StartTime and EndTime stay strings. ResOutOrder binds
     * these same keys at its top level.
     */
    public class data {
        @SerializedName("CouponCount")
        public int CouponCount;
        @SerializedName("ParkingTime")
        public int ParkingTime;
        @SerializedName("ChargeType")
        public int ChargeType;
        /**
         * Charge is a double, so sums carry binary rounding; round before display.
         */
        @SerializedName("Charge")
        public double Charge;
        @SerializedName("DiscountCharge")
        public double DiscountCharge;
        @SerializedName("PaidCharge")
        public double PaidCharge;
        @SerializedName("OrderAmount")
        public double OrderAmount;
        @SerializedName("ParkOrderNo")
        public String ParkOrderNo;
        @SerializedName("StartTime")
        public String StartTime;
        @SerializedName("EndTime")
        public String EndTime;
        @SerializedName("ParkName")
        public String ParkName;
        @SerializedName("ParkOutTime")
        public int ParkOutTime;
        @SerializedName("ParkInPhoto")
        public String ParkInPhoto;
    }


}
