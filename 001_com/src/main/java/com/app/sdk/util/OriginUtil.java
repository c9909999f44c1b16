package com.app.sdk.util;

import android.content.Context;

/**
 * Where the app was installed from.
 */
public final class OriginUtil {
    private OriginUtil() {
    }

    /** Installer package name, or "" when unknown. */
    public static String getOrigin(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installer == null ? "" : installer;
        } catch (Exception e) {
            return "";
        }
    }
}
