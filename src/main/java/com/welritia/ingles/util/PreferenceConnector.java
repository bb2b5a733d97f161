/*
 * Wraps the SharedPreferences of the "ingles_prefs" file. Each write opens an editor for one key
 * and applies it, and each read returns the stored value or the given default. Writes go through
 * apply(), so the new value can be read at once while the disk write finishes in the background.
 */
package com.welritia.ingles.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over the app's one preferences file. The "level_status" progress file is opened
 * directly by the screens that use it.
 */
public class PreferenceConnector {

    public static final String PREF_NAME = "ingles_prefs";

    private static SharedPreferences getPreferences(Context context) {
        // Private mode keeps the file to this app; the platform returns the same instance for the
        // same name every time.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void writeString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String readString(Context context, String key, String defValue) {
        // If a key was stored with another type, the typed getters throw ClassCastException
        // instead of returning the default.
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }
}
