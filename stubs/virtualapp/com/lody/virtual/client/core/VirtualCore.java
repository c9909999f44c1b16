/*
 * Stand-in for the VirtualApp engine's VirtualCore (the engine is not served by any registry).
 * A plain stand-in: it keeps the list of imported apps (package name -> APK path) in the host
 * app's files, answers the engine's queries from it, and "launches" an imported app by starting
 * that app's own launch intent on the device. It runs no app inside a sandbox.
 */
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lody.virtual.remote.InstalledAppInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public final class VirtualCore {

    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private final Properties apps = new Properties();
    private final Set<String> running = new HashSet<>();

    public static VirtualCore get() {
        return INSTANCE;
    }

    public static PackageManager getPM() {
        return INSTANCE.context.getPackageManager();
    }

    /** Loads the imported apps kept in the host's files. */
    public synchronized void startup(Context ctx) {
        context = ctx.getApplicationContext();
        apps.clear();
        running.clear();
        File file = appsFile();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                apps.load(in);
            } catch (IOException ignored) {
            }
        }
    }

    public synchronized boolean isAppInstalled(String packageName) {
        return packageName != null && apps.containsKey(packageName);
    }

    public synchronized InstalledAppInfo getInstalledAppInfo(String packageName, int flags) {
        String apkPath = packageName == null ? null : apps.getProperty(packageName);
        return apkPath == null ? null : new InstalledAppInfo(packageName, apkPath);
    }

    public synchronized List<InstalledAppInfo> getInstalledApps(int flags) {
        List<InstalledAppInfo> list = new ArrayList<>();
        for (String name : new TreeSet<>(apps.stringPropertyNames())) {
            list.add(new InstalledAppInfo(name, apps.getProperty(name)));
        }
        return list;
    }

    /** Imports the app; false when the APK file does not exist. */
    public synchronized boolean installPackage(String packageName, String apkPath) {
        if (apkPath == null || !new File(apkPath).exists()) {
            return false;
        }
        apps.setProperty(packageName, apkPath);
        return save();
    }

    public synchronized boolean uninstallPackage(String packageName) {
        running.remove(packageName);
        clearPackage(packageName);
        return apps.remove(packageName) != null && save();
    }

    /** Deletes the data the imported app keeps inside the engine. */
    public synchronized boolean clearPackage(String packageName) {
        running.remove(packageName);
        return deleteTree(new File(new File(context.getFilesDir(), "virtual/data"), packageName));
    }

    public synchronized void killApp(String packageName) {
        running.remove(packageName);
    }

    /** Starts the imported app's launch intent; false when it is not imported or has none. */
    public synchronized boolean launchApp(String packageName) {
        if (!isAppInstalled(packageName)) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        new File(new File(context.getFilesDir(), "virtual/data"), packageName).mkdirs();
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        running.add(packageName);
        return true;
    }

    private File appsFile() {
        return new File(context.getFilesDir(), "virtual/apps.properties");
    }

    private boolean save() {
        File file = appsFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            apps.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return !file.exists() || file.delete();
    }
}
