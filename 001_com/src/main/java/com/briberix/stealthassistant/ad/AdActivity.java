/*
 * Loads and shows splash, reward-video and full-screen-video ads from two ad SDKs, picking the SDK
 * for each ad space from a JSON config. Subclasses override the empty callback hooks to react to
 * load, error, close, fallback and splash end. For splash ads, loadAd looks up the space and loads
 * from one SDK. If that fails while the network is up, it retries once on the other SDK before
 * calling onAdFallback. Reward ads are held in static fields shared by all instances, so one
 * activity can load an ad and another can show it. Showing an ad clears its field and records the
 * showing activity, which then gets the ad's close and play-error callbacks until it is destroyed.
 */
package com.briberix.stealthassistant.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.bean.AdSpaceBean;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import app.core.common.sdk.AdSdkProvider;
import app.api.AdManager;
import app.api.Logger;
import app.stealth.core.util.file.FileUtils;
import app.stealth.core.util.Analytics2;
import app.util.NetworkUtil;
import com.app.sdk.util.PrefsUtil;
import common.app.core.util.screen.ScreenUtil;
import com.app.sdk.util.StringUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告加载的逻辑封装，其他Activity需要加载广告时，需要继承于此类，
 * 再重写onAdLoaded、onAdError等方法来做可定制化的操作。
 */
public abstract class AdActivity extends AppCompatActivity {

    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = AdActivity.class.getSimpleName();

    /**
     * Passed as the app id to both the SplashAD and the RewardVideoAD constructors.
     */
    public static final String gdtAppId = "YOUR_GDT_APP_ID";
    /**
     * Display names are sent as the value of click analytics events, so a click can be traced to
     * the SDK that served it.
     */
    public static final String gdtDisplayName = "广点通";
    public static final String csjDisplayName = "穿山甲";

    /**
     * Compared with AdSpaceBean.getPlatform() and with the platform field; any other string makes
     * the loaders and showRewardVideo do nothing.
     */
    public static final String GDT_PLATFORM = "gdt";
    public static final String CSJ_PLATFORM = "csj";

    public static final int MAX_AD_RETRIES = 5;
    /**
     * Value that lastErrorCode is reset to after a GDT splash load is not shown.
     */
    public static final int ERROR_NONE = 0;

    /**
     * Set by loadAdAsync from the config and read later by showRewardVideo to choose the SDK; the
     * default routes a show that comes before any load to the CSJ path.
     */
    public String platform = CSJ_PLATFORM;

    /**
     * When true, a GDT splash is only fetched and is shown from onADLoaded; when false, the SDK
     * fetches and shows it into the container itself.
     */
    public boolean preloadOnly = true;

    /**
     * When true, the CSJ splash request also asks for an express view sized to the full screen.
     */
    public boolean expressView = false;

    /**
     * Static, so a reward ad loaded by one activity can be shown by another; each is set on load
     * and cleared on show.
     */
    public static RewardVideoAD gdtRewardVideoAd;
    public static TTRewardVideoAd csjRewardVideoAd;
    /**
     * The activity that last showed a static reward ad; the ad's close and play error go to it,
     * not to the activity that loaded the ad. Dropped when it is destroyed.
     */
    private static AdActivity rewardShower;
    /**
     * Per-instance full-screen ad, set in the load callback and cleared once shown.
     */
    public TTFullScreenVideoAd fullScreenVideoAd;
    /**
     * Written by the GDT splash no-ad path before it switches to CSJ, and checked and reset by a
     * later GDT onADLoaded.
     */
    public int lastErrorCode;

    /**
     * Called after a GDT splash is shown from onADLoaded and when a CSJ reward video loads; the
     * other load paths do not call it.
     */
    public void onAdLoaded() {

    }

    /**
     * Receives full-screen load errors, GDT reward errors, CSJ reward load errors and CSJ reward
     * play errors; splash errors never reach it.
     */
    public void onAdError(int errCode, String errMsg) {

    }

    /**
     * Called when an ad closes, and also at once when a show method finds no loaded ad, so callers
     * can treat it as the end of the ad step either way.
     */
    public void onAdClosed() {

    }

    /**
     * Called when loadAd finds no ad space, or when a splash fails on both SDKs or fails with no
     * network.
     */
    public void onAdFallback() {

    }

    /**
     * Called when a GDT splash is dismissed, a CSJ splash is skipped or runs out, or a CSJ splash
     * loads while its container is missing or the activity is finishing.
     */
    public void onSplashFinished() {

    }

    /**
     * Returns the first config entry whose sid matches, or null when none does.
     */
    public AdSpaceBean findAdSpace(int sid) {
        Context ctx = getApplicationContext();
        // A config saved in preferences wins; an empty saved string falls back to the bundled
        // asset file.
        String json = PrefsUtil.getString(ctx, AdManager.AD_SPACE_CONFIG, "");
        if (StringUtil.isEmpty(json)) {
            json = FileUtils.readAsset(ctx, "AdSpaceConfig.json");
        }
        // The whole list is parsed again on every call; the search below is linear and stops at
        // the first match, so with duplicate sids the earlier entry is used.
        List<AdSpaceBean> list = new Gson().fromJson(json, new TypeToken<List<AdSpaceBean>>(){}.getType());
        for (AdSpaceBean bean : list) {
            if (bean.getSid() == sid) {
                return bean;
            }
        }

        return null;
    }

    /**
     * Loads a reward video for the ad space on a pool thread; unlike loadAd it calls no hook when
     * the space is missing. A new cached pool is created on each call.
     */
    public void loadAdAsync(final int sid) {
        ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
        cachedThreadPool.execute(new Runnable() {
            public void run() {
                AdSpaceBean spaceBean = findAdSpace(sid);
                if (spaceBean == null) {
                    return;
                }

                String adid = String.valueOf(spaceBean.getAdId());
                // Writes the shared platform field from the worker thread so that a later
                // showRewardVideo uses the same SDK.
                platform = spaceBean.getPlatform();

                // 加载广告
                int platformID = -1;
                // Maps the platform string to an id first; an unknown string leaves -1, and the
                // second switch then loads nothing.
                switch (platform) {
                    case GDT_PLATFORM:
                        platformID = 1;
                        break;
                    case CSJ_PLATFORM:
                        platformID = 2;
                        break;
                    default:
                        break;
                }

                switch (platformID) {
                    case 1:
                        loadGdtRewardVideoFor(AdActivity.this, adid);
                        break;
                    case 2:
                        loadCsjRewardVideoFor(AdActivity.this, adid);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Static wrapper that runs the instance's GDT reward loader.
     */
    public static void loadGdtRewardVideoFor(final AdActivity adActivity, final String adid) {
        adActivity.loadGdtRewardVideo(adid);
    }

    /**
     * Static wrapper that runs the instance's CSJ reward loader.
     */
    public static void loadCsjRewardVideoFor(final AdActivity adActivity, final String adid) {
        adActivity.loadCsjRewardVideo(adid);
    }

    /**
     * Splash entry point, run on the calling thread; the loaders look up the skip view and
     * container by id, so the subclass layout should already be set.
     */
    public void loadAd(int sid) {
        AdSpaceBean spaceBean = findAdSpace(sid);
        if (spaceBean == null) {
            onAdFallback();
            return;
        }

        String adid = String.valueOf(spaceBean.getAdId());
        // This local shadows the field, so splash loads leave platform unchanged; it is passed
        // down as the first SDK tried, which the fallback logic uses to stop after one switch.
        String platform = spaceBean.getPlatform();
        // 加载广告
        int platformID = -1;
        switch (platform) {
            case GDT_PLATFORM:
                platformID = 1;
                break;
            case CSJ_PLATFORM:
                platformID = 2;
                break;
            default:
                break;
        }
        switch (platformID) {
            case 1:
                loadGdtSplash(adid, platform);
                break;
            case 2:
                loadCsjSplash(adid, platform);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the reward ad of the SDK chosen by the last loadAdAsync; an unknown platform does
     * nothing and calls no hook.
     */
    public void showRewardVideo() {
        switch (platform) {
            case GDT_PLATFORM:
                showGdtRewardVideo();
                break;
            case CSJ_PLATFORM:
                showCsjRewardVideo();
                break;
            default:
                break;
        }
    }

    /**
     * Loads a CSJ full-screen video for the given code id and orientation, keeping it in
     * fullScreenVideoAd until showFullScreenVideo uses it.
     */
    public void loadFullScreenVideo(String codeId, int orientation) {
        final Context appContext = getApplicationContext();
        TTAdNative mTTAdNative = AdSdkProvider.getInstance().createAdNative(appContext);
        // 创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation)
                .build();
        // 请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Load failures go to onAdError on this instance; nothing is stored, so a later
                // show finds null and calls onAdClosed.
                onAdError(code, message);
                Logger.logFatal(TAG, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                Logger.logFatal(TAG, "FullVideoAd loaded");
                fullScreenVideoAd = ad;
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Logger.logFatal(TAG, "FullVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Analytics2.onEvent(appContext, "event_id_click_full_video", csjDisplayName);
                        Logger.logFatal(TAG, "FullVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        // The close is reported to this instance, not through rewardTarget,
                        // because the ad is held per activity.
                        onAdClosed();
                        Logger.logFatal(TAG, "FullVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Logger.logFatal(TAG, "FullVideoAd complete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logFatal(TAG, "FullVideoAd skipped");
                    }

                });
            }

            //视频缓存完成的回调
            @Override
            public void onFullScreenVideoCached() {
                Logger.logFatal(TAG, "FullVideoAd video cached");
            }

        });
    }

    /**
     * Shows the shared GDT reward ad, or reports a close at once if none is held.
     */
    private void showGdtRewardVideo() {
        if (gdtRewardVideoAd == null) {
            onAdClosed();
        } else {
            // The shower is recorded before showing so that the ad's close callback reaches this
            // activity; the field is then cleared so each loaded ad is shown at most once.
            rewardShower = this;
            gdtRewardVideoAd.showAD(this);
            gdtRewardVideoAd = null;
        }
    }

    private void showCsjRewardVideo() {
        if (csjRewardVideoAd == null) {
            onAdClosed();
        } else {
            // 在获取到广告后展示
            rewardShower = this;
            // Shows with a fixed scene constant; the field is cleared afterwards, as in the GDT
            // path.
            csjRewardVideoAd.showRewardVideoAd(this, TTAdConstant.RitScenes.HOME_GIFT_BONUS, null);
            csjRewardVideoAd = null;
        }
    }

    /**
     * Same pattern as the reward shows, but on the per-instance field and with a different scene
     * constant.
     */
    public void showFullScreenVideo() {
        if (fullScreenVideoAd == null) {
            onAdClosed();
        } else {
            // 在获取到广告后展示
            fullScreenVideoAd.showFullScreenVideoAd(this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            fullScreenVideoAd = null;

        }
    }

    /** Where a reward ad's close and play error go: the activity that showed it, while it lives. */
    private AdActivity rewardTarget() {
        // Falls back to this instance when no showing activity is recorded or it has been
        // destroyed.
        return rewardShower != null ? rewardShower : this;
    }

    @Override
    protected void onDestroy() {
        // Clears the record only if this activity owns it, so a record made later by another
        // activity is kept.
        if (rewardShower == this) {
            rewardShower = null;
        }
        super.onDestroy();
    }

    /**
     * Requests a GDT splash for adid; platform is the SDK that loadAd started with, used to decide
     * whether a failure may switch to CSJ.
     */
    private void loadGdtSplash(final String adid, final String platform) {
        final Context appContext = getApplicationContext();
        // Either view may be null if the layout lacks the id; onADPresent checks the skip view.
        final TextView skipView = findViewById(R.id.skip_view);
        final ViewGroup container = findViewById(R.id.fl_ad);
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                onSplashFinished();
            }

            @Override
            public void onNoAD(AdError error) {
                // 广点通失败且有网络时改用穿山甲开屏
                switch (platform) {
                    case GDT_PLATFORM:
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            // The GDT error code is kept before switching so that a later GDT
                            // onADLoaded can see it.
                            lastErrorCode = error.getErrorCode();
                            loadCsjSplashFor(AdActivity.this, "YOUR_CSJ_SPLASH_CODE_ID", platform);
                            return;
                        }
                    // With no network the GDT case falls through to this break, so onAdFallback
                    // runs below.
                    case CSJ_PLATFORM:
                        break;
                    default:
                        // A platform other than gdt or csj returns without calling any hook.
                        return;
                }
                onAdFallback();
            }

            @Override
            public void onADPresent() {
                if (skipView == null) {
                    return;
                }
                skipView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onADClicked() {
                Analytics2.onEvent(appContext, "event_id_click_splash", gdtDisplayName);
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded; 4600 ms gives 4.6, which rounds to 5, shown
                // as "5s | " plus the skip string.
                skipView.setText(String.valueOf(Math.round(millisUntilFinished / 1000f)).concat("s | ").concat(getString(R.string.skip)));
            }

            @Override
            public void onADExposure() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // When the stored error code is 4011 the loaded ad is not shown; the code is reset
                // to ERROR_NONE instead, so the next load can show.
                if (gdtSplashAd != null && lastErrorCode != 4011) {
                    gdtSplashAd.showAd(container);
                    onAdLoaded();
                } else {
                    lastErrorCode = ERROR_NONE;
                }
            }
        };

        // 拉取开屏广告
        gdtSplashAd = new SplashAD(this, skipView, gdtAppId, adid, adListener, 0);
        if (preloadOnly) {
            gdtSplashAd.fetchAdOnly();
        } else {
            gdtSplashAd.fetchAndShowIn(container);
        }
    }


    /**
     * Requests a CSJ splash for adid with a 5000 ms load timeout; platform is the SDK that loadAd
     * started with, used to decide whether a failure may switch to GDT.
     */
    private void loadCsjSplash(final String adid, final String platform) {
        final Context appContext = getApplicationContext();
        final ViewGroup container = findViewById(R.id.fl_ad);
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = AdSdkProvider.getInstance().createAdNative(appContext);

        // 创建开屏广告请求参数AdSlot
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920);
        // 设置开屏广告为模板渲染
        if (expressView) {
            // The express size uses the screen width and height in the units ScreenUtil returns.
            builder.setExpressViewAcceptedSize(ScreenUtil.getScreenWidth(this),
                    ScreenUtil.getScreenHeight(this));
        }
        AdSlot adSlot = builder.build();

        // 监听广告加载回调接口
        TTAdNative.SplashAdListener listener = new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                Logger.logFatal(TAG, String.valueOf(message));
                Analytics2.onEvent(getApplicationContext(), "event_id_tt_splash_error", code + " : " + message);
                // 穿山甲失败且有网络时改用广点通开屏
                switch (platform) {
                    case CSJ_PLATFORM:
                        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                            loadGdtSplashFor(AdActivity.this, "YOUR_GDT_SPLASH_POS_ID", platform);
                            return;
                        }
                    case GDT_PLATFORM:
                        break;
                    default:
                        return;
                }
                onAdFallback();
            }

            @MainThread
            @Override
            public void onTimeout() {
                // 开屏广告加载的超时回调
                String message = "开屏广告加载超时：" + adid;
                // A timeout is sent through onError with code 4011, so it follows the same
                // analytics and fallback path as a load error.
                onError(4011, message);
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad is ignored and no hook is called.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View splashView = ad.getSplashView();
                // The splash is not attached when there is nowhere to show it, but the splash is
                // still reported finished so the caller can move on; existing children are removed
                // first so only one splash is shown.
                if (container == null || isFinishing()) {
                    onSplashFinished();
                } else {
                    container.removeAllViews();
                    container.addView(splashView);
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Analytics2.onEvent(appContext, "event_id_click_splash", csjDisplayName);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        onSplashFinished();
                    }

                    @Override
                    public void onAdTimeOver() {
                        onSplashFinished();
                    }
                });
                // The download listener is attached only for ads whose interaction type is a
                // download.
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        /**
                         * 是否进行过下载的标志位
                         */
                        public boolean started = false;

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (started==false){
                                started = true;
                            }
                        }
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }
                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }
                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }
                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                        @Override
                        public void onIdle() {
                        }
                    });
                }
            }
        };

        // 请求广告

        try {
            // If loadSplashAd throws, the exception is only logged and no hook is called.
            mTTAdNative.loadSplashAd(adSlot, listener, 5000);
        } catch (Exception e) {
            Logger.logFatal(TAG, e.getMessage());
        }
    }

    /**
     * The ad object is put into the static field when it is created, not when it loads, so
     * showGdtRewardVideo sees it as non-null from the moment loading starts.
     */
    private void loadGdtRewardVideo(final String adid) {
        final Context appContext = getApplicationContext();
        RewardVideoADListener listener = new RewardVideoADListener() {

            @Override
            public void onADLoad() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                // Each reward ad show increments AdManager's show count.
                AdManager.incShowTimes(appContext);
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onADClick() {
                Analytics2.onEvent(appContext, "event_id_click_reward_video", gdtDisplayName);
            }

            @Override
            public void onVideoComplete() {
            }

            @Override
            public void onADClose() {
                // The close goes to the activity that showed the ad, which may differ from the one
                // that loaded it.
                rewardTarget().onAdClosed();
            }

            @Override
            public void onError(AdError error) {
                // Load and play errors go to the activity that started the load.
                onAdError(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onReward() {
            }
        };
        gdtRewardVideoAd = new RewardVideoAD(this, gdtAppId, adid, listener, true);

        gdtRewardVideoAd.loadAD();
    }

    /**
     * Loads a CSJ reward video and stores it in the shared static field once it arrives.
     */
    private void loadCsjRewardVideo(final String adid) {
        final Context appContext = getApplicationContext();
        // 创建TTAdNative对象
        TTAdNative mTTAdNative = AdSdkProvider.getInstance().createAdNative(appContext);

        // 创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adid)
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(1)  //奖励的数量
                .setUserID("")//用户id
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediaExtra("") //用户透传的信息
                .build();
        // 请求广告，调用激励视频广告异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                onAdError(code, message);
                Logger.logFatal(TAG, message);
                Analytics2.onEvent(getApplicationContext(), "event_id_tt_reward_video_error", code + " : " + message);
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                Logger.logFatal(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // onAdLoaded runs before the ad is stored and its listeners are set.
                onAdLoaded();
                Logger.logFatal(TAG, "rewardVideoAd loaded");
                // A newly loaded ad replaces any earlier one that has not been shown.
                csjRewardVideoAd = ad;
                csjRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AdManager.incShowTimes(appContext);
                        Logger.logFatal(TAG, "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Analytics2.onEvent(appContext, "event_id_click_reward_video", csjDisplayName);
                        Logger.logFatal(TAG, "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        rewardTarget().onAdClosed();
                        Logger.logFatal(TAG, "rewardVideoAd close");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Logger.logFatal(TAG, "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        // A play error reaches the showing activity's onAdError with code 812.
                        rewardTarget().onAdError(812, "rewardVideoAd error");
                        Logger.logFatal(TAG, "rewardVideoAd error");
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        Logger.logFatal(TAG, "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Logger.logFatal(TAG, "rewardVideoAd has onSkippedVideo");
                    }
                });
                csjRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
        });
    }

    /**
     * Static accessors over the shared reward field and per-instance fields, so other code can
     * read or set them with an explicit instance.
     */
    public static TTRewardVideoAd getCsjRewardVideoAd() {
        return csjRewardVideoAd;
    }

    /**
     * Returns the value just assigned.
     */
    public static TTRewardVideoAd setCsjRewardVideoAd(TTRewardVideoAd csjRewardVideoAd) {
        return AdActivity.csjRewardVideoAd = csjRewardVideoAd;
    }

    public static int getLastErrorCode(AdActivity adActivity) {
        return adActivity.lastErrorCode;
    }

    public static int setLastErrorCode(AdActivity adActivity, int lastErrorCode) {
        // Returns the argument, not a value read back from the field.
        adActivity.lastErrorCode = lastErrorCode;
        return lastErrorCode;
    }

    /**
     * Static wrapper used by the GDT no-ad path to switch to a CSJ splash.
     */
    public static void loadCsjSplashFor(final AdActivity adActivity, final String adid, final String platform) {
        adActivity.loadCsjSplash(adid, platform);
    }

    /**
     * Static wrapper used by the CSJ error path to switch to a GDT splash.
     */
    public static void loadGdtSplashFor(final AdActivity adActivity, final String adid, final String platform) {
        adActivity.loadGdtSplash(adid, platform);
    }

    /**
     * The most recently created GDT splash on this instance, replaced on each GDT splash load.
     */
    public SplashAD gdtSplashAd;

    public static SplashAD getGdtSplashAd(AdActivity adActivity) {
        return adActivity.gdtSplashAd;
    }

    public static String getPlatform(AdActivity adActivity) {
        return adActivity.platform;
    }

    public static String getTag() {
        return TAG;
    }

    public static String setPlatform(AdActivity adActivity, String platform) {
        return adActivity.platform = platform;
    }
}
