/*
 * Exercises the WebViewClient that VideoUI installs by calling shouldOverrideUrlLoading directly
 * with each kind of URL, then checking what was loaded or started. Every call shown returns true,
 * so the WebView never navigates by itself. Depending on the URL, the result is a dropped request,
 * a store page, an app launch, a reload in the WebView or an outside intent. The test moves
 * lastSchemeTime back by hand to get past the window in which a repeated app-scheme link is
 * ignored.
 */
package com.briberix.stealthassistant.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.briberix.stealthassistant.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** VideoUI's link rules (the follow-us page when Douyin is not installed). */
@RunWith(RobolectricTestRunner.class)
public class VideoUITest {

    @Test
    public void linkRules() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoUI ui = Robolectric.buildActivity(VideoUI.class, new Intent(app, VideoUI.class)
                .putExtra(VideoUI.VIDEO_URL_EXTRA, "https://www.douyin.com/share/user/1")).setup().get();
        // The URL passed as the extra is loaded into the WebView on start.
        assertEquals("https://www.douyin.com/share/user/1", shadowOf(ui.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(ui.webView).getWebViewClient();
        ShadowApplication started = shadowOf(app);

        // Requests to these two hosts are swallowed: handled, with nothing started.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "https://s9.pstatp.com/x.js"));
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "https://d.dyvideotape.com/v"));
        assertNull(started.getNextStartedActivity());

        String profile = "snssdk1128://user/profile/1";
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, profile));
        // With the app missing, the profile scheme opens the store page for the lite package.
        assertEquals("market://details?id=com.ss.android.ugc.aweme.lite", started.getNextStartedActivity().getDataString());
        // An immediate repeat of the same scheme is dropped, because it comes too soon after the
        // last one.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, profile));
        assertNull(started.getNextStartedActivity());
        // Moving the stored time back 1000 ms puts the next scheme call outside that window.
        ui.lastSchemeTime -= 1000;
        TestSupport.installDeviceApp("com.ss.android.ugc.aweme.lite", "com.ss.android.ugc.aweme.lite", null);
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, profile));
        assertEquals("com.ss.android.ugc.aweme.lite", started.getNextStartedActivity().getComponent().getPackageName());
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        // Besides launching the now-installed app, the handler puts a web profile link on the
        // clipboard.
        assertEquals("https://www.douyin.com/share/user/100000000000001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // A pkg query parameter in a download link leads to that package's store page.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "https://x.example/dl?pkg=com.kuaishou.nebula"));
        assertEquals("market://details?id=com.kuaishou.nebula", started.getNextStartedActivity().getDataString());
        TestSupport.installDeviceApp("com.kuaishou.nebula", "com.kuaishou.nebula", null);
        // Once that package is installed, its own scheme is handled without starting any activity.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "kwai://open/com.kuaishou.nebula"));
        assertNull(started.getNextStartedActivity());

        // Plain links on the video site are reloaded inside the WebView instead of being passed
        // out.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "http://www.douyin.com/next"));
        assertEquals("http://www.douyin.com/next", shadowOf(ui.webView).getLastLoadedUrl());
        assertNull(started.getNextStartedActivity());

        // Any other scheme goes out as a view intent carrying FLAG_ACTIVITY_NEW_TASK.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "weixin://dl/chat"));
        Intent other = started.getNextStartedActivity();
        assertEquals("weixin://dl/chat", other.getDataString());
        assertTrue((other.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
