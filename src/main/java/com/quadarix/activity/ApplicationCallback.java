/*
 * Passes each subscriber to Application.setupChannel, so the setup runs once per subscription, on
 * the thread that subscribes; create hides the constructor behind the OnSubscribe type.
 */
package com.quadarix.activity;

import rx.Observable;
import rx.Subscriber;

/**
 * Runs the application's start-up channel setup when the prefetch observable is subscribed.
 */
final class ApplicationCallback implements Observable.OnSubscribe {
  private final Application application;

  private ApplicationCallback(Application application) {
    this.application = application;
  }

  public static Observable.OnSubscribe create(Application application) {
    return new ApplicationCallback(application);
  }

  @Override
  public void call(Object subscriber) {
    application.setupChannel((Subscriber) subscriber);
  }
}
