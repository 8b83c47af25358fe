/*
 * Receives the result of an HTTP call, or its error code and message, and then its completion.
 */
package com.quadarix.network;

public interface HttpCallback<T> {
    void onError(int code, String error);
    void onSuccess(T t);
    void onFinish();
}
