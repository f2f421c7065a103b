/*
 * Generic response envelope extended by the Res classes shown. RetCode and Message carry the
 * status, and Data holds a payload of type T, which each subclass sets to its own type.
 */
package com.prirazo.lxpark.bean;

import com.google.gson.annotations.SerializedName;

public class ResBase<T> {
    @SerializedName("RetCode")
    public int RetCode;
    @SerializedName("Message")
    public String Message;
    /**
     * JSON keys are case-sensitive, so this Data and a subclass's lowercase data field bind to
     * different keys.
     */
    @SerializedName("Data")
    public T Data;
}
