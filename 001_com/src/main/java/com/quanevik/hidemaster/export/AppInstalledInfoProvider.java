/*
 * Content provider that, through call, hands other processes a binder for querying apps installed
 * in the VirtualCore space. A caller invokes call with method "app.export" and reads the IBinder
 * stored under "key.export" in the returned Bundle; any other method name gives null. The binder
 * is an IAppInstalledInfo stub created on the first request and then reused. It answers whether a
 * package is installed, lists installed apps by label and package name, reports Analytics.isVip
 * and returns an app icon as a Bitmap. The standard query, insert, update, delete and getType
 * operations all throw UnsupportedOperationException.
 */
package com.quanevik.hidemaster.export;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstalledAppInfo;
import com.quanevik.hidemaster.export.parcel.ExportAppInfo;

import common.app.core.export.IAppInstalledInfo;
import app.stealth.core.util.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: Provider，外部应用安装判断
 */
public class AppInstalledInfoProvider extends ContentProvider {

    public static final String APP_EXPORT_ACTION = "app.export";
    public static final String KEY_EXPORT_BINDER = "key.export";

    public AppInfoBinder binder;

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (APP_EXPORT_ACTION.equals(method)) {
            Bundle result = new Bundle();
            result.putBinder(KEY_EXPORT_BINDER, getBinder());
            return result;
        }
        return null;
    }

    /**
     * Once created, the same AppInfoBinder is handed to every later caller, so all clients share
     * one stub instance.
     */
    private IBinder getBinder() {
        if (binder == null) {
            binder = new AppInfoBinder();
        }
        return binder;
    }

    /**
     * As a static nested class it holds no reference to the provider. Each method queries
     * VirtualCore.get() at call time, so answers reflect the current virtual install state rather
     * than a snapshot.
     */
    public static final class AppInfoBinder extends IAppInstalledInfo.Stub {

        @Override
        public boolean isAppInstalled(String appPackage) throws RemoteException {
            return VirtualCore.get().isAppInstalled(appPackage);
        }

        @Override
        public List<ExportAppInfo> getAppList() throws RemoteException {
            return buildAppList();
        }
        
        @Override
        public boolean isHmVip() throws RemoteException {
            return Analytics.isVip();
        }

        @Override
        public Bitmap getAppIcon(String appPackage) throws RemoteException {
            return loadAppIcon(appPackage);
        }

        private Bitmap loadAppIcon(String packageName) {
            // User id 0 is passed here and to getApplicationInfo. A package that is not installed
            // in the virtual space gives a null info, and the icon result is then null.
            InstalledAppInfo installedAppInfo = VirtualCore.get().getInstalledAppInfo(packageName, 0);
            if (installedAppInfo == null) {
                return null;
            }
            ApplicationInfo applicationInfo = installedAppInfo.getApplicationInfo(0);
            Drawable icon = applicationInfo.loadIcon(VirtualCore.getPM());
            return toBitmap(icon);
        }

        private Bitmap toBitmap(Drawable drawable) {
            // A BitmapDrawable's own bitmap is returned directly. Any other drawable is drawn at
            // its intrinsic size onto a new ARGB_8888 bitmap; for example, an icon reporting 96 by
            // 96 becomes a 96 by 96 bitmap.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            drawable.setBounds(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
            return bitmap;
        }

        private List<ExportAppInfo> buildAppList() {
            List<ExportAppInfo> res = new ArrayList<>();
            List<InstalledAppInfo> virtualInstalledApps = VirtualCore.get().getInstalledApps(0);
            // A null install list and an empty one both give an empty list, so getAppList never
            // returns null.
            if (virtualInstalledApps == null || virtualInstalledApps.isEmpty()) {
                return res;
            }

            for (InstalledAppInfo installedAppInfo : virtualInstalledApps) {
                // Each entry carries the label, loaded as text through VirtualCore's package
                // manager, and the package name. Entries follow the order of the list VirtualCore
                // returns for user 0.
                ApplicationInfo applicationInfo = installedAppInfo.getApplicationInfo(0);
                PackageManager pm = VirtualCore.getPM();
                ExportAppInfo appInfo = new ExportAppInfo(
                        applicationInfo.loadLabel(pm).toString(),
                        applicationInfo.packageName);
                res.add(appInfo);
            }

            return res;
        }
    }
}
