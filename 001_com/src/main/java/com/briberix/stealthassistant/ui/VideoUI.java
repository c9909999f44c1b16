/*
 * Shows a web page whose URL arrives in VIDEO_URL_EXTRA, inside a WebView built in code and added
 * to the video_ll container. The view's client sorts each navigation: two hosts are blocked, a
 * custom scheme opens a specific app after copying a fixed link to the clipboard (or opens its
 * market page), a URL ending in another package name opens that package's market page, http and
 * https stay in the WebView, and anything else goes to the system. lastSchemeUrl and
 * lastSchemeTime keep state across navigations to drop quick repeats of the custom scheme.
 * onDestroy hands the WebView to WebViewManager for release.
 */
package com.briberix.stealthassistant.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;

import app.api.Logger;
import app.share.UmengHelper;
import app.core.base.util.MarketUtil;
import app.core.base.util.WebViewManager;

public class VideoUI extends BaseUtilsActivity {
    public String TAG = VideoUI.class.getSimpleName();
    /**
     * Stays null until showWebPage builds it; it remains null when the URL is missing or creation
     * fails.
     */
    public WebView webView;
    public static final String VIDEO_URL_EXTRA = "VIDEO_HTML_URL";
    /**
     * Debounce state for the custom scheme: the last handled URL and its time in milliseconds.
     * Their starting values let the first scheme URL through.
     */
    public String lastSchemeUrl="";
    public long lastSchemeTime=0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        loadVideoFromIntent();
    }

    @Override
    public void onDestroy() {
        // Release runs before super.onDestroy, and it also runs when webView was never created.
        WebViewManager.getInstance().release(webView);
        super.onDestroy();
    }

    @Override
    public void finishSelf() {
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadVideoFromIntent() {
        Intent i = getIntent();
        String url = i.getStringExtra(VIDEO_URL_EXTRA);
        // With no URL, the screen stays empty and no WebView is created.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        showWebPage(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebPage(String url) {
        // Hides the other player layout so that only the web page container shows.
        findCachedView(R.id.jz_video_ll).setVisibility(View.GONE);
        final LinearLayout groupLayout= findCachedView(R.id.video_ll);
        // 新建一个WebView实例，并设置拦截器
        try {
            // Built with the application context; if construction throws, a toast is shown and the
            // null check below ends the setup.
            webView = new WebView(getApplicationContext());
            webView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            Logger.logError(TAG, e.getMessage());
            showToast(getString(R.string.page_parameter_error));
        }

        if (webView == null) {
            return;
        }

        webView.setVerticalFadingEdgeEnabled(false);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        WebSettings webSettings = webView.getSettings();

        // Set web view settings
        webSettings.setAllowFileAccess(true);
        // Wide viewport together with overview mode fits the page to the screen width; DOM storage
        // lets page scripts use localStorage.
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Reject pages whose certificate fails validation
                handler.cancel();
            }

            // Both interceptor overloads defer to the default, so no resource request is changed.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    // Returning false lets the WebView handle an empty URL itself.
                    return false;
                }
                // Navigations to these two hosts are consumed and nothing is loaded.
                if (url.startsWith("https://d.dyvideotape.com") || url.startsWith("https://s9.pstatp.com")) {
                    return true;
                }
                if (url.startsWith("snssdk1128:")) {
                    long now=System.currentTimeMillis();
                    // The same URL within 1000 ms is dropped. For example, if it is handled at
                    // t=5000, a repeat at 5600 (600 ms later) is ignored, while one at 6200 (1200
                    // ms later) is handled and resets the time. A different URL is always handled.
                    if(now-lastSchemeTime<1000L&&lastSchemeUrl.equals(url)){
                        return true;
                    }else{
                        lastSchemeTime=now;
                        lastSchemeUrl=url;
                    }
                    // If the package is installed, the fixed link is put on the clipboard and the
                    // app's launch intent is started. If it is not installed, its market page
                    // opens.
                    if (UmengHelper.isPackageInstalled(getApplicationContext(), "com.ss.android.ugc.aweme.lite")) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.ss.android.ugc.aweme.lite");
                        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        if (launchIntent != null&&cm!=null) {
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ClipData clipData = ClipData.newPlainText(null,
                                    "https://www.douyin.com/share/user/100000000000001");
                            cm.setPrimaryClip(clipData);

                            try {
                                startActivity(launchIntent);
                            }catch (Exception e){
                                Logger.logError(TAG,"launch com.ss.android.ugc.aweme.lite error",e);
                            }
                        }
                    } else {
                        MarketUtil.openMarket(getApplicationContext(), "com.ss.android.ugc.aweme.lite");
                    }
                    return true;
                } else if (url.endsWith("com.kuaishou.nebula")) {
                    // When the package is already installed, nothing happens, but the navigation
                    // is still consumed.
                    if (!UmengHelper.isPackageInstalled(getApplicationContext(), "com.kuaishou.nebula")) {
                        MarketUtil.openMarket(getApplicationContext(), "com.kuaishou.nebula");
                    }
                    return true;
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // http and https pages load in this same WebView; true is returned because the
                    // load is started here.
                    view.loadUrl(url);
                    return true;
                }

                // Otherwise allow the OS to handle it
                try {
                    // Any other scheme is sent as ACTION_VIEW; if no activity can take it, the
                    // error is only logged and the navigation is still consumed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    Logger.logError(TAG, e.getMessage());
                }
                return true;
            }
        });

        // display web url
        webView.loadUrl(url);
        // The WebView joins the layout only after the load has started.
        groupLayout.addView(webView);
    }
}
