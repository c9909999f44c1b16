/*
 * Builds a small waiting dialog in code, without a layout file: a padded horizontal row holding a
 * spinner and the message. The Builder collects the message and the cancelable flag, applies
 * cancelable after construction, and returns the dialog typed as BaseDialog.
 */
package app.shared.core.ui.dialog;

import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A waiting dialog: a spinner and one line of text.
 */
public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context, CharSequence message) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // 16dp converted to pixels: at density 2.0 this is 32 px, at 2.625 it is 42 px; the cast
        // drops any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public BaseDialog build() {
            MessageDialog dialog = new MessageDialog(context, message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
