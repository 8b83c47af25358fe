package com.quadarix.metis.tracking;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.e;
import okhttp3.f;
import okhttp3.u_2;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

import okio.j;
import okio.o;

class LogUploader
{
    /**
     * The whole payload travels in the query string, one %s slot.
     */
    private final static String LOG_URL = "http://log.analytics.example/log?%s";

    /**
     * One shared client with gzip for every upload.
     */
    private static x client = new x.a_2()
            .a(new GzipInterceptor())
            .c();

    public static void upload(Map mapData)
    {
        // Null or empty maps send nothing.
        if (mapData == null || mapData.size() == 0) {
            return;
        }

        //补全common部分
        mapData = LogParams.addCommonParams(mapData);

        //constructor request
        z request = buildRequest(mapData);

        //log中发送request请求
        client.a(request).a(new f(){
            @Override
            public void onFailure(e arg0, IOException arg1) {
            }
            @Override
            public void onResponse(e arg0, ab response) throws IOException {
                response.close();
            }
        });
    }

    private static z buildRequest(Map mapData)
    {
        //url拼接网站内容
        Set entries = mapData.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        for (Object entry : entries) {
            Map.Entry item = (Map.Entry) entry;
            // Joins pairs with '&', values unescaped: {a=1,b=2} gives "a=1&b=2"; order follows the
            // map.
            if (stringBuilder.length() > 0) {
                stringBuilder.append("&");
            }
            stringBuilder.append(item.getKey());
            stringBuilder.append("=");
            stringBuilder.append(item.getValue());
        }
        String url = String.format(LOG_URL, stringBuilder.toString());

        //request constructor
        z request = new z.a_2()
                .a(url)
                .d();
        return request;
    }

    final static class GzipInterceptor implements u_2
    {
        @Override
        public ab a(a_2 chain) throws IOException {
            z originalRequest = chain.a();
            // Requests with no body, or already encoded, pass through unchanged.
            if (originalRequest.d() == null || originalRequest.a("Content-Encoding") != null) {
                return chain.a(originalRequest);
            }

            z compressedRequest = originalRequest.f()
                    .a("Content-Encoding", "gzip")
                    .a(originalRequest.b(), gzip(originalRequest.d()))
                    .d();
            return chain.a(compressedRequest);
        }

        private aa gzip(final aa body) throws IOException {
            okio.c_2 buffer = new okio.c_2();
            writeCompressed(buffer, body);

            // Compressing once up front gives a known content length.
            final long length = buffer.a();
            return new aa() {
                @Override public v contentType() {
                    return body.contentType();
                }

                @Override public long contentLength() throws IOException {
                    return length;
                }

                @Override public void writeTo(okio.d sink) throws IOException {
                    // Compresses again on every write, so the bytes are produced twice.
                    writeCompressed(sink, body);
                }
            };
        }

        private void writeCompressed(okio.d sink, aa body) throws IOException {
            okio.d gzipSink = o.a(new j(sink));
            body.writeTo(gzipSink);
            // Closing the gzip sink writes the gzip trailer; without it the body is truncated.
            gzipSink.close();
        }
    }
}
