package com.quanevik.hidemaster.ui.feedback.controller;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import app.internal.core.common.FeedbackCallback;
import app.internal.core.module.dialog.DialogHelper;
import app.internal.core.module.dialog.DialogListener;
import app.internal.core.module.feedback.api.FeedbackSender;
import app.internal.core.util.Toaster;

import com.briberix.stealthassistant.R;
import com.quanevik.hidemaster.base.BaseUtilsActivity;

/**
 * Feedback screen. The trimmed text decides two things: whether a submit is sent, and whether
 * leaving asks for confirmation.
 */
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
        setHeaderTitle(R.string.main_launch_pwd_title_set);
    }

    private void setupSubmitButton() {
        // The input must be looked up before any click can call getTrimmedText, which reads this
        // field.
        feedbackInput = (EditText) findView(com.android.calculator2.R.id.digit_0);
        setClickListener(com.lody.virtual.R.id.btn_26, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trimmed text is checked and sent, so input made only of whitespace counts
                // as empty and is never submitted.
                String text = getTrimmedText();
                if (TextUtils.isEmpty(text)) {
                    showMessage(getString(R.string.main_dialog_confirm));
                } else {
                    FeedbackSender.send(getApplicationContext(), text, new FeedbackCallback.Listener() {
                        @Override
                        public void onSuccess(String response) {
                            // Only a successful send closes the screen. On error the text stays in
                            // place so the user can retry.
                            Toaster.show(R.string.main_bottom_description);
                            FeedbackUI.this.finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            Toaster.show(R.string.main_app_menu_toast_stop_ok);
                        }
                    });
                }
            }
        });
    }

    /**
     * Shared by submit and exit, so both apply the same rule for what counts as empty.
     */
    private String getTrimmedText() {
        return feedbackInput.getText().toString().trim();
    }

    @Override
    public void finish() {
        // Every close goes through here, including the success callback, so the soft keyboard is
        // always hidden.
        super.finish();
        hideSoftInput();
    }

    @Override
    public void showExitDialog() {
        // With nothing typed there is nothing to lose, so the screen closes without a dialog.
        if (TextUtils.isEmpty(getTrimmedText())) {
            finish();
            return;
        }
        DialogHelper dialog = DialogHelper.getInstance();
        dialog.show(activity, "", getString(R.string.user_please_input_mobile), getString(com.android.calculator2.R.string.const_pi), getString(R.string.please_install_tik_tok),
                Gravity.CENTER, R.layout.dialog_set_launch_pwd, true);
        dialog.setListener(new DialogListener() {

            @Override
            public void onConfirm() {

            }

            // Cancelling the dialog discards the typed text and closes the screen.
            @Override
            public void cancel() {
                finish();
            }
        });
    }
}
