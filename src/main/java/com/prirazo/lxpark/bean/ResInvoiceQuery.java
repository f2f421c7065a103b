/*
 * Invoice query response mirroring ResInvoice but with InvoiceQueryInfo items. items is null when
 * absent, and count and LastId are 0.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResInvoiceQuery extends ResBase<ResInvoiceQuery> {
    @SerializedName("Count")
    public int count;

    @SerializedName("LastId")
    public int LastId;

    @SerializedName("Items")
    public List<InvoiceQueryInfo> items;

}
