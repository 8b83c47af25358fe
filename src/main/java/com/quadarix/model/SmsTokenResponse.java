/*
 * Carries the sms_token string that Gson reads from a JSON reply.
 */
package com.quadarix.model;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

public class SmsTokenResponse {

    @Getter
    @SerializedName("sms_token")
    private String smsToken;

}
