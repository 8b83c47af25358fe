/*
 * Gson-mapped response envelope holding a status string, a message and a typed data payload; it
 * has no setters, so only deserialization fills it.
 */
package com.quadarix.network;

import com.google.gson.annotations.SerializedName;

public class HttpResult<T> {

    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("data")
    private T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
