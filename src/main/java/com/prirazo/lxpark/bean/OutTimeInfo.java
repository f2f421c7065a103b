/*
 * Gson target for one JSON record with plate, location, times, payment state and images. It also
 * holds a nested list of PaymentInfo entries and a local display flag.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OutTimeInfo {

    @SerializedName("InPeccancyCode")
    public String InPeccancyCode ;

    @SerializedName("InPeccancyPlateNumber")
    public String InPeccancyPlateNumber ;

    @SerializedName("AreaName")
    public String AreaName ;

    @SerializedName("SectionId")
    public int SectionId ;

    @SerializedName("AddTime")
    public String AddTime ;

    @SerializedName("PeccDate")
    public String PeccDate ;

    @SerializedName("PayDate")
    public String PayDate ;

    @SerializedName("IsPay")
    public int IsPay ;

    @SerializedName("FineStatus")
    public int FineStatus ;

    @SerializedName("BerthCode")
    public String BerthCode ;

    @SerializedName("ParkDuration")
    public int ParkDuration ;

    /**
     * Stays null when the JSON has no Images key, so check it before iterating.
     */
    @SerializedName("Images")
    public String[] Images ;

    @SerializedName("ArrearsOrderCode")
    public String ArrearsOrderCode ;

    /**
     * Starts as an empty list, so code can iterate it when the Paymentinfos key is absent; when
     * the key is present Gson fills the field from it.
     */
    @SerializedName("Paymentinfos")
    public List<PaymentInfo> paymentInfos = new ArrayList<PaymentInfo>();

    @SerializedName("SectionName")
    public String SectionName ;

    @SerializedName("EndParkingTime")
    public String EndParkingTime ;

    @SerializedName("PaiedPrice")
    public String PaiedPrice ;

    @SerializedName("ArrearsPrice")
    public String ArrearsPrice ;

    @SerializedName("StartParkingTime")
    public String StartParkingTime ;

    /**
     * Local UI flag with no annotated key; it is false on each new object.
     */
    public boolean isShowdetail = false;
}
