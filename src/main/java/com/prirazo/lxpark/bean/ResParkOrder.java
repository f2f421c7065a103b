/*
 * Car-park order response with flat fields on the ResBase envelope: the order number, plate, park
 * name and code, times, amounts and a session id.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResParkOrder extends ResBase<ResParkOrder> {
    @SerializedName("ParkOrderNo")
    public String ParkOrderNo;

    @SerializedName("CarNo")
    public String CarNo;

    @SerializedName("ParkName")
    public String ParkName;

    @SerializedName("StartTime")
    public String StartTime;

    @SerializedName("EndTime")
    public String EndTime;

    @SerializedName("ParkingTime")
    public int ParkingTime;

    /**
     * Charge, DiscountCharge and OrderAmount are doubles, and ParkingTime and ChargeType are ints.
     * All of them are 0 when missing, so a zero charge may also mean an absent key.
     */
    @SerializedName("Charge")
    public double Charge;

    @SerializedName("ChargeType")
    public int ChargeType;

    @SerializedName("DiscountCharge")
    public double DiscountCharge;

    @SerializedName("OrderAmount")
    public double OrderAmount;


    @SerializedName("ParkCode")
    public String ParkCode;

    @SerializedName("SessionId")
    public String SessionId;

    @SerializedName("ParkInPhoto")
    public String ParkInPhoto;
}
