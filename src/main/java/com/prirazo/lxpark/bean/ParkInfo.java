/*
 * Serializable record of one parking lot that Gson fills from JSON, including a nested
 * ItemsParking list. ParkMapinfo.parkinfofromitem copies its summary fields, and ItemsParking
 * entries go through parkinfofromitempark.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParkInfo implements Serializable {
    @SerializedName("ParkingName")
    public String ParkingName ;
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
    @SerializedName("ParkCode")
    public String ParkCode ;
    @SerializedName("CountTotalParking")
    public int CountTotalParking ;
    @SerializedName("DICT_Parking_CityID")
    public int DICT_Parking_CityID ;
    /**
     * Begins empty, so the list is usable when the JSON has no ItemsParking key.
     */
    @SerializedName("ItemsParking")
    public List<ItemsParkinginfo> ItemsParking = new ArrayList<>();
}
