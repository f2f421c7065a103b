/*
 * Invoice list response: count, LastId and InvoiceInfo items. items has no default and is null
 * when the key is missing.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResInvoice extends ResBase<ResInvoice> {
    @SerializedName("Count")
    public int count;
    @SerializedName("Items")
    public List<InvoiceInfo> items;

    @SerializedName("LastId")
    public int LastId;

}
