package lib.assistant.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import app.api.Logger;

/**
 * The app's file locations ({@link #imageDir} is set by {@link #init(Context)}) and APK installation.
 */
public final class AppFiles {

    private static final String TAG = "AppFiles";

    /** filesDir/images; null before {@link #init(Context)}. */
    public static String imageDir;

    private AppFiles() {
    }

    public static void init(Context ctx) {
        File dir = new File(ctx.getApplicationContext().getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageDir = dir.getAbsolutePath();
    }

    /** Opens the system installer for {@code apk} (a file under the app's files folder) through the FileProvider; failures are logged. */
    public static void installApk(Activity activity, File apk, int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Logger.logError(TAG, "installApk " + apk, e);
        }
    }
}
