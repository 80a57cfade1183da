/*
 * Wraps one SharedPreferences instance: getValue reads the map fetched once by getAll in the
 * constructor, and putValue batches writes in a lazily created editor that commit saves and then
 * discards, so writes stay invisible to getValue on the same instance.
 */
package com.rentebex.mail.mdm.settingskey;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceStore {
	private static final String logTag = PreferenceStore.class.getSimpleName();
	private final SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Map cache;

	public PreferenceStore(SharedPreferences prefs) {
		this.prefs = prefs;
		editor = null;
		cache = this.prefs.getAll();
	}

	public void putValue(String key, Object value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		// Booleans and Integers keep their type; anything else, a Long or a Float included, is
		// stored as its toString text.
		if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else {
			editor.putString(key, value.toString());
		}
	}

	public Object getValue(String key, Object defaultValue) {
		Object v = null;
		if (cache.containsKey(key)) {
			v = cache.get(key);
		}
		v = (v == null) ? defaultValue : v;
		return v;
	}

	public void commit() {
		if (editor != null) {
			editor.commit();
			editor = null;
		}
	}

	public static String getPrefsName(Context context) {
		return context.getPackageName() + "_preferences";
	}

	public static int getPrefsMode() {
		return 0;
	}
}
