/*
 * Supplies FileDownloader with its OkHttp client by calling back into
 * CacheManager.createHttpClient, so the downloader's connect timeout follows the CacheConfig
 * passed to init. The manager's config must already be set when customMake runs.
 */
package com.quadarix.activity.cache;

import okhttp3.OkHttpClient;

final class OkHttpClientProvider implements com.liulishuo.filedownloader.util.FileDownloadHelper.OkHttpClientCustomMaker {
    private final CacheManager manager;

    private OkHttpClientProvider(CacheManager manager) {
        this.manager = manager;
    }

    @Override
    public OkHttpClient customMake() {
        return manager.createHttpClient();
    }

    public static com.liulishuo.filedownloader.util.FileDownloadHelper.OkHttpClientCustomMaker create(CacheManager manager) {
        return new OkHttpClientProvider(manager);
    }
}
