/*
 * Exercises the login screen under Robolectric against the ApiServer from TestSupport. The first
 * test covers SMS-code login with its input checks, countdown and wrong-code answer; the second
 * covers WeChat and QQ login through the share SDK. Success is read from the activity finishing
 * with RESULT_OK and from the login state Analytics reports. Asynchronous answers are awaited by
 * polling the toast count or the finishing flag.
 */
package com.briberix.stealthassistant.ui.login.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.share.AuthManager;
import app.stealth.core.util.Analytics;
import stub.server.ApiServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private Application app;
    private ApiServer server;
    private LoginActivity ui;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.server();
        ui = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Compares the latest toast with a string resource followed by a suffix, which is the error
     * detail some failure toasts append.
     */
    private void assertToast(int res, String more) {
        assertEquals(app.getString(res) + more, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeLogin() throws Exception {
        TextView send = ui.findViewById(R.id.send_code_tv);
        // With no phone number typed, the send button only toasts a request for one.
        send.performClick();
        assertToast(R.string.user_please_input_mobile, "");
        String phone = "13900000001";
        // The number is padded with spaces, and the later lastCode(phone) lookup uses the bare
        // number, which shows the screen trims it.
        ui.usernameEt.setText(" " + phone + " ");
        ui.loginBtn.performClick();
        assertToast(R.string.user_please_input_verification_code, "");

        send.performClick();
        // Runs the posted main-thread work, so the countdown label is set before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("60s", send.getText().toString());
        assertFalse(send.isEnabled());
        // The code is requested asynchronously, so the test waits until the server has recorded
        // one for this number.
        TestSupport.waitFor(() -> server.lastCode(phone) != null);
        String code = server.lastCode(phone);

        // Five digits keep the login button disabled, while the six-digit codes below enable it.
        ui.verifyCodeEt.setText("12345");
        assertFalse(ui.loginBtn.isEnabled());
        // Picks a six-digit code sure to differ from the real one: 111111 if the real one is
        // 000000, and 000000 otherwise.
        ui.verifyCodeEt.setText(code.equals("000000") ? "111111" : "000000");
        assertTrue(ui.loginBtn.isEnabled());
        ui.loginBtn.performClick();
        // This is the third toast: the two input prompts came first, then the server's rejection,
        // whose text starts with "verify".
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("verify"));
        // A wrong code neither logs the user in nor closes the screen.
        assertFalse(Analytics.isLoggedIn() || ui.isFinishing());

        ui.verifyCodeEt.setText(code);
        ui.loginBtn.performClick();
        TestSupport.waitFor(ui::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        assertTrue(Analytics.isLoggedIn() && !Analytics.isVip() && !Analytics.getAccessToken().isEmpty());
    }

    @Test
    public void weChatAndQqLogin() throws Exception {
        ui.findViewById(R.id.iv_login_wechat).performClick();
        // WeChat is not in the Robolectric package manager, so the failure toast carries the
        // not-installed detail.
        assertToast(R.string.login_failed, "Is not installed");
        // After 400 ms of main-looper time, the loading dialog field must be null again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(ui.loadingDialog);

        // Registers QQ as installed, so QQ login gets past the install check and fails later with
        // the share-service error instead.
        TestSupport.installDeviceApp("com.tencent.mobileqq", "com.tencent.mobileqq", null);
        ui.findViewById(R.id.iv_login_qq).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertToast(R.string.login_failed, "share service unreachable");

        // what the Umeng SDK hands over once QQ authorizes the app
        Map<String, String> user = new HashMap<>();
        user.put("uid", "qq-open-id");
        user.put("accessToken", "qq-token");
        // Calls the listener directly with the uid and token map, as the SDK would after QQ
        // authorizes; the screen then logs in with them.
        new AuthManager.AuthListenerAdapter(SHARE_MEDIA.QQ, ui).onComplete(SHARE_MEDIA.QQ, 2, user);
        TestSupport.waitFor(ui::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        assertTrue(Analytics.isLoggedIn() && !Analytics.isVip());
    }
}
