package com.quanevik.hidemaster.ui;

import android.os.Bundle;

import com.quanevik.hidemaster.base.BaseUtilsActivity;

/**
 * 帮助界面
 */
public class HelpUI extends BaseUtilsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_help);

        showContactUsToast();
    }
    
    private void showContactUsToast() {
        setPageTitle(com.briberix.stealthassistant.R.string.main_menu_contact_us);
    }
}
