package core.app.main.util;

import android.content.Context;
import android.content.Intent;

import app.api.Logger;

public final class PackageUtil {

    private static final String TAG = "PackageUtil";

    private PackageUtil() {
    }

    /** Starts the launcher activity of {@code pkg}; false when it has none or the start fails. */
    public static boolean startApp(Context ctx, String pkg) {
        try {
            Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logError(TAG, "startApp " + pkg, e);
            return false;
        }
    }
}
