/*
 * Minimum-time response with two int fields, minUnit and firstMinTime, each 0 when its key is
 * missing.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResMinTime extends  ResBase<ResMinTime> {
    @SerializedName("minUnit")
    public int minUnit;//最小申请时间，

    @SerializedName("firstMinTime")
    public int firstMinTime;//最小申请时间，用于判断。
}
