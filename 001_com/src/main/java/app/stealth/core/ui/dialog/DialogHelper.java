/*
 * Single shared helper that builds and shows an AlertDialog from a given layout, filling whichever
 * of the title, content and two button views the layout has and skipping any it lacks. The
 * listener is a separate shared field read at click time, so setListener can be called before or
 * after show. A later setListener also changes what an open dialog's buttons call. Only the latest
 * dialog is remembered, so dismiss and getDialog act on that one, and an older dialog left open is
 * no longer reachable here.
 */
package app.stealth.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.briberix.stealthassistant.R;

/**
 * Shows one two-option dialog at a time (layout with tv_title, tv_content, tv_confirm, tv_cancel).
 * Confirm/cancel clicks dismiss the dialog, then call the current {@link DialogListener}.
 */
public final class DialogHelper {

    private static final DialogHelper INSTANCE = new DialogHelper();

    private AlertDialog dialog;
    private DialogListener listener;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity, CharSequence title, CharSequence content, String confirm, String cancel,
                     int gravity, int layoutRes, boolean cancelable) {
        // Inflated with a null parent because the dialog becomes its parent, so root layout params
        // in the XML are not applied.
        View view = activity.getLayoutInflater().inflate(layoutRes, null);
        TextView titleView = view.findViewById(R.id.tv_title);
        TextView contentView = view.findViewById(R.id.tv_content);
        TextView confirmView = view.findViewById(R.id.tv_confirm);
        TextView cancelView = view.findViewById(R.id.tv_cancel);

        if (titleView != null) {
            // An empty or null title hides the title view instead of leaving a blank row.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
        }
        if (contentView != null) {
            contentView.setText(content);
            contentView.setGravity(gravity);
        }

        final AlertDialog shown = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(cancelable)
                .create();
        if (confirmView != null) {
            confirmView.setText(confirm);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so the listener runs with it already closed.
                    shown.dismiss();
                    if (listener != null) {
                        listener.onConfirm();
                    }
                }
            });
        }
        if (cancelView != null) {
            cancelView.setText(cancel);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shown.dismiss();
                    if (listener != null) {
                        // This button calls listener.cancel(), but a back press or outside touch
                        // on a cancelable dialog closes it without calling the listener.
                        listener.cancel();
                    }
                }
            });
        }
        dialog = shown;
        shown.show();
    }

    /** Replaces the listener called by the confirm/cancel clicks. */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public AlertDialog getDialog() {
        return dialog;
    }
}
