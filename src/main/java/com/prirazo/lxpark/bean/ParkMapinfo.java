/*
 * Holds one parking location for the map, with the same fields as ParkSeachInfo, plus a shared
 * static list of such entries. Entries are built three ways: copied from a ParkInfo, copied from
 * an ItemsParkinginfo, or read field by field from a JSONObject. The static list is created on
 * first request and only ever emptied by cleargParkMapinfos, never replaced, so all callers share
 * one instance.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkMapinfo implements Serializable {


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
    @SerializedName("CountTotalParking")
    public int CountTotalParking ;
    @SerializedName("DICT_Parking_CityID")
    public int DICT_Parking_CityID ;
    @SerializedName("SeationAddress")
    public String SeationAddress ;

    /**
     * Created lazily by sharedParkMapinfos and never reset to null, so every caller after the
     * first gets the same list object.
     */
    private static ArrayList<ParkMapinfo> gParkMapinfo = null;

    public static ArrayList<ParkMapinfo> sharedParkMapinfos()
    {
        if (gParkMapinfo == null)
        {
            gParkMapinfo = new ArrayList<ParkMapinfo>();
        }
        return gParkMapinfo;
    }

    /**
     * Empties the list in place, so references already handed out see the clear. Before the first
     * sharedParkMapinfos call there is no list and it does nothing.
     */
    public static void cleargParkMapinfos()
    {
        if (gParkMapinfo != null)
        {
            gParkMapinfo.clear();
        }
    }

    /**
     * Copies the summary fields of a ParkInfo; ParkCode and the ItemsParking list are not carried
     * over.
     */
    public static ParkMapinfo parkinfofromitem(ParkInfo parkInfo)
    {
        ParkMapinfo mapinfo = new ParkMapinfo();
        mapinfo.ParkingName = parkInfo.ParkingName;
        mapinfo.DICT_Parking_CityID = parkInfo.DICT_Parking_CityID;
        mapinfo.CountTotalParking = parkInfo.CountTotalParking;
        mapinfo.StrategyInfo = parkInfo.StrategyInfo;
        mapinfo.ParkingType = parkInfo.ParkingType;
        mapinfo.TotalParkingNo = parkInfo.TotalParkingNo;
        mapinfo.CurrentParkingNo = parkInfo.CurrentParkingNo;
        mapinfo.Latitude = parkInfo.Latitude;
        mapinfo.Longitude = parkInfo.Longitude;
        // SeationAddress takes the parking name, since ParkInfo has no address field.
        mapinfo.SeationAddress = parkInfo.ParkingName;
        return mapinfo;
    }

    /**
     * Copies one item. ItemsParkinginfo has no CountTotalParking, so that field takes
     * TotalParkingNo: an item with TotalParkingNo 120 yields CountTotalParking 120 and
     * TotalParkingNo 120.
     */
    public static ParkMapinfo parkinfofromitempark(ItemsParkinginfo parkInfo)
    {
        ParkMapinfo mapinfo = new ParkMapinfo();
        mapinfo.ParkingName = parkInfo.ParkingName;
        mapinfo.DICT_Parking_CityID = parkInfo.DICT_Parking_CityID;
        mapinfo.CountTotalParking = parkInfo.TotalParkingNo;
        mapinfo.StrategyInfo = parkInfo.StrategyInfo;
        mapinfo.ParkingType = parkInfo.ParkingType;
        mapinfo.TotalParkingNo = parkInfo.TotalParkingNo;
        mapinfo.CurrentParkingNo = parkInfo.CurrentParkingNo;
        mapinfo.Latitude = parkInfo.Latitude;
        mapinfo.Longitude = parkInfo.Longitude;
        mapinfo.SeationAddress = parkInfo.SeationAddress;
        return mapinfo;
    }

    /**
     * Reads the keys in order and stops at the first one that is missing or of the wrong type. The
     * JSONException is printed and the partly filled object is still returned, so later fields
     * keep their defaults of null or 0. CountTotalParking is never read here and stays 0.
     */
    public static ParkMapinfo parkfromjson(JSONObject jsonObject)
    {
        ParkMapinfo mapinfo = new ParkMapinfo();
        try {
            mapinfo.ParkingName = jsonObject.getString("ParkingName");
            mapinfo.DICT_Parking_CityID = jsonObject.getInt("DICT_Parking_CityID");
            mapinfo.StrategyInfo = jsonObject.getString("StrategyInfo");
            mapinfo.ParkingType = jsonObject.getInt("ParkingType");
            mapinfo.TotalParkingNo = jsonObject.getInt("TotalParkingNo");
            mapinfo.CurrentParkingNo = jsonObject.getInt("CurrentParkingNo");
            mapinfo.Latitude = jsonObject.getString("Latitude");
            mapinfo.Longitude = jsonObject.getString("Longitude");
            // SeationAddress is optional and checked with has first, so its absence does not abort
            // the read.
            if (jsonObject.has("SeationAddress")) {
                mapinfo.SeationAddress = jsonObject.getString("SeationAddress");
            }
        }  catch (JSONException e){
            e.printStackTrace();
        }
        return mapinfo;
    }
}
