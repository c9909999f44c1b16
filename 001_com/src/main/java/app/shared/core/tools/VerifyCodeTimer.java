package app.shared.core.tools;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the send-code button, which stays disabled until the time is up.
 */
public class VerifyCodeTimer extends CountDownTimer {

    private final TextView button;
    private final String text;

    /** @param text the button's text once the countdown is over */
    public VerifyCodeTimer(long millisInFuture, long countDownInterval, TextView button, String text) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
