/*
 * Drives the feedback screen under Robolectric against the ApiServer from TestSupport, covering
 * submitting blank or padded text and leaving with or without a draft. setUp gets the server and
 * builds a fresh activity for each test. Toasts are read through ShadowToast, and the leave
 * question is read through the DialogHelper singleton's current dialog.
 */
package com.briberix.stealthassistant.ui.feedback.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.TestSupport;

import app.stealth.core.ui.dialog.DialogHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUITest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private FeedbackUI screen;

    @Before
    public void setUp() throws Exception {
        // Obtained before the activity is built; the first test reads what it received through
        // feedbacks().
        server = TestSupport.server();
        screen = Robolectric.buildActivity(FeedbackUI.class).setup().get();
    }

    private void type(String text) {
        ((EditText) screen.findViewById(R.id.et_feedback)).setText(text);
    }

    @Test
    public void emptyTextSendsNothingTypedTextReachesTheServer() throws Exception {
        // Whitespace alone counts as empty, so the screen only toasts the empty hint and stays
        // open.
        type("   ");
        screen.findViewById(R.id.btn_submit_feedback).performClick();
        assertEquals(app.getString(R.string.main_dialog_feedback_hint_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The nanoTime suffix makes the text unique, so the contains check cannot match feedback
        // left earlier on the server.
        String text = "slow start " + System.nanoTime();
        // Leading spaces and a trailing newline are added, so the server holding the bare text
        // shows the screen trims before sending.
        type("  " + text + "\n");
        screen.findViewById(R.id.btn_submit_feedback).performClick();
        // Submitting completes asynchronously, and the screen finishing is what marks the request
        // as done.
        TestSupport.waitFor(() -> screen.isFinishing());
        assertTrue(server.feedbacks().contains(text));
        assertEquals(app.getString(R.string.main_dialog_feedback_commit_ok), ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());   // no answer to a request for the empty text
    }

    @Test
    public void leavingWithTextAsksEmptyLeavesAtOnce() {
        type("draft");
        screen.findViewById(R.id.iv_back).performClick();
        // A back press with a draft raises its question through the DialogHelper singleton, which
        // is where the test finds the dialog.
        AlertDialog dialog = DialogHelper.getInstance().getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.whether_to_quit_editing),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();      // continue editing
        assertFalse(screen.isFinishing());
        assertEquals("draft", ((EditText) screen.findViewById(R.id.et_feedback)).getText().toString());

        screen.findViewById(R.id.iv_back).performClick();
        DialogHelper.getInstance().getDialog().findViewById(R.id.tv_cancel).performClick();  // quit
        assertTrue(screen.isFinishing());

        // A second, fresh activity has an empty field. The shown-dialog count is taken before its
        // back press, so any new question would appear as a difference.
        FeedbackUI empty = Robolectric.buildActivity(FeedbackUI.class).setup().get();
        int dialogs = ShadowDialog.getShownDialogs().size();
        empty.findViewById(R.id.iv_back).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());   // empty: no question
    }
}
