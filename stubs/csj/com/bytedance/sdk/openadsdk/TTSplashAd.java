// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk); a plain stand-in serving blank ads.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
