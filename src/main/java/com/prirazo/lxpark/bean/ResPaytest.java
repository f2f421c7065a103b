/*
 * Fee-application response with OrderAmount and OrderId strings and a WFTResponse object whose
 * only field is a Content string.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 申请交费
 */

public class ResPaytest extends  ResBase<ResPaytest> {
    @SerializedName("WFTResponse")
    public WFTResponse WFTResponse;
    @SerializedName("OrderAmount")
    public String OrderAmount;
    @SerializedName("OrderId")
    public String OrderId;

    public class WFTResponse{
        @SerializedName("Content")
        public String Content;
    }



}
