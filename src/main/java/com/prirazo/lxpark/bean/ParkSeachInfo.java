/*
 * Serializable Gson target with the same keys and types as ParkMapinfo's fields, but without the
 * shared list or conversion methods.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ParkSeachInfo implements Serializable {


    @SerializedName("ParkingName")
    public String ParkingName ;
    /**
     * Longitude and Latitude are strings, so callers parse them before using them as numbers.
     */
    @SerializedName("Longitude")
    public String Longitude ;
    @SerializedName("Latitude")
    public String Latitude ;
    @SerializedName("TotalParkingNo")
    public int TotalParkingNo ;
    @SerializedName("CurrentParkingNo")
    public int CurrentParkingNo ;
    @SerializedName("ParkingType")
    public int ParkingType ;
    @SerializedName("StrategyInfo")
    public String StrategyInfo ;
    @SerializedName("CountTotalParking")
    public int CountTotalParking ;
    @SerializedName("DICT_Parking_CityID")
    public int DICT_Parking_CityID ;
    @SerializedName("SeationAddress")
    public String SeationAddress ;
}
