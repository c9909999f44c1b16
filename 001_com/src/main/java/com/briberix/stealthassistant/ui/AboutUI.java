/*
 * About screen that titles the toolbar and fills a text view with a version prefix string followed
 * by the version name AdManager.getAppVersionName reports for the application context.
 */
package com.briberix.stealthassistant.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.briberix.stealthassistant.base.BaseUtilsActivity;

import app.api.AdManager;

/**
 * 关于界面
 */
public class AboutUI extends BaseUtilsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_about);

        setupTitle();
        showVersionText();
    }

    private void setupTitle() {
        setToolbarTitle(com.briberix.stealthassistant.R.string.main_menu_about);
    }

    public void showVersionText() {
        // The lookup uses androidx.appcompat.R.id.add, so activity_about must hold a TextView with
        // that id for setText to work.
        TextView versionTv = findCachedView(androidx.appcompat.R.id.add);
        versionTv.setText(getString(com.briberix.stealthassistant.R.string.about_version_prefix)
                .concat(AdManager.getAppVersionName(getApplicationContext())));
    }
}
