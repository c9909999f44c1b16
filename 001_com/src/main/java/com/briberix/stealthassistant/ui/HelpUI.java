/*
 * Help screen that only inflates activity_help and titles the toolbar with the
 * main_menu_contact_us string.
 */
package com.briberix.stealthassistant.ui;

import android.os.Bundle;

import com.briberix.stealthassistant.base.BaseUtilsActivity;

/**
 * 帮助界面
 */
public class HelpUI extends BaseUtilsActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_help);

        setupTitle();
    }
    
    private void setupTitle() {
        setToolbarTitle(com.briberix.stealthassistant.R.string.main_menu_contact_us);
    }
}
