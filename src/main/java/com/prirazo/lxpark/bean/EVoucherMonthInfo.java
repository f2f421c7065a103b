/*
 * Gson fills these fields from one JSON record keyed by the annotated names; times and plate stay
 * strings, and BuAmount is read as a double.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class EVoucherMonthInfo {

    @SerializedName("BuyingChannel")
    public int BuyingChannel ;

    @SerializedName("BargainOrderCode")
    public String BargainOrderCode ;

    @SerializedName("AddTime")
    public String AddTime ;

    @SerializedName("StartTime")
    public String StartTime ;

    @SerializedName("EndTime")
    public String EndTime ;

    @SerializedName("PlateNumber")
    public String PlateNumber ;

    @SerializedName("BuAmount")
    public double BuAmount ;

    @SerializedName("ParkingName")
    public String ParkingName ;

    @SerializedName("MonthBuy")
    public String MonthBuy ;

    /**
     * Not annotated, so Gson reads it only from a key named isSelect; otherwise it keeps its
     * initial false.
     */
    public boolean isSelect = false;

}
