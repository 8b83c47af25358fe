/*
 * Sends one tracking log as an HTTP GET. upload skips empty maps, merges in the common fields from
 * LogParams, encodes every pair into the query string of LOG_URL and enqueues the call on a shared
 * OkHttpClient without waiting. Failures are ignored and responses are only closed. The client's
 * gzip interceptor compresses request bodies, which these bodiless GETs do not have, so it passes
 * them through.
 */
package com.quadarix.metis.tracking;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

class LogUploader
{
    /**
     * The %s slot takes the whole joined query string built in buildRequest.
     */
    private final static String LOG_URL = "https://log.analytics.example/log?%s";

    /**
     * One client is shared by every upload, so its connection pool and dispatcher threads are
     * reused.
     */
    private static OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new GzipInterceptor())
            .build();

    public static void upload(Map mapData)
    {
        // Null or empty input sends nothing, and no common fields are added.
        if (mapData == null || mapData.size() == 0) {
            return;
        }

        //补全common部分
        mapData = LogParams.addCommonParams(mapData);

        //constructor request
        Request request = buildRequest(mapData);

        //log中发送request请求
        client.newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(Call arg0, IOException arg1) {
            }
            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // Closing the response releases its connection. The body is never read.
                response.close();
            }
        });
    }

    /**
     * Request.Builder defaults to GET, so the request has no body and all data travels in the URL.
     */
    private static Request buildRequest(Map mapData)
    {
        //url拼接网站内容
        Set entries = mapData.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (Object entry : entries) {
            Map.Entry item = (Map.Entry) entry;
            // Joins pairs with '&', values URL-encoded: {a=1,b=x&y} gives "a=1&b=x%26y"; order follows
            // the map.
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            // Keys are appended as given, without encoding; only values pass through Uri.encode.
            stringBuilder.append(item.getKey());
            stringBuilder.append("=");
            stringBuilder.append(Uri.encode(String.valueOf(item.getValue())));
        }
        String url = String.format(LOG_URL, stringBuilder.toString());

        //request constructor
        Request request = new Request.Builder()
                .url(url)
                .build();
        return request;
    }

    final static class GzipInterceptor implements Interceptor
    {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests without a body, or that already carry a Content-Encoding header, pass
            // through unchanged, so nothing is compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzip(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        /**
         * Compresses once into a buffer only to learn the compressed length, then compresses again
         * straight into the real sink in writeTo. The wrapped body must therefore be writable more
         * than once.
         */
        private RequestBody gzip(final RequestBody body) throws IOException {
            okio.Buffer buffer = new okio.Buffer();
            writeCompressed(buffer, body);

            final long length = buffer.size();
            return new RequestBody() {
                @Override public MediaType contentType() {
                    return body.contentType();
                }

                @Override public long contentLength() throws IOException {
                    return length;
                }

                @Override public void writeTo(BufferedSink sink) throws IOException {
                    writeCompressed(sink, body);
                }
            };
        }

        private void writeCompressed(BufferedSink sink, RequestBody body) throws IOException {
            BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
            body.writeTo(gzipSink);
            // Closing the gzip sink flushes the remaining data and writes the gzip trailer.
            // Without this the compressed output is incomplete.
            gzipSink.close();
        }
    }
}
