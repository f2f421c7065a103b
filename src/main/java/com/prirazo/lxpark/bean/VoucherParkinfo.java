/*
 * One parking lot linked to a coupon, read from the items of the ParkingName array in VoucherInfo;
 * being Serializable keeps VoucherInfo serializable.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherParkinfo implements Serializable{

    //停车场ID
    @SerializedName("ParkingId")
    public int ParkingId;


    //停车场名称
    @SerializedName("ParkingName")
    public String ParkingName;


    //停车场编号
    @SerializedName("ParkCode")
    public String ParkCode;

}
