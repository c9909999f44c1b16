package app.stealth.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.sdk.util.PrefsUtil;

/**
 * Account state (logged in, VIP, access token) kept in the preferences file "account".
 * Before {@link #init(Context)} the getters answer false / "" and the setters do nothing.
 */
public final class Analytics {

    private static final String PREFS_NAME = "account";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_VIP = "vip";
    private static final String KEY_TOKEN = "token";

    private static SharedPreferences prefs;

    private Analytics() {
    }

    public static void init(Context ctx) {
        prefs = PrefsUtil.getPreferences(ctx.getApplicationContext(), PREFS_NAME);
    }

    public static boolean isLoggedIn() {
        return prefs != null && prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    /** Signing out also ends VIP, which only the server's user info grants. */
    public static void setLoggedIn(boolean loggedIn) {
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).putBoolean(KEY_VIP, loggedIn && isVip()).apply();
        }
    }

    public static boolean isVip() {
        return prefs != null && prefs.getBoolean(KEY_VIP, false);
    }

    public static void setVip(boolean vip) {
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_VIP, vip).apply();
        }
    }

    public static void setToken(String token) {
        if (prefs != null) {
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    public static String getAccessToken() {
        if (prefs == null) {
            return "";
        }
        String token = prefs.getString(KEY_TOKEN, "");
        return token == null ? "" : token;
    }
}
