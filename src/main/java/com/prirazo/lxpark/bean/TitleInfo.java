/*
 * One invoice title record as Gson reads it; six of its keys are the same ones AddTitleActivity
 * posts when adding a title, and only TitleId is not sent there.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class TitleInfo {
    //发票抬头Id
    @SerializedName("TitleId")
    public int TitleId;

    //抬头名称
    @SerializedName("TitleName")
    public String TitleName;

    //发票抬头类型
    @SerializedName("TitleType")
    public int TitleType;

    //纳税人识别号
    @SerializedName("TaxpayerNumber")
    public String TaxpayerNumber;

    //企业地址
    @SerializedName("BusinessAddress")
    public String BusinessAddress;

    //开户行
    @SerializedName("BankAccount")
    public String BankAccount;

    //开户电话
    @SerializedName("PhoneNumber")
    public String PhoneNumber;
}
