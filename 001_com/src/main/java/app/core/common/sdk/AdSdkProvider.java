/*
 * Singleton over the ad SDK: init starts the SDK with the app id and must run before
 * createAdNative, which asks the SDK's ad manager for a loader tied to the given context.
 */
package app.core.common.sdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the CSJ ad SDK and hands out its ad loaders.
 */
public final class AdSdkProvider {

    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";

    private static final AdSdkProvider INSTANCE = new AdSdkProvider();

    private AdSdkProvider() {
    }

    public static AdSdkProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Only the app id is set; every other option keeps the builder's default.
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(CSJ_APP_ID).build());
    }

    public TTAdNative createAdNative(Context context) {
        return TTAdSdk.getAdManager().createAdNative(context);
    }
}
