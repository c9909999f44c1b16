/*
 * Shows the bundled PrivacyPolicy.html asset in a WebView that is built in code and added to a
 * LinearLayout from the layout. The toolbar title comes from the "TITLE" intent extra, so the
 * launching screen chooses it. Any exception while building or attaching the page is logged with
 * its message, and the screen then stays without the page.
 */
package com.briberix.stealthassistant.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.briberix.stealthassistant.base.BaseUtilsActivity;

import app.api.Logger;

public class PrivacyPolicyUI extends BaseUtilsActivity {

    public String tag = PrivacyPolicyUI.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briberix.stealthassistant.R.layout.activity_privacy_policy);

        setupTitle();
        loadPolicyPage();
    }

    private void setupTitle() {
        setToolbarTitle(getIntent().getStringExtra("TITLE"));
    }

    public void loadPolicyPage() {
        try {
            WebView webView = new WebView(getApplicationContext());
            webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            WebSettings settings = webView.getSettings();
            settings.setSupportZoom(true);
            settings.setTextZoom(80);

            webView.loadUrl("file:///android_asset/PrivacyPolicy.html");

            // The container is found by the Material id navigation_header_container, so
            // activity_privacy_policy must hold a LinearLayout with that id.
            LinearLayout container = findCachedView(com.google.android.material.R.id.navigation_header_container);
            container.addView(webView);
        } catch (Exception ex) {
            Logger.logError(tag, ex.getMessage());
        }

    }
}
