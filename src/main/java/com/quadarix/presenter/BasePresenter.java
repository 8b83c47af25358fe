/*
 * Keeps a view reference and collects every request subscription into one CompositeSubscription,
 * so onDestroy cancels them all at once.
 */
package com.quadarix.presenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: holds the view and the running requests, which end with onDestroy.
 */
public abstract class BasePresenter<V> implements com.quadarix.mvp.BasePresenter {
    protected V view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void attachView(V view) {
        this.view = view;
    }

    /**
     * Runs the request on the io scheduler and delivers it to the subscriber on the main thread.
     */
    protected void subscribe(Observable observable, Subscriber subscriber) {
        // Each request's subscription joins the composite; in RxJava 1, one added after onDestroy
        // is unsubscribed at once.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    @Override
    public void onDestroy() {
        // Callbacks that have not arrived yet are dropped, so none reaches a destroyed view.
        subscriptions.unsubscribe();
    }
}
