package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable order record that Gson fills from JSON, plus a local isSelect flag. Several fields
 * have lower-case Java names that differ from their JSON keys, so the annotation, not the field
 * name, decides which key is read.
 */
public class InvoiceInfo implements Serializable{

    @SerializedName("BargainOrderCode")
    public String bargainordercode;

    @SerializedName("BargainOrderType")
    public int BargainOrderType;

    @SerializedName("ParkingName")
    public String parkingname;

    @SerializedName("BerthCode")
    public String berthcode;

    @SerializedName("OrderStatus")
    public int orderstatus;

    @SerializedName("StartParkingTime")
    public String startparkingtime;

    @SerializedName("EndParkingTime")
    public String endparkingtime;

    @SerializedName("ActualDuration")
    public int ActualDuration;

    @SerializedName("ActualPrice")
    public double ActualPrice;

    @SerializedName("DiscountCharge")
    public double DiscountCharge;

    @SerializedName("KKPJE")
    public double KKPJE;

    @SerializedName("PlateNumber")
    public String platenumber;

    @SerializedName("AddTime")
    public String AddTime;


    /**
     * Not annotated, so Gson matches it only to a key named isSelect; it starts false and, being
     * non-transient, is kept when the object is serialized.
     */
    public boolean isSelect = false;
}
