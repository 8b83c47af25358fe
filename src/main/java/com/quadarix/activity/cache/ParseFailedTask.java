/*
 * Defers a failure report: the owner and record are captured now, and onParseFailed runs later on
 * whichever thread executes the task.
 */
package com.quadarix.activity.cache;

import com.quadarix.model.RealmRecord;

/**
 * Runnable that reports the record to CacheManager.onParseFailed when it runs.
 */
final class ParseFailedTask implements Runnable {
  /**
   * The same owner receives every report; nothing here switches threads.
   */
  private final CacheManager owner;

  private final RealmRecord item;

  private ParseFailedTask(CacheManager owner, RealmRecord item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void run() {
    owner.onParseFailed(item);
  }

  /**
   * Callers get a plain Runnable, ready to post or execute.
   */
  public static Runnable create(CacheManager owner, RealmRecord item) {
    return new ParseFailedTask(owner, item);
  }
}
