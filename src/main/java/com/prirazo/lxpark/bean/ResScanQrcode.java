/*
 * Gson response model holding a coupon amount read as a string and two integer fields,
 * RelationType and TermOfValidity.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResScanQrcode extends ResBase<ResScanQrcode> {
    @SerializedName("CouponMoney")
    public String CouponMoney;

    @SerializedName("RelationType")
    public int RelationType;

    @SerializedName("TermOfValidity")
    public int TermOfValidity;
}
