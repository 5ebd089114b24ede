/*
 * Wraps android.util.Log for verbose, debug and info, printing only when logLevel is at or below
 * the message's level. Setting INFO, for example, silences v and d while i still prints.
 */
package com.fenredor.wubendistribution.utils;

/**
 * 日志输出：只输出级别不低于 logLevel 的日志（级别同 android.util.Log）
 */
public class Log {

	private static int logLevel = android.util.Log.VERBOSE;

	public static void setLogLevel(int level) {
		logLevel = level;
	}

	public static void v(String tag, String msg) {
		if (logLevel <= android.util.Log.VERBOSE)
			android.util.Log.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (logLevel <= android.util.Log.DEBUG)
			android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (logLevel <= android.util.Log.INFO)
			android.util.Log.i(tag, msg);
	}
}
