/*
 * Adapts CacheManager.stopDownloads to an RxJava Observable.OnSubscribe, so subscribing to an
 * Observable built on it runs stopDownloads with that subscriber.
 */
package com.quadarix.activity.cache;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless singleton; every subscription hands the raw subscriber to CacheManager.stopDownloads.
 */
final class CachingInitAction implements Observable.OnSubscribe {
  private static final CachingInitAction INSTANCE = new CachingInitAction();

  private CachingInitAction() {
  }

  @Override
  public void call(Object subscriber) {
    // The raw interface passes an Object, cast here to Subscriber before it is handed on.
    CacheManager.stopDownloads((Subscriber) subscriber);
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }
}
