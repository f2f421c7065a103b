/*
 * Account amount response: Amount sits beside the inherited envelope fields and stays 0.0 when
 * absent.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 获取账户金额
 */

public class ResAccount extends ResBase<ResAccount> {
    @SerializedName("Amount")
    public double Amount;
}
