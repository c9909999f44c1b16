package app.stealth.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;
import com.briberix.stealthassistant.base.BaseUtilsActivity;
import com.briberix.stealthassistant.ui.AboutUI;
import com.briberix.stealthassistant.ui.HelpUI;

import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screen helpers: the two-option dialog and the activity stack. */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    @Before
    public void setUp() {
        AppManager.getInstance().exitApp();
    }

    @Test
    public void dialogClicksDismissAndReachTheCurrentListener() {
        Activity activity = Robolectric.buildActivity(HelpUI.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        DialogHelper helper = DialogHelper.getInstance();
        for (int id : new int[]{R.id.tv_confirm, R.id.tv_cancel}) {
            helper.show(activity, id == R.id.tv_cancel ? "T" : "", "body", "yes", "no", Gravity.CENTER,
                    R.layout.dialog_two_options, true);
            helper.setListener(new DialogListener() {
                @Override
                public void onConfirm() {
                    calls.append("confirm;");
                }

                @Override
                public void cancel() {
                    calls.append("cancel;");
                }
            });
            AlertDialog dialog = helper.getDialog();
            TextView title = dialog.findViewById(R.id.tv_title);
            TextView content = dialog.findViewById(R.id.tv_content);
            assertEquals(id == R.id.tv_cancel ? View.VISIBLE : View.GONE, title.getVisibility());
            assertEquals("body", content.getText().toString());
            assertEquals(Gravity.CENTER, content.getGravity());
            assertEquals("yes", ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
            assertEquals("no", ((TextView) dialog.findViewById(R.id.tv_cancel)).getText().toString());
            dialog.findViewById(id).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("confirm;cancel;", calls.toString());
    }

    @Test
    public void stackFinishesByExactClass() {
        Activity help1 = Robolectric.buildActivity(HelpUI.class).setup().get();
        Activity help2 = Robolectric.buildActivity(HelpUI.class).setup().get();
        Activity about = Robolectric.buildActivity(AboutUI.class).setup().get();
        AppManager manager = AppManager.getInstance();
        manager.finishActivity(BaseUtilsActivity.class);
        assertFalse(help1.isFinishing() || help2.isFinishing() || about.isFinishing());
        manager.finishActivity(HelpUI.class);
        assertTrue(help1.isFinishing() && help2.isFinishing());
        assertFalse(about.isFinishing());

        Activity help3 = Robolectric.buildActivity(HelpUI.class).setup().get();
        manager.finishAllExcept(AboutUI.class);
        assertTrue(help3.isFinishing());
        assertFalse(about.isFinishing());
        manager.exitApp();
        assertTrue(about.isFinishing());
    }
}
