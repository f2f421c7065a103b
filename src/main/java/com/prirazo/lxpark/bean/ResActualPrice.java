/*
 * Same shape as ResAccount: one top-level Amount double beside the inherited envelope fields.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResActualPrice extends ResBase<ResActualPrice> {
    @SerializedName("Amount")
    public double Amount;
}
