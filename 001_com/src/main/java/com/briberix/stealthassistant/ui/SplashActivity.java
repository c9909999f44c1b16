/*
 * Entry screen that opens the Calculator activity when AppLaunchHelper reports a saved password,
 * and otherwise opens MainActivity after 1200 ms. The ad callbacks onAdFallback and
 * onSplashFinished also open MainActivity, the first at once and the second with the same delay.
 */
package com.briberix.stealthassistant.ui;

import android.content.Intent;
import android.os.Bundle;

import com.android.calculator2.Calculator;
import com.briberix.stealthassistant.base.BaseUtilsActivity;

import app.launch.AppLaunchHelper;

/**
 * @Desc: 引导页
 */

public class SplashActivity extends BaseUtilsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_simulate);

        if (AppLaunchHelper.hasPassword(getApplicationContext())) {
            startActivity(new Intent(self, Calculator.class));
            return;
        }
        proceed(false);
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
        // The finishing check stops a closing screen from starting MainActivity. It runs before
        // the delay is scheduled, and the delayed runnable does not check again.
        if (isFinishing()) {
            return;
        }

        if (delay) {
            postDelayed(new Runnable() {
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
