/*
 * Holds the ad config and this install's counters that decide whether ads and the prompt bar
 * appear. init first applies the config saved by an earlier run, so adConfig reflects it before
 * the network answers. It then starts two requests: a config answer that parses replaces adConfig
 * and is saved, and the ad-space answer is stored as received under AD_SPACE_CONFIG. The counters
 * sit in the "ad" preferences, where the increment methods raise them by one and canShowAd and
 * shouldShowPrompt compare them with the current config.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.app.sdk.util.PrefsUtil;

import org.json.JSONObject;

/**
 * The ad configuration from the server's "config" answer (kept until the next one) and the
 * counters it is applied to: launches, shown ads and shown prompt bars.
 */
public final class AdManager {

    /**
     * Defaults are disabled and zero, so with no config applied canShowAd and shouldShowPrompt
     * both return false. APP_KEY is static, so all instances share it and apply overwrites it
     * directly.
     */
    public static final class AdConfig {
        /** The WeChat install package address. */
        public static String APP_KEY = "";
        public boolean enabled;
        /** Launches that show no ad. */
        public int freeLaunches;
        /** How often the prompt bar may be shown. */
        public int promptLimit;
    }

    public static final String AD_SPACE_CONFIG = "AD_SPACE_CONFIG";
    private static final String PREFS = "ad";
    private static final String CONFIG = "config";
    private static final String LAUNCH_TIMES = "launch_times";
    private static final String SHOW_TIMES = "show_times";
    private static final String PROMPT_TIMES = "prompt_times";

    public static AdConfig adConfig = new AdConfig();

    /** Applies the saved config, then asks the server for the current config and ad spaces. */
    public static void init(final Context context) {
        final Context appContext = context.getApplicationContext();
        // With nothing saved yet the text does not parse, so apply leaves adConfig at its
        // defaults.
        apply(prefs(appContext).getString(CONFIG, ""));
        ApiClient.request(appContext, ApiClient.TYPE_COMMON, ApiClient.CONFIG, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                // Only an answer that parses is saved, so a garbled reply never overwrites the
                // last good config.
                if (apply(data)) {
                    prefs(appContext).edit().putString(CONFIG, data).apply();
                }
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("AdManager", "config: " + e.getMessage());
            }
        });
        ApiClient.request(appContext, ApiClient.TYPE_COMMON, ApiClient.AD_SPACE, null, new ApiClient.Callback() {
            @Override
            public void onSuccess(String data) {
                PrefsUtil.putString(appContext, AD_SPACE_CONFIG, data);
            }

            @Override
            public void onError(Exception e) {
                Logger.logError("AdManager", "ad_space: " + e.getMessage());
            }
        });
    }

    /**
     * Any JSON object succeeds, and absent keys take their defaults, so an answer of {} turns ads
     * off and sets both limits to 0.
     */
    private static boolean apply(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AdConfig config = new AdConfig();
            config.enabled = object.optBoolean("enabled", false);
            config.freeLaunches = object.optInt("freeLaunches", 0);
            config.promptLimit = object.optInt("promptLimit", 0);
            AdConfig.APP_KEY = object.optString("appKey", "");
            adConfig = config;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Ads are shown when the config enables them and the free launches are used up. */
    public static boolean canShowAd(Context context) {
        // Example: with freeLaunches 3, launch_times 2 gives false and 3 gives true.
        return adConfig.enabled && prefs(context).getInt(LAUNCH_TIMES, 0) >= adConfig.freeLaunches;
    }

    public static boolean shouldShowPrompt(Context context) {
        // Example: with promptLimit 2, the bar is allowed while prompt_times is 0 or 1.
        return prefs(context).getInt(PROMPT_TIMES, 0) < adConfig.promptLimit;
    }

    public static void incLaunchTimes(Context context) {
        increment(context, LAUNCH_TIMES);
    }

    public static void incShowTimes(Context context) {
        increment(context, SHOW_TIMES);
    }

    public static void incPromptShowCount(Context context) {
        increment(context, PROMPT_TIMES);
    }

    private static void increment(Context context, String key) {
        SharedPreferences prefs = prefs(context);
        // An absent key counts as 0, so the first call stores 1.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return PrefsUtil.getPreferences(context, PREFS);
    }
}
