/*
 * Ties one RealmRecord to a video-parser callback. When the parser reports, the wrapper passes the
 * parse type, error type, parsed result and url to CacheManager.onParseResult, together with the
 * record it was created for.
 */
package com.quadarix.activity.cache;

import com.quadarix.model.RealmRecord;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;

final class ParseCallbackWrapper implements IParseCallback {
  private final CacheManager owner;

  private final RealmRecord item;

  private ParseCallbackWrapper(CacheManager owner, RealmRecord item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onParseResult(IParseCallback.ParseType type, IParseCallback.ErrorType errType, ParsedResult parsedResult,
                          String url) {
    owner.onParseResult(item, type, errType, parsedResult, url);
  }

  /**
   * Each call builds a new wrapper, so every parse request keeps its own record.
   */
  public static IParseCallback create(CacheManager owner, RealmRecord item) {
    return new ParseCallbackWrapper(owner, item);
  }
}
