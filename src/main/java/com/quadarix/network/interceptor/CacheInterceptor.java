package com.quadarix.network.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 改写响应的缓存头
 */
public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {

        Response response = chain.proceed(chain.request());

        // Rewrites headers so OkHttp's Cache stores responses for 60 * 60 * 24 = 86,400 seconds,
        // one day, whatever the server sent.
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "max-age=" + 60 * 60 * 24)
                .build();
    }
}
