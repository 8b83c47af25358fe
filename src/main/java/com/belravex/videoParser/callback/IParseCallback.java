/*
 * Implementations receive PARSE_OK or PARSE_FAILED, an ErrorType giving the reason, the parsed
 * result and the url that was requested.
 */
package com.belravex.videoParser.callback;

import com.belravex.videoParser.model.ParsedResult;

/**
 * Result of one parse request made to VideoParser.
 */
public interface IParseCallback {
    enum ParseType {
        PARSE_OK,
        PARSE_FAILED
    }

    enum ErrorType {
        ERROR_PARSER_NOERROR,
        ERROR_PARSER_LUA,
        ERROR_PARSER_LUANOTREADY,
        ERROR_PARSER_NOVALIDLUAVM
    }

    void onParseResult(ParseType parseType, ErrorType errorType, ParsedResult result, String url);
}
