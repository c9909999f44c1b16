package app.stealth.core.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Event reporting through Umeng's {@link MobclickAgent}.
 */
public final class Analytics2 {

    private Analytics2() {
    }

    public static void onEvent(Context ctx, String id) {
        MobclickAgent.onEvent(ctx, id);
    }

    public static void onEvent(Context ctx, String id, String label) {
        MobclickAgent.onEvent(ctx, id, label);
    }

    public static void onEvent(String id) {
        MobclickAgent.onEvent(null, id);
    }
}
