/*
 * Gson target for one plate entry: CarNo as text, Bind and IsAutomatic as integer codes.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class CarnoInfo {

    @SerializedName("Bind")
    public int Bind ;

    @SerializedName("IsAutomatic")
    public int IsAutomatic ;

    @SerializedName("CarNo")
    public String CarNo ;

}
