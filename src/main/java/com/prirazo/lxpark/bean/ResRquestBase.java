/*
 * Gson response model that reads status, code and msg as strings, plus a data object whose nested
 * class declares no fields of its own.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResRquestBase extends ResBase<ResRquestBase> {
    @SerializedName("status")
    public String status;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public data data;

    public class data{

    }


}
