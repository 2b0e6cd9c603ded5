/*
 * Reads, writes and removes string values in the app's default shared preferences, fetched anew
 * for the given context on each call. Each write commits at once.
 */
package com.prinetia.yahtzme.game.storage;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * String values by key in the app's shared preferences. A key never written reads as null.
 */
public final class PreferenceStore {

	public static boolean hasKey(Context context, String key) {
		// True for any key that holds a value, including one written as an empty string.
		return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
	}

	public static String getString(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
	}

	public static String read(Context context, String key) {
		return getString(context, key);
	}

	public static void putString(Context context, String key, String value) {
		// commit() finishes the write before returning, so a read straight after a click already
		// sees it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	public static void write(Context context, String key, String value) {
		putString(context, key, value);
	}

	public static void remove(Context context, String key) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
	}
}
