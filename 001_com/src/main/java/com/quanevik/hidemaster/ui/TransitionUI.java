/*
 * Intermediate screen that launches an app from the virtual space, given its name and package
 * through start, and first decides whether to offer payment. initView reads the extras, launches
 * with the stored APK path and native library directory, and checks installation. It then shows
 * the icon and name, and either launches directly or shows a dialog offering to remove ads.
 * Confirming leads to PayUI or LoginActivity, and onActivityResult launches only if the user
 * became VIP. Cancelling plays a reward video. finishOnResume makes the screen close itself the
 * next time it resumes.
 */
package com.quanevik.hidemaster.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lody.virtual.client.core.VirtualCore;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.ui.login.controller.LoginActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;

import app.launch.AppLaunchHelper;
import app.api.AdManager;
import app.api.Logger;
import app.share.UmengHelper;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import app.stealth.core.util.Analytics;
import app.stealth.core.util.AppManager;
import com.app.sdk.util.PrefsUtil;
import com.app.sdk.util.StringUtil;
import app.stealth.core.util.ToastUtils;

/**
 * @Desc: 中转页, 处理支付相关逻辑
 */

public class TransitionUI extends BaseUtilsActivity {

    public static final String TAG = TransitionUI.class.getSimpleName();
    public static final String EXPORT_APP_NAME_EXTRA = "export.app.name";
    public static final String EXPORT_APP_EXTRA = "export.app";
    public static final String APK_PATH_KEY = "ApkPath";
    public static final String NATIVE_LIB_DIR_KEY = "NativeLibraryDir";

    public String appName, packageName; // 当前应用的相关数据
    /**
     * Set in onPause or onAdClosed; once true, the next onResume closes this screen when the user
     * comes back to it.
     */
    public boolean finishOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_transition);
        loadAd(0);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        appName = intent.getStringExtra(EXPORT_APP_NAME_EXTRA);
        packageName = intent.getStringExtra(EXPORT_APP_EXTRA);
        // Both extras are required. A missing or empty one shows a failure toast and closes the
        // screen before any launch.
        if (StringUtil.isEmpty(packageName) || StringUtil.isEmpty(appName)) {
            ToastUtils.showToast(getString(com.briberix.stealthassistant.R.string.app_failed_to_open));
            finishTransition();
            return;
        }

        // Pref keys are the package name joined with a suffix; for example, "com.example.app"
        // gives "com.example.appNativeLibraryDir". A missing key yields an empty string.
        String nativeLibraryDir = PrefsUtil.getString(getApplicationContext(), packageName + NATIVE_LIB_DIR_KEY, "");
        String apkPath = PrefsUtil.getString(getApplicationContext(), packageName + APK_PATH_KEY, "");
        launchArm64App(apkPath, nativeLibraryDir, false);

        // An exception from the install check is only logged, and the flow goes on as if the app
        // were installed. Only an explicit false closes the screen.
        try {
            boolean installed = VirtualCore.get().isAppInstalled(packageName);
            if (!installed) {
                ToastUtils.showToast(StringUtil.isEmpty(appName)
                        ? getString(com.briberix.stealthassistant.R.string.app_not_imported, "该应用")
                        : getString(com.briberix.stealthassistant.R.string.app_not_imported, appName));
                finishTransition();
                return;
            }
        } catch (Exception e) {
            Logger.logError(TAG, "initView: " + e.getMessage());
        }
        String appIcon = getPngPath(appName);
        Logger.logDebug(TAG, "appIcon: " + appIcon);
        if (!StringUtil.isEmpty(appIcon)) {
            ((ImageView) findCachedView(com.briberix.stealthassistant.R.id.iv_app_icon)).setImageURI(Uri.parse(appIcon));
        }
        ((TextView) findCachedView(com.briberix.stealthassistant.R.id.iv_app_name)).setText(appName);


        // VIP users, and users for whom AdManager.canShowAd is false, launch straight away. Only
        // non-VIP users who can be shown ads get the payment dialog.
        if (Analytics.isVip()) {
            launchApp();
        } else if (AdManager.canShowAd(getApplicationContext())) {
            showPaymentDialog();
        } else {
            launchApp();
        }
    }

    private void finishTransition() {
        AppManager.getInstance().finishActivity(TransitionUI.class);
    }

    private void showPaymentDialog() {
        // When adConfig.enabled is false this method does nothing, so neither the dialog nor a
        // launch happens from here.
        if (AdManager.adConfig.enabled) {
            DialogHelper dialog = DialogHelper.getInstance();
            dialog.show(self, getString(com.briberix.stealthassistant.R.string.straightforward),
                    getString(com.briberix.stealthassistant.R.string.do_you_want_to_remove_ads_permanently),
                    getString(com.briberix.stealthassistant.R.string.go),
                    getString(com.briberix.stealthassistant.R.string.main_dialog_update_negative), Gravity.START,
                    com.briberix.stealthassistant.R.layout.dialog_two_options,
                    true);
            dialog.setListener(new DialogListener() {
                @Override
                public void onConfirm() {
                    // Both branches return to onActivityResult through their request codes, and
                    // the login screen receives GO_PAY_UI_TAG set to true.
                    if (Analytics.isLoggedIn()) {
                        // 已登录 -> 支付界面.
                        startActivityForResult(new Intent(
                                self, PayUI.class), requestCodePay);
                    } else {
                        startActivityForResult(new Intent(
                                self, LoginActivity.class).putExtra(
                                GO_PAY_UI_TAG, true), requestCodeLogin);
                    }
                }

                @Override
                public void cancel() {
                    showRewardVideo();
                }
            });
        }
    }

    public static void start(Activity from, String name, String packageName, int requestCode) {
        from.startActivityForResult(new Intent(from, TransitionUI.class)
                .putExtra(EXPORT_APP_NAME_EXTRA, name)
                .putExtra(EXPORT_APP_EXTRA, packageName), requestCode);
    }

    /**
     * Each launch raises AdManager's launch count for this context and then requests another ad.
     */
    private void launchApp() {
        AppLaunchHelper.launchApp(packageName, appName);
        AdManager.incLaunchTimes(self);
        Logger.logDebug(TAG, "launch app.");
        loadAd(0);
    }

    @Override
    public void onAdClosed() {
        // Setting finishOnResume before launching means this screen closes when the user returns
        // to it.
        finishOnResume = true;
        launchApp();
    }

    public void onAliPayCheck() {
        if (UmengHelper.isPackageInstalled(getApplicationContext(), "com.eg.android.AlipayGphone")) {
            launchApp();
        } else {
            //支付宝未安装
            ToastUtils.showToast(getString(com.briberix.stealthassistant.R.string.please_install_ali_pay));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. For pay or login, success is judged by VIP status
        // rather than resultCode, so a user who logs in but does not pay has the screen closed.
        if (requestCode == requestCodePay || requestCode == requestCodeLogin) {
            if (Analytics.isVip()) {
                launchApp();
            } else {
                finishTransition();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving while VIP, or when ads cannot be shown, arms finishOnResume, because in those
        // cases initView has already launched the app directly.
        if (!AdManager.canShowAd(getApplicationContext()) || Analytics.isVip()) {
            finishOnResume = true;
        }
        Logger.logInfo(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finishOnResume) {
            finishTransition();
        }
        Logger.logInfo(TAG, "onResume: " + finishOnResume);
    }
}
