/*
 * Builds the shared AccountApi client and the signing values its account calls need. getApi lazily
 * creates a single Retrofit proxy on the account base URL. createSign hashes the device id, a
 * timestamp and the session token with a fixed key. uploadAvatar combines these: it reads the
 * signed-in account, signs a fresh timestamp and sends the multipart request. On success it stores
 * the returned avatar URL through AccountManager and announces it on EventBus.
 */
package com.quadarix.network.api.account;

import com.quadarix.account.AccountManager;
import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.model.persistence.AccountInfo;
import com.quadarix.network.HttpClients;
import com.quadarix.network.RetrofitCallback;
import com.quadarix.wrapper.Wrappers;
import com.zenrevo.utils.DeviceInfo;
import com.zenrevo.utils.FileVerifier;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AccountApiHelper {

    /**
     * Constant appended last to the signing input in createSign; the receiving side has to use the
     * same value for signatures to match.
     */
    public static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";
    /**
     * Computed once, when the class is initialized, so it captures the account URL and device id
     * as they are at that moment.
     */
    public static final String CAPTCHA_URL = HostUrlConfig.getInstance().getAccountUrl()
            + "metis/captcha?device_id=" + DeviceInfo.getDeviceId();

    /**
     * Created on first use by getApi and then returned to every later caller.
     */
    private static AccountApi api;

    private AccountApiHelper() {
    }

    public static AccountApi getApi() {
        // The outer check skips the lock once the proxy exists; the inner check, made under the
        // lock, stops a thread that waited there from building a second one.
        if (api == null) {
            synchronized (AccountApiHelper.class) {
                if (api == null) {
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(HostUrlConfig.getInstance().getAccountUrl())
                            .client(HttpClients.getGsonClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    api = retrofit.create(AccountApi.class);
                }
            }
        }
        return api;
    }

    /**
     * 账号接口需要传入校验参数，如下生成
     */
    public static String createSign(String sessionToken, String timeStamp) {
        // Concatenates device id, timestamp, token and key in that fixed order before hashing. For
        // example, device "d1", timestamp "12345" and token "t9" hash "d112345t9" followed by the
        // key. The request must carry the identical timestamp string.
        return FileVerifier.hash(DeviceInfo.getDeviceId() + timeStamp + sessionToken + SIGN_KEY);
    }

    /**
     * Reports the new avatar URL through callback, or an error for a non-2xx reply or a transport
     * failure; callback may be null, in which case results are dropped.
     */
    public static void uploadAvatar(String filePath, final RetrofitCallback<String> callback) {
        File file = new File(filePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);

        // The token and account number come from the stored account at call time, and each text
        // value is wrapped as a text/plain part.
        AccountInfo account = AccountManager.getInstance().getAccountInfo();
        String accessToken = account.getSessionToken();
        RequestBody accessTokenRequest = RequestBody.create(MediaType.parse("text/plain"), accessToken);

        String accountId = account.getAccountNumber();
        RequestBody accountIdRequest = RequestBody.create(MediaType.parse("text/plain"), accountId);

        // One timestamp string feeds both the sign and the timestamp part, which keeps the two
        // consistent.
        String timeStamp = String.valueOf(System.currentTimeMillis());

        String sign = createSign(accessToken, timeStamp);
        RequestBody signRequest = RequestBody.create(MediaType.parse("text/plain"), sign);

        RequestBody timeStampRequest = RequestBody.create(MediaType.parse("text/plain"), timeStamp);

        String deviceId = DeviceInfo.getDeviceId();
        RequestBody deviceIdRequest = RequestBody.create(MediaType.parse("text/plain"), deviceId);

        getApi().uploadAvatar(accessTokenRequest, accountIdRequest, signRequest,
                timeStampRequest, deviceIdRequest, requestFile)
                .enqueue(new Callback<Map<String, String>>() {
                    @Override
                    public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                        // Non-2xx replies stop here with an error built from the status code and
                        // message, so the account is left unchanged.
                        if (!response.isSuccessful()) {
                            if (callback != null) {
                                callback.onError(new IllegalStateException("HTTP " + response.code()
                                        + " " + response.message()));
                            }
                            return;
                        }
                        // url stays null when the body has no avatar entry, and onSuccess is still
                        // called with null in that case.
                        String url = null;
                        Map<String, String> body = response.body();
                        // HTTP error responses are reported through onError above.
                        if (body != null && body.get("avatar") != null) {
                            url = body.get("avatar");
                            // setAvatar returns the account object, which is then persisted and
                            // posted wrapped in an AccountInfoHolder for EventBus subscribers.
                            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo().setAvatar(url);
                            AccountManager.getInstance().saveAccount(accountInfo);
                            EventBus.getDefault().post(new Wrappers.AccountInfoHolder(accountInfo));
                        }

                        if (callback != null) {
                            callback.onSuccess(url);
                        }
                    }

                    @Override
                    public void onFailure(Call<Map<String, String>> call, Throwable t) {
                        // Network and conversion failures arrive here instead of in onResponse.
                        if (callback != null) {
                            callback.onError(t);
                        }
                    }
                });
    }
}
