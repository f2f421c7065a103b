package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable wrapper for a single int read from the JSON key type.
 */
public class NotifyData implements Serializable {

    @SerializedName("type")
    public int type ;

}
