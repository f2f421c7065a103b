/*
 * Parking-fee application response that adds four flat fields to the ResBase envelope. IsBespeak
 * and ApplicationType are int codes that read 0 when missing, while CityCode and CityName stay
 * null.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 申请停车交费
 */

public class ResApplytype extends ResBase<ResApplytype>{

    @SerializedName("IsBespeak")
    public int IsBespeak;//是否可预约

    @SerializedName("CityCode")
    public String CityCode;//城市编码

    @SerializedName("ApplicationType")
    public int ApplicationType;//申请类型

    @SerializedName("CityName")
    public String CityName;//城市名称
}
