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
import com.quanevik.hidemaster.base.BaseUtilsActivity;
import com.quanevik.hidemaster.ui.login.controller.LoginActivity;
import com.quanevik.hidemaster.ui.pay.controller.PayUI;

import common.app.core.data.launch.AppLauncher;
import common.app.core.helper.AppConfig;
import common.app.core.helper.LogUtil;
import common.app.core.module.dialog.CommonDialog;
import common.app.core.module.dialog.DialogListener;
import common.app.core.util.AccountUtil;
import common.app.core.util.ActivityStack;
import common.app.core.util.PayUtil;
import common.app.core.util.SpUtil;
import common.app.core.util.TextUtil;
import common.app.core.util.ToastUtil;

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
    public boolean refreshOnResume = false; // 更新onResume

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_toolbar);
        refreshView();
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        appName = intent.getStringExtra(EXPORT_APP_NAME_EXTRA);
        packageName = intent.getStringExtra(EXPORT_APP_EXTRA);
        if (TextUtil.isEmpty(packageName) || TextUtil.isEmpty(appName)) {
            ToastUtil.show(getString(com.briberix.stealthassistant.R.string.app_desc));
            finishTransition();
            return;
        }

        String nativeLibraryDir = SpUtil.getString(getApplicationContext(), packageName + NATIVE_LIB_DIR_KEY, "");
        String apkPath = SpUtil.getString(getApplicationContext(), packageName + APK_PATH_KEY, "");
        prepareApp(apkPath, nativeLibraryDir, false);

        try {
            boolean installed = VirtualCore.h().W(packageName);
            if (!installed) {
                ToastUtil.show(TextUtil.isEmpty(appName)
                        ? getString(com.briberix.stealthassistant.R.string.app_name_hide, "该应用")
                        : getString(com.briberix.stealthassistant.R.string.app_name_hide, appName));
                finishTransition();
                return;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "initView: " + e.getMessage());
        }
        String appIcon = getAppIconUri(appName);
        LogUtil.debug(TAG, "appIcon: " + appIcon);
        if (!TextUtil.isEmpty(appIcon)) {
            ((ImageView) findView(androidx.core.R.id.forever)).setImageURI(Uri.parse(appIcon));
        }
        ((TextView) findView(com.android.calculator2.R.id.formula)).setText(appName);


        if (AccountUtil.isVip()) {
            launchApp();
        } else if (AppConfig.isPayRequired(getApplicationContext())) {
            showPaymentDialog();
        } else {
            launchApp();
        }
    }

    private void finishTransition() {
        ActivityStack.getInstance().finishActivity(TransitionUI.class);
    }

    private void showPaymentDialog() {
        if (AppConfig.config.enabled) {
            CommonDialog dialog = CommonDialog.getInstance();
            dialog.show(baseActivity, getString(com.briberix.stealthassistant.R.string.select_mode_of_payment),
                    getString(com.android.calculator2.R.string.desc_rparen),
                    getString(com.android.calculator2.R.string.fun_sin),
                    getString(com.briberix.stealthassistant.R.string.main_dialog_hide_prompt_up), Gravity.START,
                    com.briberix.stealthassistant.R.layout.dialog_set_launch_pwd,
                    true);
            dialog.setListener(new DialogListener() {
                @Override
                public void onConfirm() {
                    if (AccountUtil.isLoggedIn()) {
                        // 已登录 -> 支付界面.
                        startActivityForResult(new Intent(
                                baseActivity, PayUI.class), 12);
                    } else {
                        startActivityForResult(new Intent(
                                baseActivity, LoginActivity.class).putExtra(
                                "go_pay_ui_tag", true), 11);
                    }
                }

                @Override
                public void cancel() {
                    cancelAction();
                }
            });
        }
    }

    public static void start(Activity from, String name, String packageName, int requestCode) {
        from.startActivityForResult(new Intent(from, TransitionUI.class)
                .putExtra(EXPORT_APP_NAME_EXTRA, name)
                .putExtra(EXPORT_APP_EXTRA, packageName), requestCode);
    }

    private void launchApp() {
        AppLauncher.launch(packageName, appName);
        AppConfig.recordLaunch(baseActivity);
        LogUtil.debug(TAG, "launch app.");
        refreshView();
    }

    @Override
    public void onContinueLaunch() {
        refreshOnResume = true;
        launchApp();
    }

    @Override
    public void onAliPayCheck() {
        if (PayUtil.isAliPayInstalled(getApplicationContext())) {
            launchApp();
        } else {
            //支付宝未安装
            ToastUtil.show(getString(com.briberix.stealthassistant.R.string.please_install_ali_pay));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 12 || requestCode == 11) {
            if (AccountUtil.isVip()) {
                launchApp();
            } else {
                finishTransition();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!AppConfig.isPayRequired(getApplicationContext()) || AccountUtil.isVip()) {
            refreshOnResume = true;
        }
        LogUtil.info(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            finishTransition();
        }
        LogUtil.info(TAG, "onResume: " + refreshOnResume);
    }
}
