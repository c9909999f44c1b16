package app.core.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.api.Logger;

public final class MarketUtil {

    private static final String TAG = "MarketUtil";

    private MarketUtil() {
    }

    /** Opens the app store page of {@code pkg}; failures (e.g. no store installed) are logged. */
    public static void openMarket(Context ctx, String pkg) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            Logger.logError(TAG, "openMarket " + pkg, e);
        }
    }
}
