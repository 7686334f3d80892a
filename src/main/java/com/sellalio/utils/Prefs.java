/*
 * Wraps one private SharedPreferences file for the app. Reads fall back to the caller's default
 * when a key is missing, and writes are applied without blocking.
 */
package com.sellalio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. SplashActivity, HelpActivity and MenuFragment share the tutorial
 * state through it.
 */
public class Prefs {

    /**
     * Every helper opens the same "app_prefs" file in private mode.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply saves to disk in the background, but a read right after it already sees the new
        // value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
