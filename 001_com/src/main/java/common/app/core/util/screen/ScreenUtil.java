/*
 * Screen helpers: cutout detection, padding a view below the status bar, and reading the display
 * size in pixels.
 */
package common.app.core.util.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** True when the screen has a display cutout (API 28+; always false before). */
    public static boolean needAdapt(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null
                || activity.getWindow() == null) {
            return false;
        }
        // Root insets are null until the decor view is attached, so an early call, for example in
        // onCreate, returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** Adds the status bar height to the view's top padding. */
    public static void adapt(View view) {
        if (view == null) {
            return;
        }
        // Adds to the current top padding, so calling this twice on one view shifts it down twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getStatusBarHeight(Context ctx) {
        // Looks up the platform dimension by name; an id of 0 means it was not found, which gives
        // a height of 0.
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }
}
