package com.app.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Access to the app's shared preferences; the key/value helpers use the file {@value #DEFAULT_NAME}.
 */
public final class PrefsUtil {

    private static final String DEFAULT_NAME = "stealth_prefs";

    private PrefsUtil() {
    }

    public static SharedPreferences getPreferences(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String def) {
        return getPreferences(ctx, DEFAULT_NAME).getString(key, def);
    }

    public static void putString(Context ctx, String key, String value) {
        getPreferences(ctx, DEFAULT_NAME).edit().putString(key, value).apply();
    }
}
