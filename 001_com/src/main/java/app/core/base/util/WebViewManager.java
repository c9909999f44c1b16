/*
 * Process-wide singleton that tears down WebViews.
 */
package app.core.base.util;

import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

public final class WebViewManager {

    private static final WebViewManager INSTANCE = new WebViewManager();

    private WebViewManager() {
    }

    public static WebViewManager getInstance() {
        return INSTANCE;
    }

    /** Detaches the WebView from its parent, stops loading and destroys it; null-safe. */
    public void release(WebView webView) {
        if (webView == null) {
            return;
        }
        // Removing the view from its parent first keeps the view tree from holding a destroyed
        // WebView; a parent that is not a ViewGroup is left alone.
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
