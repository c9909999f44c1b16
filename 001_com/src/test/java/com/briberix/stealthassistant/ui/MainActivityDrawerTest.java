/*
 * Checks MainActivity's drawer entries, its version check and its ad prompt bar against two local
 * servers. One is the shared ApiServer stub, whose config, ads and latest version the tests set
 * and tearDown resets. The other is a loopback HttpServer that answers every path with the same
 * small PNG. Drawer clicks are read back as the next started intent, and in-app targets are built
 * from that intent so their views can be inspected. The update and ad tests poll with
 * TestSupport.waitFor because their results arrive asynchronously.
 */
package com.briberix.stealthassistant.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.ui.dialog.TextRoundProgress;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Base64;

import app.stealth.core.ui.dialog.DialogHelper;
import stub.server.ApiServer;

/** MainActivity's drawer pages, update check and ad prompt bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {

    /**
     * Body served for every request to the file server; its length is also what the update test
     * expects the downloaded installer file to have.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.clearAds();
        // Ad settings are pushed before every test; the prompt bar test pushes its own values over
        // these before starting the activity.
        TestSupport.adConfig(app, true, 3, 1);
        TestSupport.hostWorkService(app);
        // Port 0 lets the system choose a free loopback port, which fileUrl reads back after
        // binding.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One handler serves both the update download and the ad image; the declared length
        // matches the bytes written, so clients see a complete response.
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(PNG);
            }
        });
        files.start();
    }

    @After
    public void tearDown() throws Exception {
        // The file server stops with no delay, and the stub server goes back to the values the
        // other tests start from, so an ad or newer version set here cannot leak into them.
        files.stop(0);
        server.clearAds();
        server.setConfig(true, "", 3, 1);
        server.setLatestVersion(null, "", "");
    }

    private String fileUrl(String name) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/" + name;
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the click starts nothing, which lets a test tell a toast fallback apart
     * from a launch.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fails early if the intent targets a different class, then builds the real activity from that
     * same intent so its extras reach it.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void aboutHelpPrivacyPolicyAndUserAgreementOpenTheirPages() {
        MainActivity main = start();
        AboutUI about = open(click(main, R.id.tv_about), AboutUI.class);
        // The shown version is the prefix plus 1.0.0, the same version the update test treats as
        // current.
        assertEquals(main.getString(R.string.about_version_prefix) + "1.0.0", text(about.findViewById(R.id.add)));
        open(click(main, R.id.tv_help), HelpUI.class);
        PrivacyPolicyUI policy = open(click(main, R.id.tv_privacy_policy), PrivacyPolicyUI.class);
        assertEquals(main.getString(R.string.main_menu_privacy_policy), text(policy.findViewById(R.id.tv_tb_title)));
        ViewGroup container = policy.findViewById(R.id.navigation_header_container);
        // The WebView is the container's first child, so its last loaded asset URL is read through
        // its shadow.
        assertEquals("file:///android_asset/PrivacyPolicy.html",
                shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl());
        PrivacyPolicyUI agreement = open(click(main, R.id.tv_user_agreement), PrivacyPolicyUI.class);
        assertEquals(main.getString(R.string.user_agreement), text(agreement.findViewById(R.id.tv_tb_title)));
    }

    @Test
    public void followUsAndContactUsOpenTheAppElseAFallback() throws Exception {
        MainActivity main = start();
        // With the video app absent, follow-us falls back to VideoUI and passes the web profile
        // URL as an extra; once the package is installed below, the same click sends an
        // ACTION_VIEW deep link instead.
        assertEquals("https://www.douyin.com/share/user/1234567890",
                open(click(main, R.id.tv_follow_us), VideoUI.class).getIntent().getStringExtra(VideoUI.VIDEO_URL_EXTRA));
        TestSupport.installDeviceApp("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme", null);
        Intent douyin = click(main, R.id.tv_follow_us);
        assertEquals(Intent.ACTION_VIEW, douyin.getAction());
        assertEquals("snssdk1128://user/profile/1234567890", douyin.getDataString());

        // Without the chat app installed, contact-us starts nothing and only shows a toast.
        assertNull(click(main, R.id.tv_contact_us));
        assertEquals(main.getString(R.string.please_install_qq), ShadowToast.getTextOfLatestToast());
        TestSupport.installDeviceApp("com.tencent.mobileqq", "com.tencent.mobileqq", null);
        String link = click(main, R.id.tv_contact_us).getDataString();
        // Only the scheme and encoded host prefix are fixed, and the full link is the failure
        // message so a mismatch shows it.
        assertTrue(link, link.startsWith("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com"));
    }

    @Test
    public void checkUpdateSaysUpToDateOrDownloadsAndInstallsTheNewVersion() throws Exception {
        TestSupport.forgetFileProviderFolders();
        server.setLatestVersion("1.0", "", "");   // the same as 1.0.0: versions compare part by part
        // This dialog is the baseline: starting the activity while the server reports an equal
        // version must neither toast nor replace it.
        Dialog before = DialogHelper.getInstance().getDialog();
        MainActivity main = start();
        TestSupport.settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, DialogHelper.getInstance().getDialog());

        click(main, R.id.tv_check_update);
        // The toast only appears after the asynchronous version request, so the test polls instead
        // of asserting at once.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

        // Compared part by part, 1.0.10 against 1.0.0 first differs in the third part, and 10 > 0
        // makes it newer.
        server.setLatestVersion("1.0.10", fileUrl("app-1.0.10.apk"), "Fixes");
        click(main, R.id.tv_check_update);
        TestSupport.waitFor(() -> DialogHelper.getInstance().getDialog() != before);
        Dialog offer = DialogHelper.getInstance().getDialog();
        // The offer text is the formatted version line, then a newline, then the server's notes.
        assertEquals(main.getString(R.string.update_found, "1.0.10") + "\nFixes", text(offer.findViewById(R.id.tv_content)));
        offer.findViewById(R.id.tv_confirm).performClick();
        // The progress dialog does not go through DialogHelper, so it is taken from ShadowDialog's
        // latest.
        Dialog progress = ShadowDialog.getLatestDialog();
        TextRoundProgress ring = progress.findViewById(R.id.trp_download);
        Intent[] install = new Intent[1];
        // A one-slot array lets the lambda keep the intent it polled for; polling ends when the
        // downloaded file is handed to the installer.
        TestSupport.waitFor(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The saved file's length equals the served PNG, which shows the whole body was written.
        assertEquals(PNG.length, TestSupport.installerApkLength(install[0]));
        // Once the download completes, the ring reads 100 and the progress dialog is no longer
        // showing.
        assertEquals(100, ring.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void promptBarShowsTheServersAdOpensItAndCloses() throws Exception {
        // These ad settings differ from setUp's only in the last value, and they are applied
        // before start() so the activity reads them at launch.
        TestSupport.adConfig(app, true, 3, 0);
        server.addAd("https://ads.example/landing", fileUrl("ad.png"));
        MainActivity main = start();
        View bar = main.findViewById(R.id.fl_app_prompt);
        View image = main.findViewById(R.id.iv_app_prompt);
        // The bar becomes visible only after the ad list and its image have been fetched.
        TestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The landing URL is stored in the image view's tag, and the click opens that tag as an
        // ACTION_VIEW intent.
        assertEquals("https://ads.example/landing", image.getTag());
        Intent open = click(main, R.id.iv_app_prompt);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://ads.example/landing", open.getDataString());
        main.findViewById(R.id.iv_close).performClick();
        // Hiding is animated: the bar is still visible right after the close click and gone after
        // 400 ms of main-looper time.
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
