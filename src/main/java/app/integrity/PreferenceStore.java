/*
 * Wraps a private SharedPreferences file for string put, get, presence check and removal.
 */
package app.integrity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values in a private SharedPreferences file.
 */
public class PreferenceStore {
    public static final String MARKER_DIR = "/shared_prefs/";
    public final SharedPreferences prefs;
    public final String[] keys;

    public PreferenceStore(Context context, String name, String[] keys) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.keys = keys;
    }

    public void putValue(String key, String value) {
        // commit writes synchronously before returning; its success result is discarded.
        this.prefs.edit().putString(key, value).commit();
    }

    public String getValue(String key) {
        // Returns null for an absent key.
        return this.prefs.getString(key, null);
    }

    public boolean hasKey(String key) {
        return this.prefs.contains(key);
    }

    public void removeKey(String key) {
        // Removing an absent key leaves the file unchanged.
        this.prefs.edit().remove(key).commit();
    }
}
