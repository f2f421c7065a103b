/*
 * Serializable Gson target for one record with an id, entrance name, status and time, plate, and
 * parking name and code.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Parkrecordinfo implements Serializable {
    @SerializedName("Id")
    public String Id;
    @SerializedName("EntranceName")
    public String EntranceName ;
    @SerializedName("PlateNumber")
    public String PlateNumber ;
    /**
     * EntranceStatus is an int code; Id and the times stay as the strings sent.
     */
    @SerializedName("EntranceStatus")
    public int EntranceStatus ;
    @SerializedName("EntranceTime")
    public String EntranceTime;
    @SerializedName("ParkingName")
    public String ParkingName ;
    @SerializedName("ParkCode")
    public String ParkCode ;

}
