/*
 * Adapts an Rx Subscriber to an HttpCallback. Each item goes to onSuccess, and both completion and
 * error end with onFinish.
 */
package com.quadarix.network;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class HttpSubscriber<T> extends Subscriber<T> {

    private HttpCallback<T> listener;

    public HttpSubscriber(HttpCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onCompleted() {
        listener.onFinish();
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if(e instanceof HttpException) {
            HttpException httpException = (HttpException) e;

            int code = httpException.code();

            String msg = httpException.getMessage();
            // Only 504 gets a fixed message. Errors that are not HttpException are reported with
            // code 0 and the exception's message.
            if(code == 504) {
                msg = "网络异常";
            }
            listener.onError(code, msg);
        } else {

            listener.onError(0, e.getMessage());
        }
        listener.onFinish();
    }

    @Override
    public void onNext(T t) {
        listener.onSuccess(t);
    }
}
