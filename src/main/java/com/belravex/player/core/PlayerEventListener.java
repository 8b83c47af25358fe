/*
 * Declares the integer event codes and the single callback through which a player reports to its
 * owner; FfplayPlayer sends each event with a Bundle of named values or null. Error events carry
 * "type" and a "BIString" text, buffer updates carry "percent", and progress carries "time" and
 * "totaltime".
 */
package com.belravex.player.core;

import android.os.Bundle;

public interface PlayerEventListener {
    public static final int EVENT_BUFFERING_START = 103;
    public static final int EVENT_BUFFER_PERCENT = 104;
    public static final int EVENT_BUFFERING_END = 105;
    public static final int EVENT_PLAY_START = 106;
    public static final int EVENT_CODE_107 = 107;
    public static final int EVENT_CODE_108 = 108;
    public static final int EVENT_ERROR = 109;
    public static final int EVENT_COMPLETION = 110;
    public static final int EVENT_CODE_111 = 111;
    public static final int EVENT_PREPARED = 112;
    public static final int EVENT_CODE_113 = 113;
    public static final int CODE_200 = 200;
    public static final int CODE_201 = 201;
    public static final int CODE_300 = 300;
    public static final int CODE_301 = 301;
    public static final int CODE_400 = 400;
    public static final int CODE_500 = 500;
    /**
     * Sent by FfplayPlayer's progress task about once per second while playing, from the Timer
     * thread, with position and duration in ms.
     */
    public static final int CODE_600 = 600;
    public static final int CODE_300100 = 300100;
    public static final int CODE_300101 = 300101;
    public static final int CODE_300102 = 300102;
    public static final int CODE_300103 = 300103;
    public static final int CODE_300104 = 300104;
    public static final int CODE_300105 = 300105;
    public static final int CODE_300106 = 300106;

    public static final int ERROR_CODE_300107 = 300107;
    public static final int ERROR_CODE_300108 = 300108;
    public static final int ERROR_CODE_300109 = 300109;
    public static final int ERROR_CODE_300201 = 300201;
    public static final int ERROR_CODE_300202 = 300202;
    public static final int ERROR_CODE_300203 = 300203;
    public static final int ERROR_CODE_300204 = 300204;
    public static final int ERROR_CODE_300302 = 300302;
    public static final int ERROR_CODE_300303 = 300303;
    public static final int ERROR_CODE_304301 = 304301;

    public static final int ERROR_CODE_304302 = 304302;

    public static final int ERROR_CODE_304303 = 304303;

    /**
     * The "type" FfplayPlayer puts in every EVENT_ERROR it sends, both for setup exceptions in
     * playUrl and for engine errors.
     */
    public static final int ERROR_CODE_304304 = 304304;

    /**
     * Receives a player event with optional arguments.
     * @param code
     * @param args
     */
    public void onEvent(int code, Bundle args);
}
