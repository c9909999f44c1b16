/*
 * Lets the user type feedback and send it. Input that is empty after trimming is refused with a
 * toast. Otherwise FeedbackSender sends it: on success a toast is shown and the screen closes, and
 * on error a toast is shown and the text stays. finishSelf asks for confirmation when unsent text
 * would be lost, and finish also hides the keyboard.
 */
package com.briberix.stealthassistant.ui.feedback.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.briberix.stealthassistant.R;
import com.briberix.stealthassistant.base.BaseUtilsActivity;

import app.api.ApiClient;
import app.stealth.core.ui.dialog.DialogHelper;
import app.stealth.core.ui.dialog.DialogListener;
import core.app.main.ui.feedback.api.FeedbackSender;
import app.stealth.core.util.ToastUtils;

/**
 * 用户反馈
 */
public class FeedbackUI extends BaseUtilsActivity {
    /**
     * Assigned in setupSubmitButton, so readFeedbackText relies on onCreate having run.
     */
    public EditText feedbackEditText;

    private String readFeedbackText() {
        // Trimmed, so input made only of spaces counts as empty in both checks.
        return feedbackEditText.getText().toString().trim();
    }

    private void setupToolbar() {
        setToolbarTitle(R.string.main_menu_feedback);
    }

    private void setupSubmitButton() {
        feedbackEditText = findCachedView(R.id.et_feedback);
        setClickListenerById(R.id.btn_submit_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = readFeedbackText();
                if (TextUtils.isEmpty(feedback)) {
                    showToast(getString(R.string.main_dialog_feedback_hint_empty));
                    return;
                }
                // Sent with the application context; on error the typed text stays so it can be
                // sent again.
                FeedbackSender.send(getApplicationContext(), feedback, new ApiClient.Callback() {
                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showToast(R.string.main_dialog_feedback_commit_error);
                    }

                    @Override
                    public void onSuccess(String data) {
                        ToastUtils.showToast(R.string.main_dialog_feedback_commit_ok);
                        // Closing goes through the overridden finish, which also hides the
                        // keyboard.
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupToolbar();
        setupSubmitButton();
    }

    @Override
    public void finish() {
        super.finish();
        hideKeyboard();
    }

    @Override
    public void finishSelf() {
        // With nothing typed, the screen closes without a dialog.
        String feedback = readFeedbackText();
        if (TextUtils.isEmpty(feedback)) {
            finish();
            return;
        }
        DialogHelper dialogUtil = DialogHelper.getInstance();
        dialogUtil.show(self,"",getString(R.string.whether_to_quit_editing),
                getString(R.string.continue_editing),
                getString(R.string.quit),
                Gravity.CENTER,
                R.layout.dialog_two_options,
                true);
        dialogUtil.setListener(new DialogListener() {
            // onConfirm does nothing, so the screen and its text stay; only cancel closes the
            // screen.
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
