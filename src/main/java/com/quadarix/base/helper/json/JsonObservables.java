package com.quadarix.base.helper.json;

import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JsonObservables {
    /**
     * A null parse result ends the stream with an error instead of emitting null.
     */
    public static <T> Observable<T> fromJsonAsync(final String json,final Class<T> clazz) {
        return Observable.a(new Observable.OnSubscribe<T>() {
            @Override public void call(Subscriber<? super T> subscriber) {
                Gson gson = new Gson();
                T obj;

                if ((obj = gson.fromJson(json, clazz)) == null) {
                    throw new RuntimeException();
                }
                subscriber.onNext(obj);
                subscriber.onCompleted();
            }
        }).d(Schedulers.io()).a(AndroidSchedulers.mainThread());
    }

    /**
     * A null value emits nothing and the stream never completes, so callback never runs.
     */
    public static <T> void toJsonAsync(final T value,rx.c.c_2<String> callback) {
        Observable.a(new Observable.OnSubscribe<String>() {
            @Override public void call(Subscriber<? super String> subscriber) {
                if (value != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(value);
                    subscriber.onNext(json);
                }
            }
        }).d(Schedulers.io()).a(AndroidSchedulers.mainThread()).g(callback);
    }

}
