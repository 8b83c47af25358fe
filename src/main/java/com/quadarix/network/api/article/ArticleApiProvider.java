/*
 * Lazily builds and keeps one ArticleApi, using the metis host from HostUrlConfig, the default
 * HTTP client, Gson conversion and an RxJava adapter that subscribes calls on the io scheduler.
 * Because the constructor is private, getArticleApi is the only way in.
 */
package com.quadarix.network.api.article;

import com.quadarix.h.config.HostUrlConfig;
import com.quadarix.network.HttpClients;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class ArticleApiProvider {
    private static ArticleApi service;

    private ArticleApiProvider() {}

    public static ArticleApi getArticleApi() {
        // The outer check skips locking once the service exists. The inner check stops two threads
        // that both saw null from building two services.
        if (service == null) {
            synchronized (ArticleApiProvider.class) {
                if (service == null) {
                    // The host is read only on the first call, so a later change in HostUrlConfig
                    // does not reach the cached service.
                    service = new Retrofit.Builder()
                            .baseUrl(HostUrlConfig.getInstance().getMetisUrl())
                            .client(HttpClients.getDefaultClient())
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                            .build()
                            .create(ArticleApi.class);
                }
            }
        }
        return service;
    }
}
