package lib.assistant.core.util.screen;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    /** Turns off light-status-bar (dark icons) on API 23+, keeping the other UI flags; no-op below. */
    public static void applyTo(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null
                || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
