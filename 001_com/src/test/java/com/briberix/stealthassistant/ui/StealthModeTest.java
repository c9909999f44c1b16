/*
 * Covers the calculator disguise. SplashActivity chooses between MainActivity and the Calculator,
 * and the first grid item sets a password that moves the enabled launcher entry from the splash to
 * the Hide component. Typing the password as a calculation unlocks the app, and a return from the
 * background shows the Calculator again. The password is kept in AppLaunchHelper and the entry
 * states in PackageManager, so the tests read them there instead of from views. setUp resets two
 * static BaseUtilsActivity flags so one test's values cannot steer the next.
 */
package com.briberix.stealthassistant.ui;

import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
import static android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
import static com.briberix.stealthassistant.TestSupport.itemView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calculator2.Calculator;
import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.base.BaseUtilsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.launch.AppLaunchHelper;

import java.time.Duration;
import java.util.Collections;

/** The start, the calculator disguise and stealth mode on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StealthModeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    /**
     * These are the two launcher entries whose enabled states the password switches between;
     * checks read them back from PackageManager.
     */
    private final ComponentName splash = new ComponentName(app, SplashActivity.class);
    private final ComponentName hide = new ComponentName(app, "com.briberix.stealthassistant.Hide");

    @Before
    public void setUp() {
        TestSupport.hostWorkService(app);
        BaseUtilsActivity.returnToCalculator = false;
        BaseUtilsActivity.isLaunchingExternal = false;
    }

    /**
     * Returns null when nothing was started, so a test can assert that an activity stayed where it
     * was.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static RecyclerView grid(Activity main) {
        return main.findViewById(R.id.rv_app_list);
    }

    @Test
    public void splashOpensMainAfterItsDelayOrTheCalculatorWithAPassword() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(next(first));
        // Nothing starts at once; after 1200 ms of main-looper time the splash has started
        // MainActivity, so its delay is no longer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(MainActivity.class.getName(), next(first));
        AppLaunchHelper.savePassword(app, "1234");
        // With a password saved, a fresh splash starts the Calculator straight away without
        // waiting out the delay.
        assertEquals(Calculator.class.getName(), next(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    @Test
    public void settingAPasswordSwitchesTheLauncherEntryToTheCalculator() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a password, the first grid item opens the set-password dialog.
        itemView(grid(main), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each bad entry leaves the dialog open and gives its own toast: empty, not four digits,
        // then mismatched; none of them stores a password.
        assertEquals("密码不能为空", submit(dialog, "", "1234"));
        assertEquals("请输入4位数字密码", submit(dialog, "123", "1234"));
        assertEquals("两次输入的密码不一致", submit(dialog, "1234", "4321"));
        assertFalse(AppLaunchHelper.hasPassword(app));
        assertEquals("密码设置成功", submit(dialog, "1234", "1234"));
        assertTrue(AppLaunchHelper.isPassword(app, "1234"));
        // After a successful save, a second dialog's positive button confirms the switch, and the
        // component change lands once the looper idles.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(splash));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(hide));
        assertTrue(main.isFinishing());
    }

    /**
     * Fills both fields, presses the positive button and returns the latest toast; if a press
     * showed no toast, the earlier text would come back.
     */
    private static String submit(Dialog dialog, String pwd, String repeat) {
        ((EditText) dialog.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) dialog.findViewById(R.id.et_r_pwd)).setText(repeat);
        dialog.findViewById(android.R.id.button1).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void calculatorComputesAndOpensMainWithTheImportedAppsOnlyOnThePassword() throws Exception {
        AppLaunchHelper.savePassword(app, "1234");
        TestSupport.importDeviceApp("com.example.notes", "Notes");
        Calculator calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        TextView formula = calculator.findViewById(R.id.formula);
        // 123 + 4 evaluates to 127, an ordinary result that neither starts an activity nor
        // finishes the calculator.
        press(calculator, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.op_add, R.id.digit_4, R.id.eq);
        assertEquals("127", formula.getText().toString());
        assertTrue(next(calculator) == null && !calculator.isFinishing());
        // clr empties the formula so 1234 stands alone; equals on the saved password starts
        // MainActivity and finishes the calculator.
        press(calculator, R.id.clr, R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4, R.id.eq);
        Intent main = shadowOf(calculator).getNextStartedActivity();
        assertTrue(calculator.isFinishing());
        // MainActivity is built from the calculator's intent; the grid holds the stealth item plus
        // the one imported app, so the count reaches 2 once loading ends.
        RecyclerView grid = grid(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals("Notes", ((TextView) itemView(grid, 1).findViewById(R.id.tv_app_name)).getText().toString());
    }

    /**
     * Taps each key view in the order given, as a user would.
     */
    private static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    @Test
    public void returnFromTheBackgroundShowsTheCalculatorButNotAfterAnAppLaunch() throws Exception {
        AppLaunchHelper.savePassword(app, "1234");
        TestSupport.importDeviceApp("com.example.notes", "Notes");
        // Reporting the process as cached makes the resumes below count as returns from the
        // background.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Item 1 is the imported app, and tapping it starts TransitionUI; the first return after
        // such a launch must not show the calculator.
        itemView(grid(main), 1).performClick();
        assertEquals(TransitionUI.class.getName(), next(main));
        // The first background round trip after the app launch starts nothing, and the second one
        // starts the Calculator.
        controller.pause().stop().restart().resume();
        assertNull(next(main));
        controller.pause().stop().restart().resume();
        Intent calculator = shadowOf(main).getNextStartedActivity();
        assertEquals(Calculator.class.getName(), calculator.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, so it proves go_main was
        // sent as false.
        assertFalse(calculator.getBooleanExtra("go_main", true));
    }

    @Test
    public void tappingTheItemWithAPasswordClosesStealthMode() {
        AppLaunchHelper.savePassword(app, "1234");
        // Disabling the splash and enabling Hide puts the app in stealth mode before the screen
        // starts, so the first item shows the close label.
        pm.setComponentEnabledSetting(splash, COMPONENT_ENABLED_STATE_DISABLED, 0);
        pm.setComponentEnabledSetting(hide, COMPONENT_ENABLED_STATE_ENABLED, 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = itemView(grid(main), 0).findViewById(R.id.tv_app_name);
        assertEquals("关闭隐身模式", name.getText().toString());
        itemView(grid(main), 0).performClick();
        // A single tap, with no confirm dialog, clears the password, restores both entries and
        // finishes the screen.
        assertFalse(AppLaunchHelper.hasPassword(app));
        assertEquals(COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(splash));
        assertEquals(COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(hide));
        assertTrue(main.isFinishing());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only an ACTION_DOWN event is sent: the first one shows the press-again toast and keeps
        // the activity, and the second, sent right after, finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
