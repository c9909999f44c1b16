// Stand-in for the Tencent GDT ad SDK (com.qq.e); a plain stand-in serving blank ads.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

/**
 * A blank splash ad. Loading posts onADLoaded; showing adds a blank view to the container, then
 * posts present, exposure, ticks of 3000/2000/1000 ms one second apart and dismissal after 3 s.
 * An ad is shown at most once.
 */
public class SplashAD {

    static final long SHOW_MILLIS = 3000;
    static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final Activity activity;
    private final SplashADListener listener;
    private boolean shown;

    public SplashAD(Activity activity, View skipView, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        main().post(new Runnable() {
            @Override
            public void run() {
                listener.onADLoaded(SystemClock.elapsedRealtime() + EXPIRE_MILLIS);
            }
        });
    }

    public void fetchAndShowIn(final ViewGroup container) {
        fetchAdOnly();
        main().post(new Runnable() {
            @Override
            public void run() {
                showAd(container);
            }
        });
    }

    public void showAd(ViewGroup container) {
        if (shown) {
            return;
        }
        shown = true;
        if (container != null) {
            View view = new View(activity);
            view.setBackgroundColor(Color.LTGRAY);
            container.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Handler handler = main();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
            }
        });
        for (long left = SHOW_MILLIS; left > 0; left -= 1000) {
            final long tick = left;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onADTick(tick);
                }
            }, SHOW_MILLIS - left);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onADDismissed();
            }
        }, SHOW_MILLIS);
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}
