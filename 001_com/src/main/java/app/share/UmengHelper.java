/*
 * Static entry points that wrap the Umeng SDKs for analytics, push, third-party login and sharing.
 * initSdk reads the app keys from the manifest meta-data and configures analytics and the WeChat
 * and QQ platforms. authorize and share first check that the target app is installed. If it is,
 * they wrap the caller's callback in the AuthManager or ShareKit adapters. If it is not, they
 * report a NameNotFoundException directly to the callback. onActivityResult forwards activity
 * results to UMShareAPI.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

public final class UmengHelper {

    /**
     * The OAID is only written to the log and is not stored or returned.
     */
    public static void fetchOaid(Context ctx) {
        UMConfigure.getOaid(ctx, new OnGetOaidListener() {
            @Override
            public void onGetOaid(String oaid) {
                Log.i("mob", "oaid" + oaid);
            }
        });
    }

    public static void initSdk(Application application) {
        try {
            PackageManager manager = application.getPackageManager();

            // meta-data

            String packageName = application.getPackageName();

            ApplicationInfo packageInfo = manager.getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);

            Bundle metaData = packageInfo.metaData;

            // String.valueOf turns a missing meta-data key into the text "null", which is then
            // passed on as the key instead of failing.
            String UMENG_APPKEY = String.valueOf(metaData.get("UMENG_APPKEY"));
            String UMENG_PUSHKEY = String.valueOf(metaData.get("UMENG_PUSHKEY"));
            String UMENG_CHANNEL = String.valueOf(metaData.get("UMENG_CHANNEL"));

            // **************** 友盟初始化 ****************
            UMConfigure.init(application, UMENG_APPKEY, UMENG_CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, UMENG_PUSHKEY);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

            String WX_APPID = String.valueOf(metaData.get("WX_APPID"));
            String WX_APPKEY = String.valueOf(metaData.get("WX_APPKEY"));

            PlatformConfig.setWeixin(WX_APPID, WX_APPKEY);
            PlatformConfig.setWXFileProvider("com.quanevik.voicechanger.fileprovider");


            String QQ_APPID = String.valueOf(metaData.get("QQ_APPID"));
            String QQ_APPKEY = String.valueOf(metaData.get("QQ_APPKEY"));
            PlatformConfig.setQQZone(QQ_APPID, QQ_APPKEY);
            PlatformConfig.setQQFileProvider("com.quanevik.voicechanger.fileprovider");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the device for Umeng push and adds the given tag once registered.
     */
    public static void registerPush(Context context, final String tag) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String token) {
                // 注册成功会返回device token
                Log.i("UmengClient", "Device Token: " + token);
                // Tags are added only after registration succeeds. On failure, the tag is never
                // sent.
                pushAgent.getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(final boolean isSuccess, final ITagManager.Result result) {
                        Log.i("UmengClient", "onMessage: " + isSuccess);
                    }
                }, tag);
            }

            @Override
            public void onFailure(String code, String msg) {
                Log.i("UmengClient", code + ": " + msg);
            }
        });
    }

    public static boolean isPlatformInstalled(Context context, SharePlatform platform) {
        return isPackageInstalled(context, platform.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, @NonNull String packageName) {
        try {
            // The flag value 0 requests no extra info. The call serves purely as an existence
            // check, and a missing package throws NameNotFoundException.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return false;
    }

    public static void authorize(Activity activity, SharePlatform platform, AuthManager.AuthCallback callback) {
        if (isPlatformInstalled(activity, platform)) {
            try {
                // The stored authorization is cleared first, so getPlatformInfo starts a fresh
                // login instead of reusing a cached one.
                UMShareAPI.get(activity).deleteOauth(activity, platform.getThirdParty(), null);
                // This pause blocks the calling thread for 200 ms. If the thread is interrupted,
                // the login request is skipped and no callback fires.
                Thread.sleep(200);
                UMShareAPI.get(activity).getPlatformInfo(activity, platform.getThirdParty(),
                        callback != null ? new AuthManager.AuthListenerAdapter(platform.getThirdParty(), callback) : null);
            } catch (InterruptedException ignored) {
            }
        } else {
            if (callback != null) {
                // Not-installed is reported synchronously on the caller's thread, before any SDK
                // call is made.
                callback.onAuthError(platform, new PackageManager.NameNotFoundException("Is not installed"));
            }
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, @Nullable Intent data) {
        // Login results come back through the Activity, so the host activity has to forward its
        // results here.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    public static void onAppStart(Context context) {
        PushAgent.getInstance(context).onAppStart();
    }

    public static void share(Activity activity, SharePlatform platform, ShareKit.ShareContent content, ShareKit.ShareCallback callback) {
        // Performs the same installed-package check as isPlatformInstalled, written out inline.
        if (isPackageInstalled(activity, platform.getPackageName())) {
            new ShareAction(activity)
                    .setPlatform(platform.getThirdParty())
                    .withMedia(content.build())
                    .setCallback(callback != null ? new ShareKit.ShareListenerAdapter(platform.getThirdParty(), callback) : null)
                    .share();
        } else {
            if (callback != null) {
                callback.onShareError(platform, new PackageManager.NameNotFoundException("Is not installed"));
            }
        }
    }
}
