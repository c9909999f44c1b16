/*
 * Shows a launch screen for an app kept inside the VirtualCore container, taking its package and
 * display name from the intent extras, and then either launches it at once or first offers a
 * remove-ads dialog. onCreate loads ads when allowed and then runs loadAppFromIntent, which checks
 * the extras and installation, fills in the icon and name, and picks a branch by VIP status and ad
 * permission. The dialog leads to payment or login, whose results return through onActivityResult,
 * or to a reward video; onAdClosed and onActivityResult both end in launchApp. The shared
 * finishOnResume flag makes the screen close on the next resume once it has nothing more to do.
 */
package com.briberix.stealthassistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.ui.login.controller.LoginActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;
import com.lody.virtual.client.core.VirtualCore;

import app.api.AdManager;
import app.api.Logger;
import app.launch.AppLaunchHelper;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import app.stealth.core.util.AppManager;
import app.stealth.core.util.Analytics;
import app.util.NetworkUtil;
import com.app.sdk.util.PrefsUtil;
import com.app.sdk.util.StringUtil;
import app.stealth.core.util.ToastUtils;

public class TransitionUI extends BaseUtilsActivity {
    public static final String TAG = TransitionUI.class.getSimpleName();
    /**
     * launchForResult writes these extra keys and loadAppFromIntent reads them; if either value is
     * empty, the screen shows a failure toast and finishes.
     */
    public static final String PACKAGE_EXTRA = "export.app";
    public static final String APP_NAME_EXTRA = "export.app.name";
    /**
     * These suffixes are appended to the package name to form preference keys; for package "a.b"
     * the keys are "a.bNativeLibraryDir" and "a.bApkPath", and each defaults to an empty string.
     */
    public static final String NATIVE_LIB_DIR_KEY = "NativeLibraryDir";
    public static final String APK_PATH_KEY = "ApkPath";
    public String appName;
    public String packageName;
    /**
     * Set in onPause when no ad can be shown or the user is VIP, and in onAdClosed; onResume then
     * finishes, so returning from the launched app closes this screen instead of showing it again.
     */
    public boolean finishOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transition);
        loadAdsIfAllowed();
        loadAppFromIntent();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In both cases no ad will follow, so the next resume should close the screen.
        if (!AdManager.canShowAd(getApplicationContext())||Analytics.isVip()) {
            finishOnResume = true;
        }
        Logger.logVerbose(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (finishOnResume) {
            finishTransitionUI();
        }
        Logger.logVerbose(TAG, "onResume: " + finishOnResume);
    }

    @Override
    public void onAdClosed() {
        // The flag is set before launching so that returning from the launched app finishes this
        // screen.
        finishOnResume = true;
        launchApp();
    }

    @Override
    public void onAdError(int code, String message) {
    }

    /**
     * The caller gets the result in its own onActivityResult under reqCode.
     */
    public static void launchForResult(Activity context, String appName,String pkg, int reqCode) {
        Intent intent = new Intent(context, TransitionUI.class)
                .putExtra(APP_NAME_EXTRA, appName)
                .putExtra(PACKAGE_EXTRA, pkg);
        context.startActivityForResult(intent, reqCode);
    }
    private void loadAdsIfAllowed() {
        if (AdManager.canShowAd(getApplicationContext())) {
            // Both load calls come from the base class and are skipped entirely when AdManager
            // refuses ads.
            loadAd(0);
            loadAdAsync(0);
        }
    }

    private void loadAppFromIntent() {
        Intent i = getIntent();
        packageName = i.getStringExtra(PACKAGE_EXTRA);
        appName = i.getStringExtra(APP_NAME_EXTRA);
        // Both extras must be non-empty; otherwise the else branch shows a toast and finishes.
        if (!StringUtil.isEmpty(packageName)&&!StringUtil.isEmpty(appName)) {
            String nativeDir = PrefsUtil.getString(getApplicationContext(),packageName+NATIVE_LIB_DIR_KEY,"");
            String path =PrefsUtil.getString(getApplicationContext(),packageName+APK_PATH_KEY,"");
            // This runs before the installation check and uses the stored paths, which are empty
            // strings if none were saved.
            launchArm64App(path,nativeDir,false);
            try {
                // If the check throws, the exception is only logged and the flow continues as if
                // the app were installed.
                boolean installed= VirtualCore.get().isAppInstalled(packageName);
                if(!installed){
                    ToastUtils.showToast(StringUtil.isEmpty(appName) ? getString(R.string.app_not_imported,"该应用"):getString(R.string.app_not_imported,appName));
                    finishTransitionUI();
                    return;
                }
            }catch (Exception e){
                Logger.logError(TAG, "initView: "+e);
            }
            // The icon path comes from the app name and is applied only when it is non-empty; the
            // name label is set either way.
            String png = BaseUtilsActivity.getPngPath(appName);
            Logger.logDebug(TAG, "appIcon: "+png);
            if (!StringUtil.isEmpty(png)) {
                ((ImageView)findCachedView(R.id.iv_app_icon)).setImageURI(Uri.parse(png));
            }
            ((TextView)findCachedView(R.id.iv_app_name)).setText(appName);
            // VIP users launch at once. Non-VIP users see the dialog when ads are allowed, and
            // launch directly when they are not.
            if (Analytics.isVip()) {
                launchApp();
            } else if (AdManager.canShowAd(getApplicationContext())) {
                showRemoveAdsDialog();
            } else {
                launchApp();
            }
        } else {
            ToastUtils.showToast(getString(R.string.app_failed_to_open));
            finishTransitionUI();
        }
    }

    private void finishTransitionUI(){
        // Finishes through AppManager by class, not by calling finish() on this instance.
        AppManager.getInstance().finishActivity(TransitionUI.class);
    }

    private void showRemoveAdsDialog() {
        // When ads are disabled in the config, this returns without showing the dialog and without
        // launching the app.
        if (!AdManager.adConfig.enabled) {
            return;
        }

        DialogHelper dlg = DialogHelper.getInstance();
        dlg.show(
                self,
                getString(R.string.straightforward),
                getString(R.string.do_you_want_to_remove_ads_permanently),
                getString(R.string.go),
                getString(R.string.main_dialog_update_negative),
                Gravity.START,
                R.layout.dialog_two_options,
                true
        );
        dlg.setListener(new DialogListener() {
            @Override
            public void onConfirm() {
                // The pay request opens payment. The login request asks login to continue to
                // payment. Both are handled in onActivityResult.
                if (Analytics.isLoggedIn()) {
                    startActivityForResult(
                            new Intent(self, PayUI.class),
                            requestCodePay);
                } else {
                    startActivityForResult(
                            new Intent(self, LoginActivity.class)
                                    .putExtra(GO_PAY_UI_TAG, true),
                            requestCodeLogin);
                }
            }

            @Override
            public void cancel() {
                // Online, a reward video is shown, and its close reaches onAdClosed, which
                // launches the app. Offline, a toast is shown and the screen finishes 3000 ms
                // later.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    showRewardVideo();
                } else {
                    ToastUtils.showToast(getString(R.string.please_use_it_online));
                    TransitionUI.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finishTransitionUI();
                        }
                    },3000L);
                }
            }
        });
    }

    private void launchApp() {
        AppLaunchHelper.launchApp(packageName,appName);
        // Each launch also bumps the launch counter kept by AdManager.
        AdManager.incLaunchTimes(self);
        Logger.logDebug(TAG, "launch app.");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled alike: VIP status is checked again after payment or
        // login, and the app launches only if the user is now VIP. Other request codes are
        // ignored.
        if(requestCode == requestCodePay || requestCode == requestCodeLogin){
            if (Analytics.isVip()) {
                launchApp();
            } else {
                finishTransitionUI();
            }
        }
    }
}
