/*
 * Stand-in for the VirtualApp engine's InstalledAppInfo (see VirtualCore): an imported app's
 * package name and APK path; its ApplicationInfo is read from the APK, or from the device when
 * the APK cannot be parsed.
 */
package com.lody.virtual.remote;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lody.virtual.client.core.VirtualCore;

public final class InstalledAppInfo {

    public final String packageName;
    public final String apkPath;

    public InstalledAppInfo(String packageName, String apkPath) {
        this.packageName = packageName;
        this.apkPath = apkPath;
    }

    public ApplicationInfo getApplicationInfo(int userId) {
        PackageManager pm = VirtualCore.getPM();
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        if (archive != null && archive.applicationInfo != null) {
            archive.applicationInfo.sourceDir = apkPath;
            archive.applicationInfo.publicSourceDir = apkPath;
            return archive.applicationInfo;
        }
        try {
            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
