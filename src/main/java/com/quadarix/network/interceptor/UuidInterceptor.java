/*
 * Adds a uuid header from DeviceInfo to every request that passes through. addHeader appends
 * rather than replaces, so a request that already has a uuid header ends up with two.
 */
package com.quadarix.network.interceptor;

import com.zenrevo.utils.DeviceInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 添加uuid标识
 */
public class UuidInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(
                chain.request()
                        .newBuilder()
                        .addHeader("uuid", DeviceInfo.getUuid())
                        .build());
    }

}
