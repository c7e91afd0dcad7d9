/*
 * Wraps SharedPreferences by file name. Each getInstance call returns a new wrapper that holds
 * only the name, and every read or write opens the private file through the context passed in.
 * Writes use apply, so they return before the data reaches disk.
 */
package com.example.baoli.yibeis.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file per name; getInstance() is the app's default file.
 */
public class PreferencesUtils {

    private static final String DEFAULT_NAME = "yibeis";

    private final String name;

    private PreferencesUtils(String name) {
        this.name = name;
    }

    public static PreferencesUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static PreferencesUtils getInstance(String name) {
        return new PreferencesUtils(name);
    }

    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * An absent key reads as false here, and as 0 in getInt.
     */
    public boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * @return null when the key is absent.
     */
    public String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * A null value removes the key in SharedPreferences; this is how UserDataUtils clears its
     * JSON.
     */
    public void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
