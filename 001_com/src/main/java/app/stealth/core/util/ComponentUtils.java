package app.stealth.core.util;

import android.content.ComponentName;
import android.content.pm.PackageManager;

public final class ComponentUtils {

    private ComponentUtils() {
    }

    public static void enableComponent(PackageManager pm, ComponentName component) {
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static void disableComponent(PackageManager pm, ComponentName component) {
        pm.setComponentEnabledSetting(component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
