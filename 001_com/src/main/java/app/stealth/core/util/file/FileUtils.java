package app.stealth.core.util.file;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.api.Logger;
import app.stealth.core.util.UpdateManager;
import lib.assistant.core.util.AppFiles;

public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }

    /** Deletes a file, or a directory with its contents; null-safe. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            Logger.logError(TAG, "cannot delete " + file);
        }
    }

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** Writes {@code bitmap} as PNG to {@code AppFiles.imageDir/name}; false on a null bitmap or an error. */
    public static boolean saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null || AppFiles.imageDir == null) {
            return false;
        }
        File file = new File(AppFiles.imageDir, name);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Logger.logError(TAG, "saveBitmap " + name, e);
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    /** Deletes the file of that name (last path segment of {@code nameOrPath}) from the download dir. */
    public static void removeFile(Context ctx, String nameOrPath) {
        if (nameOrPath == null || UpdateManager.downloadDir == null) {
            return;
        }
        String name = nameOrPath.substring(nameOrPath.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            return;
        }
        deleteFile(new File(UpdateManager.downloadDir, name));
    }

    public static void copyStream(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            if (close) {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    /** Reads a whole asset as UTF-8 text; "" on error. */
    public static String readAsset(Context ctx, String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(ctx.getAssets().open(name), out, true);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.logError(TAG, "readAsset " + name, e);
            return "";
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
