/*
 * Declares the upgrade service endpoints under the URL from getUrlU. fetchUpgrade fixes
 * appName=metis in its path and adds the map entries as further query parameters. enLogin returns
 * the raw body unparsed.
 */
package com.quadarix.network.api.upgrade;

import com.quadarix.activity.upgrade.AppVersion;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface UpgradeApi {

    @GET("upgrade/Service/V2/LoginPic")
    Call<Map<String, String>> fetchLoginPic();

    @GET("upgrade/Service/V2/upgrade?appName=metis")
    Call<AppVersion> fetchUpgrade(@QueryMap Map<String, String> params);

    @GET("login/Service/V2/enlogin")
    Call<ResponseBody> enLogin(@QueryMap Map<String, String> params);
}
