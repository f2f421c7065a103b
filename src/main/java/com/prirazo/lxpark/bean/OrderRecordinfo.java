/*
 * Serializable order record that Gson fills from JSON, covering apply, parking, payment, berth and
 * refund data for one order. Types are mixed: most prices, OrderStatus and ApplyActualDuration are
 * strings, RefundPrice is a double, and ApplyDuration, ActualDuration and Parktime are ints.
 * Callers must parse the string fields before any arithmetic, and Gson fails on a value that does
 * not fit a declared int.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderRecordinfo implements Serializable{
    @SerializedName("BargainOrderType")
    public int BargainOrderType ;

    @SerializedName("BargainOrderCode")
    public String BargainOrderCode ;

    @SerializedName("ParkingName")
    public String ParkingName ;

    @SerializedName("PlateNumber")
    public String PlateNumber ;

    @SerializedName("ApplyInTime")
    public String ApplyInTime ;

    @SerializedName("ApplyDuration")
    public int ApplyDuration ;

    @SerializedName("ApplyPrice")
    public String ApplyPrice ;

    @SerializedName("StartParkingTime")
    public String StartParkingTime ;

    @SerializedName("EndParkingTime")
    public String EndParkingTime ;

    @SerializedName("ActualDuration")
    public int ActualDuration ;

    @SerializedName("ActualPrice")
    public String ActualPrice ;

    @SerializedName("ArrearsPrice")
    public String ArrearsPrice ;

    @SerializedName("PayPrice")
    public String PayPrice ;

    @SerializedName("CouponMoney")
    public String CouponMoney ;

    @SerializedName("PayCharge")
    public String PayCharge ;

    @SerializedName("AddTime")
    public String AddTime ;

    /**
     * OrderStatus is a string here but an int in OrderInfo and InvoiceInfo, so values from these
     * classes need conversion before they can be compared.
     */
    @SerializedName("OrderStatus")
    public String OrderStatus ;

    @SerializedName("PayStatus")
    public int PayStatus ;

    /**
     * RefundPrice is the only money field in this class typed as a double.
     */
    @SerializedName("RefundPrice")
    public double RefundPrice ;

    @SerializedName("BerthCode")
    public String BerthCode ;

    @SerializedName("ParkCode")
    public String ParkCode ;

    @SerializedName("ApplyActualDuration")
    public String ApplyActualDuration ;

    @SerializedName("ParkOrderNo")
    public String ParkOrderNo ;

    @SerializedName("OrderType")
    public int OrderType ;

    @SerializedName("RelationType")
    public int RelationType ;

    @SerializedName("Parktime")
    public int Parktime ;

    @SerializedName("ApplyTime")
    public String ApplyTime ;

    @SerializedName("ProposalForm")
    public String  ProposalForm;

    /**
     * Berth start and end times are kept apart from StartParkingTime and EndParkingTime and are
     * stored as received.
     */
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;

    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;

    @SerializedName("SectionName")
    public String SectionName;

    @SerializedName("RefundOrderCode")
    public String RefundOrderCode;

    @SerializedName("RefundTime")
    public String RefundTime;

}
