/*
 * Serializable record that Gson fills from one JSON object for an invoice query result. Status
 * fields are int codes except EMailStatus and InvoiceType, which arrive as strings, and the money
 * fields are doubles.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvoiceQueryInfo implements Serializable {

    @SerializedName("OrderStatus")
    public int OrderStatus ;

    @SerializedName("InvoiceType")
    public String InvoiceType ;

    @SerializedName("TitleType")
    public int TitleType ;

    @SerializedName("TitleName")
    public String TitleName ;

    @SerializedName("TaxpayerNumber")
    public String TaxpayerNumber ;

    @SerializedName("InvoicePrice")
    public double InvoicePrice ;

    @SerializedName("DiscountCharge")
    public double DiscountCharge ;

    @SerializedName("EInvoiceCode")
    public String EInvoiceCode ;

    @SerializedName("ZFBStatus")
    public int ZFBStatus ;

    @SerializedName("WechatStatus")
    public int WechatStatus ;

    /**
     * The Java name Applytime differs in case from the key ApplyTime; code must use the Java name,
     * while the annotation keeps the JSON key.
     */
    @SerializedName("ApplyTime")
    public String Applytime ;

    @SerializedName("EMailStatus")
    public String EMailStatus ;

    @SerializedName("BusinessAddress")
    public String BusinessAddress ;

    @SerializedName("PhoneNumber")
    public String PhoneNumber ;

    @SerializedName("BankAccount")
    public String BankAccount ;

    @SerializedName("EMail")
    public String EMail ;

    @SerializedName("EInvoiceType")
    public int EInvoiceType ;

}
