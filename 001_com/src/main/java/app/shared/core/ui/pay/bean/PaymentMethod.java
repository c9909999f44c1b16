/*
 * Fixed channel, icon resource and title of one payment option, plus a checked flag the pay screen
 * can toggle to mark the selection.
 */
package app.shared.core.ui.pay.bean;

/**
 * A way to pay (WeChat, QQ wallet) as the pay screen lists it.
 */
public class PaymentMethod {

    private final int channel;
    private final int iconRes;
    private final String title;
    /**
     * The only mutable field; keeping a single method checked is up to the code that calls
     * setChecked.
     */
    private boolean checked;

    public PaymentMethod(int channel, int iconRes, String title, boolean checked) {
        this.channel = channel;
        this.iconRes = iconRes;
        this.title = title;
        this.checked = checked;
    }

    public int getChannel() {
        return channel;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
