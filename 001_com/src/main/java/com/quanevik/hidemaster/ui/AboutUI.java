package com.quanevik.hidemaster.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevik.hidemaster.base.BaseUtilsActivity;

import common.app.core.helper.AppConfig;

/**
 * 关于界面
 */
public class AboutUI extends BaseUtilsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_about);

        showLaunchPwdToast();
        showVersionText();
    }

    private void showLaunchPwdToast() {
        setPageTitle(com.briberix.stealthassistant.R.string.main_launch_pwd_set_toast_low);
    }

    public void showVersionText() {
        TextView versionTv = (TextView) findView(androidx.appcompat.R.id.add);
        versionTv.setText(getString(com.briberix.stealthassistant.R.string.user_login)
                .concat(AppConfig.getVersionName(getApplicationContext())));
    }
}
