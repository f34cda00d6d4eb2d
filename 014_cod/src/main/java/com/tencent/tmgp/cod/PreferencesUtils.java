/*
 * Reads and writes boolean flags in one private shared-preferences file, which prefs opens anew on
 * each call, so nothing is held between calls.
 */
package com.tencent.tmgp.cod;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept across launches in the app's shared preferences.
 */
public class PreferencesUtils {
	private static final String PREFS_NAME = "itop_permission_prefs";

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public boolean putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread and returns whether the value reached
		// storage.
		return prefs(context).edit().putBoolean(key, value).commit();
	}
}
