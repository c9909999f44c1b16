package app.stealth.core.ui.dialog;

/** Answers of a two-option dialog shown by {@link DialogHelper}. */
public interface DialogListener {

    void onConfirm();

    void cancel();
}
