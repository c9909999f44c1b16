// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk); a plain stand-in serving blank ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Serves a blank ad for every request: the load callbacks are posted on the main thread; a shown
 * video ad runs show, complete (reward), close in order; a splash times over after 3 s.
 */
final class BlankAdNative implements TTAdNative {

    static final long SPLASH_MILLIS = 3000;

    /** A handler on the main looper, made per call (the looper may be replaced between tests). */
    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private final Context context;

    BlankAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, final SplashAdListener listener, int timeoutMillis) {
        main().post(new Runnable() {
            @Override
            public void run() {
                View view = new View(context);
                view.setBackgroundColor(Color.LTGRAY);
                listener.onSplashAdLoad(new SplashAd(view));
            }
        });
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, final RewardVideoAdListener listener) {
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new RewardAd());
                listener.onRewardVideoCached();
            }
        });
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, final FullScreenVideoAdListener listener) {
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onFullScreenVideoAdLoad(new FullScreenAd());
                listener.onFullScreenVideoCached();
            }
        });
    }

    static final class SplashAd implements TTSplashAd {
        private final View view;

        SplashAd(View view) {
            this.view = view;
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(final AdInteractionListener listener) {
            if (listener == null) {
                return;
            }
            main().post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(view, getInteractionType());
                }
            });
            main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAdTimeOver();
                }
            }, SPLASH_MILLIS);
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }
    }

    static final class RewardAd implements TTRewardVideoAd {
        private RewardAdInteractionListener listener;

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
        }

        @Override
        public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            final RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            // In this stub, every callback fires in one posted run with a fixed verified reward of
            // 1 and no playback. The SDK reports these as the video is actually watched.
            main().post(new Runnable() {
                @Override
                public void run() {
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onRewardVerify(true, 1, "", 0, "");
                    l.onAdClose();
                }
            });
        }
    }

    static final class FullScreenAd implements TTFullScreenVideoAd {
        private FullScreenVideoAdInteractionListener listener;

        @Override
        public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
            final FullScreenVideoAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            main().post(new Runnable() {
                @Override
                public void run() {
                    l.onAdShow();
                    l.onVideoComplete();
                    l.onAdClose();
                }
            });
        }
    }
}
