/*
 * Holds one lazily built SearchApi proxy bound to the search base URL, the Gson HTTP client and
 * Gson conversion. The double-checked block creates it on first use, and later callers get that
 * same instance. The constructor is private, so getApi is the only way to obtain the proxy.
 */
package com.quadarix.network.api.search;

import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.network.HttpClients;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchApiFactory {

    private static SearchApi api;

    private SearchApiFactory() {
    }

    public static SearchApi getApi() {
        if (api == null) {
            synchronized (SearchApiFactory.class) {
                if (api == null) {
                    Retrofit searchRetrofit = new Retrofit.Builder()
                            .baseUrl(HostUrlConfig.getInstance().getSearchUrl())
                            .client(HttpClients.getGsonClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .build();
                    api = searchRetrofit.create(SearchApi.class);
                }
            }
        }
        return api;
    }
}
