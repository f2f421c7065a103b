/*
 * Response carrying one ImageUrl string next to the inherited envelope fields; it is null when the
 * key is absent.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResAuth extends ResBase<ResAuth> {
    @SerializedName("ImageUrl")
    public String ImageUrl;
}
