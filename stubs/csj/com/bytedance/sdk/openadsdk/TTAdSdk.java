// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk); a plain stand-in serving blank ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/** SDK entry: init only logs; the manager hands out blank-ad loaders. */
public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new BlankAdNative(context);
        }
    };

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + (config == null ? null : config.getAppId()));
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
