/*
 * Holds one arrears row as Gson reads it from JSON. Each field is bound to the key in its
 * SerializedName annotation, so renaming a Java field does not affect parsing, but changing an
 * annotation string breaks the mapping. ResPayBack collects these rows in its Items list.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Every value except ArrearsOrderId arrives as a string, including prices, durations and times, so
 * callers must parse before doing arithmetic. A missing key leaves a string field null and
 * ArrearsOrderId at 0.
 */
public class PayBackInfo {
    //订单编号
    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    //是否双计费
    @SerializedName("IsDouble")
    public String IsDouble;
    //泊位编号
    @SerializedName("BerthCode")
    public String BerthCode;
    //实时时长
    @SerializedName("ActualDuration")
    public String ActualDuration;
    //申请消费
    @SerializedName("ApplyActualDuration")
    public String ApplyActualDuration;
    //实时价格
    @SerializedName("ActualPrice")
    public String ActualPrice;
    //定位时间
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    //消费时间
    @SerializedName("BerthEndParkingTime")
    public String BerthEndParkingTime;
    //欠费编号
    @SerializedName("ArrearsOrderCode")
    public String ArrearsOrderCode;
    //路段名称
    @SerializedName("SectionName")
    public String SectionName;
    //欠费时间
    @SerializedName("ArrearsTime")
    public String ArrearsTime;
    //区域名称
    @SerializedName("AreaName")
    public String AreaName;
    //欠费状态
    @SerializedName("ArrearsStatus")
    public String ArrearsStatus;
    //城区名称
    @SerializedName("CantonName")
    public String CantonName;
    //欠费金额
    @SerializedName("ArrearsPrice")
    public String ArrearsPrice;
    //用户
    @SerializedName("ParkUserId")
    public String ParkUserId;
    //添加时间
    @SerializedName("AddTime")
    public String AddTime;
    //欠费订单编号
    @SerializedName("ArrearsOrderId")
    public int ArrearsOrderId;

}
