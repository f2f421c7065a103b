/*
 * Gson response model that adds one AccessToken string to what ResBase carries.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResRegister extends ResBase<ResRegister>{
    @SerializedName("AccessToken")
    public String AccessToken;
}
