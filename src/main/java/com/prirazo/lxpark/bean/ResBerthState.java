/*
 * Berth pricing response that carries two envelopes at once. One is the inherited RetCode, Message
 * and Data; the other is its own status, msg and code, plus a lowercase data object with the
 * pricing rules. Gson fills whichever keys the reply contains and leaves the rest null or 0.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResBerthState extends ResBase<ResBerthState> {

    @SerializedName("data")
    public data data;
    @SerializedName("status")
    public String status;

    /**
     * Every rule value is kept as a string, including prices, free duration, units and the capping
     * start and end times, so any calculation needs parsing first.
     */
    public class data {

        @SerializedName("pricingStrategyName")
        public String pricingStrategyName;

        //区域名称
        @SerializedName("sectionName")
        public String sectionName;

        //免费时长
        @SerializedName("freeDuration")
        public String freeDuration;

        //封顶开始时间
        @SerializedName("dayStartTime")
        public String dayStartTime;
        //封顶结束时间
        @SerializedName("dayEndTime")
        public String dayEndTime;

        //首段时长价格
        @SerializedName("firstRatePrice")
        public String firstRatePrice;

        //首段时长单位
        @SerializedName("fisrtRateUnit")
        public String fisrtRateUnit;

        //二次时长价格
        @SerializedName("secondRatePrice")
        public String secondRatePrice;

        //二次时长单位
        @SerializedName("secondRateUnit")
        public String secondRateUnit;

        //日封顶金额
        @SerializedName("dayCeilingPrice")
        public String dayCeilingPrice;

        //包夜金额
        @SerializedName("nightEachPrice")
        public String nightEachPrice;

        //封顶金额
        @SerializedName("ceilingPrice")
        public String ceilingPrice;

    }

    /**
     * code is a string here, unlike the int RetCode in ResBase, so compare it as text.
     */
    @SerializedName("msg")
    public String msg;
    @SerializedName("code")
    public String code;
}
