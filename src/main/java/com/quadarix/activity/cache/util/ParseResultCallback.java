/*
 * Adapts the parser library's result callback to VideoUrlParser. Each instance binds one cache key
 * at creation and forwards every result, together with that key, to onParseResult.
 */
package com.quadarix.activity.cache.util;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;

final class ParseResultCallback implements IParseCallback {
    private final VideoUrlParser parser;
    private final String cacheKey;

    private ParseResultCallback(final VideoUrlParser parser, final String cacheKey) {
        this.parser = parser;
        this.cacheKey = cacheKey;
    }

    public static IParseCallback create(final VideoUrlParser parser, final String cacheKey) {
        return createInternal(parser, cacheKey);
    }

    private static IParseCallback createInternal(final VideoUrlParser parser, final String cacheKey) {
        return new ParseResultCallback(parser, cacheKey);
    }

    @Override
    public void onParseResult(final ParseType parseType, final ErrorType errorType, final ParsedResult result, final String info) {
        // parseFile binds the key stored by parse, and onParseResult compares it
        // case-insensitively with each stream's bitType to pick urls.
        this.parser.onParseResult(this.cacheKey, parseType, errorType, result, info);
    }
}
