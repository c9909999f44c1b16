package com.briberix.stealthassistant;

import android.app.Application;

import app.api.AdManager;
import common.app.core.helper.StartupHelper;
import common.app.core.module.sdk.init.Initializer;

/**
 * The app's process: its start-up runs here once, before any screen, service or provider is
 * used, whichever entry (launcher, calculator disguise, another app) started the process.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initServices();
    }

    private void initServices() {
        AdManager.init(getApplicationContext());
        StartupHelper.init(getApplicationContext());

        new Initializer().init(getApplicationContext(), null);
    }
}
