package com.quanevik.hidemaster.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.calculator2.Calculator;
import com.quanevik.hidemaster.base.BaseUtilsActivity;

import common.app.core.data.launch.AppLauncher;
import common.app.core.helper.AppConfig;
import common.app.core.helper.StartupHelper;
import common.app.core.module.sdk.init.Initializer;

/**
 * @Desc: 引导页
 */

public class SplashActivity extends BaseUtilsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_simulate);

        initServices();
        if (AppLauncher.isCalculatorMode(getApplicationContext())) {
            startActivity(new Intent(baseActivity, Calculator.class));
            return;
        }
        proceed(false);
    }

    private void initServices() {
        AppConfig.init(getApplicationContext());
        StartupHelper.init(getApplicationContext());

        new Initializer().init(getApplicationContext(), null);
    }

    private void proceed(boolean showSplash) {
        if (showSplash) {
            finishSplash();
        } else {
            openMain(true);
        }
    }

    private void finishSplash() {
        startCheck();
    }

    @Override
    public void onCheckFail() {
        openMain(false);
    }

    @Override
    public void onCheckSuccess() {
        openMain(true);
    }

    private void openMain(boolean delay) {
        if (isFinishing()) {
            return;
        }

        if (delay) {
            runDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(baseActivity, MainActivity.class));
                }
            }, 1200);
        } else {
            startActivity(new Intent(baseActivity, MainActivity.class));
        }
    }
}
