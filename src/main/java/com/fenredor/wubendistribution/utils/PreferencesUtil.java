/*
 * Reads and writes typed key-value settings in one private SharedPreferences file named by
 * CONFIG_FILE. One reader and one editor are cached in static fields on first use. The put methods
 * and clear share the editor, and the getters share the reader, so later calls reuse whichever
 * Context came first. Every write commits before returning. Getters without a default return null,
 * 0 or false for absent keys.
 */
package com.fenredor.wubendistribution.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
	
	public static final String CONFIG_FILE = "configuration"; 
	
	/**
	 * Set lazily by the first getter and never reset, so it outlives the Context it came from.
	 */
	private static SharedPreferences mSharedPreferences;
	/**
	 * Set lazily by the first writer. Each put stages one value and commits right away, so nothing
	 * stays pending between calls.
	 */
	private static SharedPreferences.Editor mEditor;
	
	public static void putString(Context context, String key, String value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE).edit();
		}
		mEditor.putString(key, value);
		// commit blocks until the file is written, and its success flag is not passed back to the
		// caller.
		mEditor.commit();
	}
	
	public static String getStringByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getString(key, null);
	}

	public static String getStringByKey(Context context, String key, String defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getString(key, defValue);
	}
	
	public static void putInt(Context context, String key, int value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE).edit();
		}
		mEditor.putInt(key, value);
		mEditor.commit();
	}
	
	
	public static int getIntByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getInt(key, 0);
	}
	
	public static int getIntByKey(Context context, String key, int defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getInt(key, defValue);
	}
	
	/**
	 * The Boolean is unboxed for putBoolean, so the caller must not pass null.
	 */
	public static void putBoolean(Context context, String key, Boolean value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE).edit();
		}
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}
	
	
	public static boolean getBooleanByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(key, false);
	}
	
	public static boolean getBooleanByKey(Context context, String key, boolean defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getBoolean(key, defValue);
	}
	
	public static void putLong(Context context, String key, long value) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE).edit();
		}
		mEditor.putLong(key, value);
		mEditor.commit();
	}
	
	
	/**
	 * Absent keys give 0L. A key stored with another type, for example through putInt, makes
	 * getLong throw ClassCastException.
	 */
	public static long getLongByKey(Context context, String key) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getLong(key, 0);
	}
	
	public static long getLongByKey(Context context, String key, long defValue) {
		if (mSharedPreferences == null) {
			mSharedPreferences = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE);
		}
		return mSharedPreferences.getLong(key, defValue);
	}
	
	/**
	 * Removes every key in the file, including keys written elsewhere, and commits at once.
	 */
	public static void clear(Context context) {
		if (mEditor == null) {
			mEditor = context.getSharedPreferences(CONFIG_FILE, Activity.MODE_PRIVATE).edit();
		}
		mEditor.clear();
		mEditor.commit();
	}
	
}
