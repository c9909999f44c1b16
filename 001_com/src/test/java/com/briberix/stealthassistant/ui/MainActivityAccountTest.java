/*
 * Drives MainActivity through one logged-in account's whole cycle under Robolectric. The VIP icon
 * starts the pay screen for a result, and an OK result hides the icon. Tapping the user label asks
 * for sign-out through the shared DialogHelper dialog, and after sign-out the same label starts
 * login for a result. Login, VIP and token state are static values in Analytics, so each check
 * reads them right after the click that changes them.
 */
package com.briberix.stealthassistant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.ui.login.controller.LoginActivity;
import com.briberix.stealthassistant.ui.pay.controller.PayUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.util.Analytics;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {

    @Test
    public void vipUserSignsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.hostWorkService(app);
        TestSupport.login(app);
        // setup() runs create, start and resume, so the label already shows the logged-in state
        // set just above.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        TextView user = main.findViewById(R.id.tv_user);
        View vipIcon = main.findViewById(R.id.iv_right);
        assertEquals(app.getString(R.string.user_sign_out), user.getText().toString());
        vipIcon.performClick();
        ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        // Class name and request code are joined into one string, so a failure shows both at once;
        // 12 is the pay request code and 11 the login code checked at the end.
        assertEquals(PayUI.class.getName() + " 12", next.intent.getComponent().getClassName() + " " + next.requestCode);
        Analytics.setVip(true); // as the paid order's user info leaves it (PayUITest)
        // The OK result by itself does not hide the icon; the VIP flag from the previous line must
        // already be true when the result is delivered.
        shadowOf(main).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, vipIcon.getVisibility());

        user.performClick();
        AlertDialog dialog = DialogHelper.getInstance().getDialog();
        assertEquals(app.getString(R.string.sign_out_tips), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // One assertion covers every part of the cleared session: login flag, VIP flag and a token
        // that must be empty rather than just changed.
        assertFalse(Analytics.isLoggedIn() || Analytics.isVip() || !Analytics.getAccessToken().isEmpty());
        assertEquals(app.getString(R.string.user_login), user.getText().toString());
        assertEquals(View.VISIBLE, vipIcon.getVisibility());
        assertEquals(app.getString(R.string.user_signed_out), ShadowToast.getTextOfLatestToast());

        user.performClick();
        next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName() + " 11", next.intent.getComponent().getClassName() + " " + next.requestCode);
        screen.destroy(); // leaves the shared EventBus
    }
}
