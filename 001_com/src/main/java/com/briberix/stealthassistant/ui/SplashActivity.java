package com.briberix.stealthassistant.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.calculator2.Calculator;
import com.briberix.stealthassistant.base.BaseUtilsActivity;

import app.api.AdManager;
import app.launch.AppLaunchHelper;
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
        if (AppLaunchHelper.hasPassword(getApplicationContext())) {
            startActivity(new Intent(self, Calculator.class));
            return;
        }
        proceed(false);
    }

    private void initServices() {
        AdManager.init(getApplicationContext());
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
        loadAd(0);
    }

    @Override
    public void onAdFallback() {
        openMain(false);
    }

    @Override
    public void onSplashFinished() {
        openMain(true);
    }

    private void openMain(boolean delay) {
        if (isFinishing()) {
            return;
        }

        if (delay) {
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(self, MainActivity.class));
                }
            }, 1200);
        } else {
            startActivity(new Intent(self, MainActivity.class));
        }
    }
}
