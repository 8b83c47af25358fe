/*
 * Gates android.util.Log calls behind one static level, where a higher logLevel lets more messages
 * through; this is the reverse of Android's own priority order.
 */
package com.belravex.agent.util;

import android.util.Log;

public class Logger {
	/**
	 * Rule that frames error blocks in the log.
	 */
	public static final String SEPARATOR = "==========";

	/**
	 * The default Log.INFO is 4, so debug (needs >3), info, warn and error print while verbose
	 * (needs >4) does not; a level of 0 silences everything.
	 */
	public static int logLevel = Log.INFO;

	public static void verbose(String tag, String log) {
		if (logLevel > 4) {
			Log.v(tag, log);
		}
	}

	public static void debug(String tag, String log) {
		if (logLevel > 3) {
			Log.d(tag, log);
		}
	}

	public static void info(String tag, String log) {
		if (logLevel > 2) {
			Log.i(tag, log);
		}
	}

	public static void warn(String tag, String log) {
		if (logLevel > 1) {
			Log.w(tag, log);
		}
	}

	public static void error(String tag, String log) {
		if (logLevel > 0) {
			Log.e(tag, log);
		}
	}

	public static void warnWithException(String tag, String log, Throwable t) {
		if(logLevel > 1) {
			Log.w(tag, log, t);
		}
	}
}
