/*
 * Gson response model that adds a single AuthCode string to ResBase.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResSmsCode extends ResBase<ResSmsCode>{
    @SerializedName("AuthCode")
    public String AuthCode;
}
