package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable order record that Gson fills from JSON by the annotated keys. Prices are doubles
 * and durations ints here, unlike OrderRecordinfo, where most price fields arrive as strings.
 */
public class OrderInfo implements Serializable {
    @SerializedName("ApplyPrice")
    public double ApplyPrice ;

    @SerializedName("PlateNumber")
    public String PlateNumber ;

    @SerializedName("StartParkingTime")
    public String StartParkingTime ;

    @SerializedName("EndParkingTime")
    public String EndParkingTime ;

    /**
     * ActualDuration and ApplyActualDuration are ints; their unit is set by the JSON source, not
     * by this class.
     */
    @SerializedName("ActualDuration")
    public int ActualDuration ;

    @SerializedName("ActualPrice")
    public double ActualPrice ;

    @SerializedName("BargainOrderCode")
    public String BargainOrderCode ;

    @SerializedName("BerthCode")
    public String BerthCode ;

    @SerializedName("TRA_BargainOrderID")
    public int TRA_BargainOrderID ;

    @SerializedName("RefundPrice")
    public double RefundPrice ;

    @SerializedName("OrderStatus")
    public int OrderStatus ;

    @SerializedName("ArrearsPrice")
    public double ArrearsPrice ;

    @SerializedName("ApplyActualDuration")
    public int ApplyActualDuration ;

    @SerializedName("ParkUserId")
    public String ParkUserId ;
}
