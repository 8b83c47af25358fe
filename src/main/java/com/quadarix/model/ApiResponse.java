/*
 * Generic reply envelope that Gson fills from the status, msg and data keys; data stays an untyped
 * Object, and extras is the only field with a setter.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class ApiResponse {

    @SerializedName("status")
    @Getter
    private String status;

    @SerializedName("msg")
    @Getter
    private String msg;

    @SerializedName("data")
    @Getter
    private Object data;

    @Setter
    @Getter
    private Map extras;
}
