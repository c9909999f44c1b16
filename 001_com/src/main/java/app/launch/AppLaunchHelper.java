package app.launch;

import android.content.Context;

import com.app.sdk.util.PrefsUtil;
import com.app.sdk.util.StringUtil;
import com.lody.virtual.client.core.VirtualCore;

import app.api.Logger;

/**
 * The launch password of the calculator disguise, and launching imported apps.
 */
public final class AppLaunchHelper {

    private static final String PASSWORD_KEY = "launch_password";

    /** True in calculator mode, i.e. while a launch password is set. */
    public static boolean hasPassword(Context context) {
        return !StringUtil.isEmpty(PrefsUtil.getString(context, PASSWORD_KEY, ""));
    }

    /** An empty password turns calculator mode off. */
    public static void savePassword(Context context, String password) {
        PrefsUtil.putString(context, PASSWORD_KEY, password);
    }

    public static boolean isPassword(Context context, String typed) {
        return hasPassword(context) && StringUtil.isEqual(PrefsUtil.getString(context, PASSWORD_KEY, ""), typed);
    }

    public static void launchApp(String packageName, String appName) {
        if (!VirtualCore.get().launchApp(packageName)) {
            Logger.logError("AppLaunchHelper", "cannot launch " + appName + " (" + packageName + ")");
        }
    }
}
