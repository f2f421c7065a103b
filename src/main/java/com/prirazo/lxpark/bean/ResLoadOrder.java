/*
 * Order-loading response with flat fields on the ResBase envelope. The amounts ActualPrice and
 * ApplyPrice are doubles, while PaiedPrice stays a string.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResLoadOrder extends  ResBase<ResLoadOrder> {

    @SerializedName("PaiedPrice")
    public String PaiedPrice;
    //订单金额
    @SerializedName("ActualPrice")
    public double ActualPrice;
    //路段名称
    @SerializedName("SectionName")
    public String SectionName;
    //订单状态
    @SerializedName("OrderType")
    public int OrderType;
    //预约编码
    @SerializedName("BargainOrderCode")
    public String BargainOrderCode;
    //泊位编码
    @SerializedName("BerthCode")
    public String BerthCode;
    //有效期
    @SerializedName("RemainTime")
    public int RemainTime;
    //预约金额
    @SerializedName("ApplyPrice")
    public double ApplyPrice;
    //已完成时间
    @SerializedName("ApplyActualDuration")
    public String ApplyActualDuration;
    //预约时间
    @SerializedName("BerthStartParkingTime")
    public String BerthStartParkingTime;
    /**
     * OrderType and OrderStatus are both int codes that default to 0, so a 0 can't be told apart
     * from a missing key; RemainTime behaves the same way.
     */
    @SerializedName("OrderStatus")
    public int orderstatus;
}
