/*
 * Declares the Retrofit endpoints of the account service: password, SMS and third-party login, SMS
 * sending, profile edits, avatar upload, user info and phone binding. Each method returns an
 * unexecuted Call, and AccountApiHelper.getApi supplies the implementation bound to the account
 * base URL. Calls that act on a signed-in user send access_token, account_id, sign, timestamp and
 * device_id together. The sign comes from AccountApiHelper.createSign over that same timestamp and
 * token. Every body except the avatar upload is form-encoded, and most responses decode into
 * AccountInfo through Gson.
 */
package com.quadarix.network.api.account;

import com.quadarix.model.SmsTokenResponse;
import com.quadarix.model.persistence.AccountInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AccountApi {

    /**
     * Declared as String, not int, so the leading zeros belong to each value; "007" and "7" are
     * different strings.
     */
    String CODE_001 = "001";
    String CODE_007 = "007";
    String CODE_008 = "008";
    String CODE_009 = "009";
    String CODE_010 = "010";
    String CODE_011 = "011";
    String CODE_012 = "012";
    String CODE_013 = "013";
    String CODE_015 = "015";
    String CODE_101 = "101";
    String CODE_103 = "103";
    String CODE_104 = "104";
    String CODE_105 = "105";
    String CODE_107 = "107";
    String CODE_108 = "108";
    String CODE_109 = "109";
    String CODE_110 = "110";
    String CODE_300 = "300";
    String CODE_301 = "301";
    String CODE_302 = "302";

    /**
     * The Java parameter username is sent under the form key mobile, next to the password and
     * device id.
     */
    @FormUrlEncoded
    @POST("/metis/login")
    Call<AccountInfo> login(@Field("mobile") String username,
                            @Field("password") String password,
                            @Field("device_id") String deviceId);

    /**
     * SMS-code login: mobile, ncode and code form a trio that loginThirdFill and addPhone send as
     * well.
     */
    @FormUrlEncoded
    @POST("/metis/login/sms")
    Call<AccountInfo> loginBySms(@Field("mobile") String mobile,
                                 @Field("device_id") String deviceId,
                                 @Field("code") String code,
                                 @Field("ncode") String ncode);

    /**
     * The reply is read as a plain String rather than a model object; sms_token and captcha travel
     * with the number and the device id.
     */
    @FormUrlEncoded
    @POST("/metis/sms/send")
    Call<String> sendSms(@Field("mobile") String mobile,
                         @Field("device_id") String deviceId,
                         @Field("ncode") String ncode,
                         @Field("sms_token") String smsToken,
                         @Field("captcha") String captcha);

    /**
     * Signed profile update: nickname and gender are sent as strings alongside the five auth
     * fields.
     */
    @FormUrlEncoded
    @POST("/metis/user/edit")
    Call<AccountInfo> editUser(@Field("access_token") String accessToken,
                               @Field("account_id") String accountId,
                               @Field("sign") String sign,
                               @Field("timestamp") String timestamp,
                               @Field("device_id") String deviceId,
                               @Field("nickname") String nickname,
                               @Field("gender") String gender);

    /**
     * Unlike the other account paths, this one has no leading slash, so Retrofit resolves it under
     * the base URL's path instead of from the host root; the two give the same URL only when the
     * base URL has no path.
     */
    @FormUrlEncoded
    @POST("metis/sms/gettoken")
    Call<SmsTokenResponse> fetchSmsToken(@Field("device_id") String deviceId);

    /*********************
     * Third Party Login
     *********************/
    @FormUrlEncoded
    @POST("/metis/login/third")
    Call<AccountInfo> loginThird(@Field("device_id") String deviceId,
                                 @Field("origin") String origin,
                                 @Field("openid") String openId,
                                 @Field("nickname") String nickName,
                                 @Field("avatar") String avatar,
                                 @Field("gender") String gender,
                                 @Field("location") String location,
                                 @Field("unionid") String unionId);

    /**
     * Completes a third-party login with a phone number: the SMS fields mobile, ncode and code
     * travel with the openid, unionid and origin of the third-party identity, and unbind is
     * forwarded as given.
     */
    @FormUrlEncoded
    @POST("/metis/login/thirdfill")
    Call<AccountInfo> loginThirdFill(@Field("mobile") String mobile,
                                     @Field("ncode") String ncode,
                                     @Field("code") String code,
                                     @Field("device_id") String deviceId,
                                     @Field("openid") String openId,
                                     @Field("unionid") String unionId,
                                     @Field("origin") String origin,
                                     @Field("nickname") String nickName,
                                     @Field("unbind") String unbind);

    /**
     * Each text value is its own multipart part. The last part name embeds a filename parameter
     * into its Content-Disposition header, so the server receives a file part named avatar_file
     * with the filename avatar_file.jpg. The reply is read as a string map.
     */
    @Multipart
    @POST("/metis/user/avatar")
    Call<Map<String, String>> uploadAvatar(@Part("access_token") RequestBody accessToken,
                                           @Part("account_id") RequestBody accountId,
                                           @Part("sign") RequestBody sign,
                                           @Part("timestamp") RequestBody timestamp,
                                           @Part("device_id") RequestBody deviceId,
                                           @Part("avatar_file\"; filename=\"avatar_file.jpg\" ") RequestBody avatar);

    /**
     * Signed read of the current user's profile that takes only the five auth fields.
     */
    @FormUrlEncoded
    @POST("/metis/user/info")
    Call<AccountInfo> fetchUserInfo(@Field("access_token") String accessToken,
                                    @Field("account_id") String accountId,
                                    @Field("sign") String sign,
                                    @Field("timestamp") String timestamp,
                                    @Field("device_id") String deviceId);

    /**
     * Signed phone binding: the five auth fields plus mobile, ncode and the SMS code.
     */
    @FormUrlEncoded
    @POST("/metis/user/addphone")
    Call<AccountInfo> addPhone(@Field("access_token") String accessToken,
                               @Field("account_id") String accountId,
                               @Field("sign") String sign,
                               @Field("timestamp") String timestamp,
                               @Field("device_id") String deviceId,
                               @Field("mobile") String mobile,
                               @Field("ncode") String ncode,
                               @Field("code") String code);
}
