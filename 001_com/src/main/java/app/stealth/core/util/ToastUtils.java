package app.stealth.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context stored by {@link #init(Context)}; no-ops before init.
 */
public final class ToastUtils {

    private static Context appContext;

    private ToastUtils() {
    }

    public static void init(Context ctx) {
        appContext = ctx.getApplicationContext();
    }

    public static void showToast(int resId) {
        if (appContext != null) {
            Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String msg) {
        if (appContext != null) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
