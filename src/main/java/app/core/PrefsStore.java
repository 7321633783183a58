/*
 * Wraps one private SharedPreferences file. putString creates the editor on first use and reuses
 * it, so several puts go into one commit on the editor field.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Shared preferences with one editor, made when the first change comes; the caller commits it.
 */
final class PrefsStore {
	final SharedPreferences prefs;
	SharedPreferences.Editor editor;

	private PrefsStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	static PrefsStore open(Context context, String name) {
		return new PrefsStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	final void putString(String key, String value) {
		if (editor == null) {
			editor = prefs.edit();
		}
		editor.putString(key, value);
	}
}
