package com.app.sdk.util.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Distribution channel, read from the manifest meta-data UMENG_CHANNEL.
 */
public final class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";

    private ChannelUtil() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || !info.metaData.containsKey(CHANNEL_KEY)) {
                return "";
            }
            return String.valueOf(info.metaData.get(CHANNEL_KEY));
        } catch (Exception e) {
            return "";
        }
    }
}
