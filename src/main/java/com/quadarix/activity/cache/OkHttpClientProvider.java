package com.quadarix.activity.cache;

import okhttp3.OkHttpClient;

/**
 * Adapter that gives the downloader a fresh OkHttpClient from CacheManager each time it asks for
 * one.
 */
final class OkHttpClientProvider implements com.liulishuo.filedownloader.c.c_2.a_2 {
    private final CacheManager manager;

    private OkHttpClientProvider(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public OkHttpClient a() {
        return manager.createHttpClient();
    }

    public static com.liulishuo.filedownloader.c.c_2.a_2 create(CacheManager manager) {
        return new OkHttpClientProvider(manager);
    }
}
