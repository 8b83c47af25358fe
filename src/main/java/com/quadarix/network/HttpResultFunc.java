/*
 * Rx map function that returns the data of an HttpResult when its status is 200 or 1200 and
 * otherwise throws, so the stream ends in onError.
 */
package com.quadarix.network;

import rx.functions.Func1;

public class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
    @Override
    public T call(HttpResult<T> httpResult) {
        return checkResult(httpResult);
    }

    public T checkResult(HttpResult<T> httpResult) {
        if (httpResult != null && ("200".equalsIgnoreCase(httpResult.getStatus())
                || "1200".equalsIgnoreCase(httpResult.getStatus()))) {
            return httpResult.getData();
        }
        // For status 500 and msg busy, the message is "status:500, msg:busy"; a null result gives
        // "httpResult null".
        throw new RuntimeException(httpResult != null ? ("status:" + httpResult.getStatus() + ", msg:" + httpResult.getMsg()) : "httpResult null");
    }
}
