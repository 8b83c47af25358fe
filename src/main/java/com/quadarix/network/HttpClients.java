/*
 * Builds three OkHttpClients once, in a lazily created singleton, and hands them out through
 * static getters. The cache client adds the uuid header, forces a one-day Cache-Control and keeps
 * a disk cache. getDefaultClient returns the cache client except in test mode, where it returns
 * the uuid client.
 */
package com.quadarix.network;

import android.content.Context;

import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.network.interceptor.CacheInterceptor;
import com.quadarix.network.interceptor.ResponseParseInterceptor;
import com.quadarix.network.interceptor.UuidInterceptor;
import com.zenrevo.utils.AppContext;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClients {
    private static HttpClients instance;

    private OkHttpClient uuidClient;
    private OkHttpClient gsonClient;
    private OkHttpClient cacheClient;

    static HttpClients getInstance() {
        if (instance == null) {
            instance = new HttpClients();
        }
        return instance;
    }

    private HttpClients() {
        uuidClient =new OkHttpClient.Builder().addNetworkInterceptor(new UuidInterceptor()).build();
        gsonClient = new OkHttpClient.Builder()
                .addInterceptor(new ResponseParseInterceptor())
                .build();
        // Network interceptors run before OkHttp writes the response to this cache, so the cache
        // stores the Cache-Control set by CacheInterceptor.
        cacheClient = new OkHttpClient.Builder()
                .addNetworkInterceptor(new UuidInterceptor())
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(new Cache( AppContext.getContext().getDir("http_cache",Context.MODE_PRIVATE),50 * 1024 * 1024))
                .build();
    }

    public static OkHttpClient getGsonClient() {
        return getInstance().gsonClient;
    }

    public static OkHttpClient getUuidClient() {
        return getInstance().uuidClient;
    }

    public static OkHttpClient getDefaultClient() {
        return HostUrlConfig.isTestModeEnabled()? getUuidClient() : getInstance().cacheClient;
    }
}
