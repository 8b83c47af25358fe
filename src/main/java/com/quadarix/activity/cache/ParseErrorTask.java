package com.quadarix.activity.cache;

import com.quadarix.model.RealmRecord;
import com.belravex.videoParser.model.ParsedResult;

/**
 * Runnable that hands a failed parse result and its record to CacheManager.access$1900 when it is
 * run on whatever executor posts it.
 */
final class ParseErrorTask implements Runnable {
  private final CacheManager owner;

  private final ParsedResult parseResult;

  private final RealmRecord item;

  private ParseErrorTask(CacheManager owner, ParsedResult parseResult, RealmRecord item) {
    this.owner = owner;
    this.parseResult = parseResult;
    this.item = item;
  }

  @Override
  public void run() {
    owner.onParsed(parseResult, item);
  }

  public static Runnable create(CacheManager owner, ParsedResult parseResult, RealmRecord item) {
    return new ParseErrorTask(owner, parseResult, item);
  }
}
