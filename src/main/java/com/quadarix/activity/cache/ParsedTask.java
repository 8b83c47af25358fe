/*
 * Captures a parse result together with its record, so both can reach the owner later on another
 * thread. Nothing is checked or transformed on the way; run simply forwards the pair to onParsed,
 * and the owner decides what to do with it.
 */
package com.quadarix.activity.cache;

import com.quadarix.model.RealmRecord;
import com.belravex.videoParser.model.ParsedResult;

/**
 * Runnable that hands a successful parse's result and its record to CacheManager.onParsed when it
 * is run on whatever executor posts it.
 */
final class ParsedTask implements Runnable {
  private final CacheManager owner;

  /**
   * Kept exactly as passed, with no copy or null check before it is forwarded.
   */
  private final ParsedResult parseResult;

  private final RealmRecord item;

  private ParsedTask(CacheManager owner, ParsedResult parseResult, RealmRecord item) {
    this.owner = owner;
    this.parseResult = parseResult;
    this.item = item;
  }

  @Override
  public void run() {
    owner.onParsed(parseResult, item);
  }

  /**
   * The constructor is private, so this factory is the only way in.
   */
  public static Runnable create(CacheManager owner, ParsedResult parseResult, RealmRecord item) {
    return new ParsedTask(owner, parseResult, item);
  }
}
