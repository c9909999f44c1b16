/*
 * Plain holder for one app's package name, label, icon, system flag, APK path and native library
 * folder. fromApplicationInfo fills all of these from a PackageManager entry and loads the label
 * and icon at that moment, so later reads are plain field reads. The setters let other code build
 * or change entries by hand.
 */
package app.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * An app on the device or in the engine: what the grids show and what an import needs.
 */
public class AppInfo {

    private String packageName;
    private String label;
    private Drawable icon;
    private boolean system;
    private String sourceDir;
    private String nativeLibraryDir;

    public static AppInfo fromApplicationInfo(Context context, ApplicationInfo info) {
        PackageManager pm = context.getPackageManager();
        AppInfo item = new AppInfo();
        item.packageName = info.packageName;
        item.label = String.valueOf(info.loadLabel(pm));
        item.icon = info.loadIcon(pm);
        // True for apps in the system image, and also for updated system apps, which keep
        // FLAG_SYSTEM.
        item.system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        // This APK path is what AppInstaller inspects for ABIs and hands to the engine.
        item.sourceDir = info.sourceDir;
        item.nativeLibraryDir = info.nativeLibraryDir;
        return item;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getSourceDir() {
        return sourceDir;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    public String getNativeLibraryDir() {
        return nativeLibraryDir;
    }

    public void setNativeLibraryDir(String nativeLibraryDir) {
        this.nativeLibraryDir = nativeLibraryDir;
    }
}
