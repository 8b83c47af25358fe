/*
 * Forwards parse results to a wrapped IParseCallback after appending &flag=.moretv to the script
 * string; with no wrapped callback the result is only logged as an error and dropped.
 * LuaParseTask.submitTask reads the public moreTv flag to pick raw mode.
 */
package com.belravex.videoParser;

import android.util.Log;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.model.ParsedResult;

public class ParseCallbackProxy implements IParseCallback {
    private static final String tag = "ParseCallbackProxy";
    private IParseCallback callback = null;
    public boolean moreTv = false;
    public ParseCallbackProxy(IParseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onParseResult(ParseType parseType, ErrorType errType, ParsedResult result, String script) {
        if (this.callback == null) {
            Log.e(tag, "parse callback not registed!");
        } else {
            script += "&flag=.moretv";
            this.callback.onParseResult(parseType, errType, result, script);
        }
    }
}
