package com.quadarix.activity.cache;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless singleton; every subscription hands the raw subscriber to CacheManager.access$2000.
 */
final class CachingInitAction implements Observable.OnSubscribe {
  private static final CachingInitAction INSTANCE = new CachingInitAction();

  private CachingInitAction() {
  }

  @Override
  public void call(Object subscriber) {
    // The raw Object is cast because the interface is implemented without a type parameter.
    CacheManager.access$2000((Subscriber) subscriber);
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }
}
