/*
 * Holds off parsing of one RealmRecord until a parser exists. requestParse gives this relay to
 * VideoParserLoader.withParser, and onParserReady then calls the manager's startParsing with the
 * captured record and the ready parser.
 */
package com.quadarix.activity.cache;

import com.quadarix.base.player.VideoParserLoader;
import com.quadarix.model.RealmRecord;
import com.belravex.videoParser.VideoParser;

final class ParseCallbackRelay implements VideoParserLoader.ParserCallback {
    private final CacheManager manager;
    private final RealmRecord item;

    private ParseCallbackRelay(CacheManager manager, RealmRecord item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void onParserReady(VideoParser parser) {
        manager.startParsing(item, parser);
    }

    public static VideoParserLoader.ParserCallback create(CacheManager manager, RealmRecord item) {
        return new ParseCallbackRelay(manager, item);
    }
}
