// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk); a plain stand-in serving blank ads.
package com.bytedance.sdk.openadsdk;

/** Ad loader; results come on the main thread. */
public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMillis);

    void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener);

    void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener);

    interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
