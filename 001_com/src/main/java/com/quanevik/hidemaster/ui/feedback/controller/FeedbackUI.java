/*
 * Collects a free-text feedback message and sends it through FeedbackSender when the trimmed text
 * is non-empty, closing the screen on success. Leaving with unsent text first asks for
 * confirmation in a two-option dialog, while an empty box closes at once; every close path goes
 * through finish, which also hides the keyboard.
 */
package com.quanevik.hidemaster.ui.feedback.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import app.api.ApiClient;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import core.app.main.ui.feedback.api.FeedbackSender;
import app.stealth.core.util.ToastUtils;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;

public class FeedbackUI extends BaseUtilsActivity {

    public EditText feedbackInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupTitle();
        setupSubmitButton();
    }

    private void setupTitle() {
        setToolbarTitle(R.string.main_menu_feedback);
    }

    private void setupSubmitButton() {
        // The field must be bound before any click, since getTrimmedText and finishSelf both read
        // it.
        feedbackInput = findCachedView(R.id.et_feedback);
        setClickListenerById(R.id.btn_submit_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = getTrimmedText();
                if (TextUtils.isEmpty(text)) {
                    showToast(getString(R.string.main_dialog_feedback_hint_empty));
                } else {
                    // On error the screen stays open with the typed text intact, so it can be sent
                    // again.
                    FeedbackSender.send(getApplicationContext(), text, new ApiClient.Callback() {
                        @Override
                        public void onSuccess(String response) {
                            ToastUtils.showToast(R.string.main_dialog_feedback_commit_ok);
                            FeedbackUI.this.finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils.showToast(R.string.main_dialog_feedback_commit_error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Whitespace-only input trims to an empty string, so it counts as empty both for sending and
     * for the leave check.
     */
    private String getTrimmedText() {
        return feedbackInput.getText().toString().trim();
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
    }

    @Override
    public void finishSelf() {
        // Nothing typed means nothing to lose, so the screen closes without asking.
        if (TextUtils.isEmpty(getTrimmedText())) {
            finish();
            return;
        }
        DialogHelper dialog = DialogHelper.getInstance();
        dialog.show(self, "", getString(R.string.whether_to_quit_editing), getString(R.string.continue_editing), getString(R.string.quit),
                Gravity.CENTER, R.layout.dialog_two_options, true);
        dialog.setListener(new DialogListener() {

            // Does nothing, so the editor stays open with its text; only the cancel callback
            // closes the screen.
            @Override
            public void onConfirm() {

            }

            @Override
            public void cancel() {
                finish();
            }
        });
    }
}
