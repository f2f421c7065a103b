/*
 * Holds one bill-detail record that Gson fills from JSON; each field takes the value of the key
 * named in its annotation, with AddTime and RechargePrice kept as raw strings.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class BagDetailInfo {

    @SerializedName("BillDetailsType")
    public int BillDetailsType ;

    @SerializedName("Meb_BillDetailsID")
    public int Meb_BillDetailsID ;

    @SerializedName("AddTime")
    public String AddTime ;

    @SerializedName("RechargeType")
    public int RechargeType ;

    @SerializedName("RechargePrice")
    public String RechargePrice ;

}
