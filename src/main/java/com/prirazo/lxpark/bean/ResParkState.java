/*
 * Parking-state check response. It is Serializable, but ResBase is not, so only these four fields
 * survive Java serialization.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 停车检查车位状态
 */

public class ResParkState extends  ResBase<ResParkState>  implements Serializable {
    @SerializedName("OveragePrice")
    public double OveragePrice;//余额

    /**
     * The JSON key is lowercase minUnit while the Java field is MinUnit.
     */
    @SerializedName("minUnit")
    public int MinUnit;//最小时间单位

    @SerializedName("IsArrears")
    public int IsArrears;//是否欠费 0不是 1是

    @SerializedName("IsPdaArrears")
    public int IsPdaArrears;//是否是PDA欠费  0不是 1是

}
