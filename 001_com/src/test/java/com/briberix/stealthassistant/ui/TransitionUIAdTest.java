/*
 * Checks how TransitionUI gates launching an imported app behind ads. The first launch is free;
 * later launches show an offer dialog whose confirm leads to login or pay, and whose cancel plays
 * a reward ad or, when offline, toasts and closes. setUp waits until the ad space config is stored
 * in PrefsUtil, so TransitionUI reads the pushed settings and not an empty config. It also clears
 * the static reward ad so each test sees its own load.
 */
package com.briberix.stealthassistant.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.sdk.util.PrefsUtil;
import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.ad.AdActivity;
import com.briberix.stealthassistant.ui.login.controller.LoginActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.AdManager;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.util.Analytics;

/** TransitionUI's ads: free launches, the remove-ads offer and the reward ad. */
@RunWith(RobolectricTestRunner.class)
public class TransitionUIAdTest {

    private static final String DEMO = "com.example.demo";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.adConfig(app, true, 1, 1);
        TestSupport.waitFor(() -> !PrefsUtil.getString(app, AdManager.AD_SPACE_CONFIG, "").isEmpty());
        TestSupport.importDeviceApp(DEMO, DEMO);
        AdActivity.csjRewardVideoAd = null;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.server().setConfig(true, "", 3, 1);
    }

    private TransitionUI start() {
        return Robolectric.buildActivity(TransitionUI.class, new Intent(app, TransitionUI.class)
                .putExtra(TransitionUI.APP_NAME_EXTRA, "Demo").putExtra(TransitionUI.PACKAGE_EXTRA, DEMO)).setup().get();
    }

    /**
     * Takes the next intent from the Application's queue, where the launch of the imported app is
     * recorded.
     */
    private void assertLaunched() {
        assertEquals(DEMO + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Every dialog in these tests is reached through DialogHelper's current dialog.
     */
    private static void click(int id) {
        DialogHelper.getInstance().getDialog().findViewById(id).performClick();
    }

    @Test
    public void freeLaunchThenRemoveAdsOfferLeadsToLoginOrPay() {
        // The first launch needs no ad: the app starts at once.
        start();
        assertLaunched();

        // The second launch holds the app back and shows the offer; confirming while logged out
        // goes to login, flagged to continue on to pay.
        TransitionUI ui = start();
        assertNull(shadowOf(app).getNextStartedActivity());
        click(R.id.tv_confirm);
        Intent login = shadowOf(ui).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("go_pay_ui_tag", false));
        // 11 is the login request code; a cancelled login finishes TransitionUI without launching
        // the app.
        ui.onActivityResult(11, Activity.RESULT_CANCELED, null);
        assertTrue(ui.isFinishing());

        Analytics.setLoggedIn(true);
        ui = start();
        click(R.id.tv_confirm);
        assertEquals(PayUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
        Analytics.setVip(true);
        // VIP is set before the OK result for request 12, and that result is what launches the
        // app.
        ui.onActivityResult(12, Activity.RESULT_OK, null);
        assertLaunched();
    }

    @Test
    public void cancelOnlineShowsTheRewardAdWhoseCloseLaunches() throws Exception {
        // Raising the launch count first uses up the free launch, so the offer appears as soon as
        // the screen starts.
        AdManager.incLaunchTimes(app);
        start();
        // The reward ad loads asynchronously into the static field, so the test polls until it is
        // set.
        TestSupport.waitFor(() -> AdActivity.csjRewardVideoAd != null);
        click(R.id.tv_cancel);
        // Cancel shows the ad but launches nothing yet; the launch happens once the looper runs
        // the ad's close, which also clears the static field.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertLaunched();
        assertNull(AdActivity.csjRewardVideoAd);
    }

    @Test
    public void cancelOfflineToastsAndClosesAfterThreeSeconds() {
        AdManager.incLaunchTimes(app);
        TransitionUI ui = start();
        // With no active network, TransitionUI sees the device as offline when cancel is pressed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(R.id.tv_cancel);
        assertEquals(app.getString(R.string.please_use_it_online), ShadowToast.getTextOfLatestToast());
        // The screen is still open at 2900 ms and finished at 3000 ms, which pins the delay to
        // three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(ui.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ui.isFinishing());
    }
}
