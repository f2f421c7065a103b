/*
 * Generic reply whose data is typed Object, so Gson builds it as nested maps, lists, strings and
 * numbers that callers must inspect and cast.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResLoadBase extends  ResBase<ResLoadBase> {

    @SerializedName("data")
    public Object data;

    @SerializedName("status")
    public String status;

    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
