/*
 * Runs Gson conversion off the main thread with RxJava: work happens on the io scheduler and
 * results are delivered on the Android main thread.
 */
package com.quadarix.base.helper.json;

import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JsonObservables {
    /**
     * Returns a cold Observable, so parsing happens each time it is subscribed; a null parse
     * result is thrown as a RuntimeException, which ends the stream with an error instead of a
     * value.
     */
    public static <T> Observable<T> fromJsonAsync(final String json,final Class<T> clazz) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override public void call(Subscriber<? super T> subscriber) {
                Gson gson = new Gson();
                T obj;

                if ((obj = gson.fromJson(json, clazz)) == null) {
                    throw new RuntimeException();
                }
                subscriber.onNext(obj);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Subscribes immediately and passes the JSON string to callback; a null value emits nothing,
     * and the stream never signals completion.
     */
    public static <T> void toJsonAsync(final T value,rx.functions.Action1<String> callback) {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                if (value != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(value);
                    subscriber.onNext(json);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(callback);
    }

}
