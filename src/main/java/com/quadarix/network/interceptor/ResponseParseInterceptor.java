/*
 * Application interceptor that turns the API's JSON envelope into its bare data payload before any
 * converter sees it. A non-2xx response, unparseable JSON or an empty envelope fails as
 * IOException. A success status with null data fails as EmptyContentException. Any other status
 * fails as StatusErrorException, which carries the envelope with its data copied into string
 * extras.
 */
package com.quadarix.network.interceptor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quadarix.model.ApiResponse;
import com.quadarix.network.api.exception.EmptyContentException;
import com.quadarix.network.api.exception.StatusErrorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.Okio;

import timber.log.Timber;

/**
 * 解析Json数据自动获取data,如返回无法解析抛出IOException,status不等于200或1200时抛出StatusErrorException
 *
 */
public class ResponseParseInterceptor implements Interceptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    Gson gson = new Gson();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("response is not Successful !");
        }

        // string() reads the whole body, and the body cannot be read again, which is why a new
        // body is built at the end.
        String json = response.body().string();

        Timber.i(json);

        ApiResponse apiResponse = null;
        try {
            apiResponse = gson.fromJson(json, ApiResponse.class);
        }catch (Exception e){
            throw new IOException("parse response error");
        }

        if(apiResponse == null){
            // Gson returns null for an empty body, so an empty body ends here.
            throw new IOException("response format error or empty !");
        }

        Object data = apiResponse.getData();
        String dataStr = gson.toJson(data);
        String status = apiResponse.getStatus();
        if (status.equals("200")||status.equals("1200")) {
            if(data == null){
                throw new EmptyContentException("response empty !");
            }
        }else{
            // When data is null, dataStr is the JSON text null, and extras comes out null.
            Map<String, String> extras = gson.fromJson(dataStr,
                    new TypeToken<Map<String, String>>(){}.getType());
            apiResponse.setExtras(extras);
            throw new StatusErrorException(apiResponse);
        }
        // For example, {"status":"200","msg":"ok","data":{"name":"a"}} is passed on as the body
        // {"name":"a"}.
        InputStream inputStream = new ByteArrayInputStream(dataStr.getBytes(UTF8));
        return response.newBuilder().body(new RealResponseBody(request.headers(), Okio
                .buffer(Okio.source(inputStream)))).build();
    }
}
