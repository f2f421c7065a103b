/*
 * Serializable record of one parking item that Gson fills from JSON; ParkInfo holds a list of
 * these, and ParkMapinfo.parkinfofromitempark copies one into a map entry.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemsParkinginfo implements Serializable {
    @SerializedName("ParkingName")
    public String ParkingName ;

    /**
     * Coordinates arrive as strings, not numbers, and are passed on unchanged.
     */
    @SerializedName("Longitude")
    public String Longitude ;

    @SerializedName("Latitude")
    public String Latitude ;

    @SerializedName("TotalParkingNo")
    public int TotalParkingNo ;

    @SerializedName("CurrentParkingNo")
    public int CurrentParkingNo ;

    @SerializedName("DICT_Parking_CityID")
    public int DICT_Parking_CityID ;

    @SerializedName("ParkingType")
    public int ParkingType ;

    @SerializedName("StrategyInfo")
    public String StrategyInfo ;

    @SerializedName("SeationAddress")
    public String SeationAddress ;

    @SerializedName("FixtureParkingNo")
    public int FixtureParkingNo ;

}
