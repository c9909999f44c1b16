package app.stealth.core.util.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.api.Logger;
import app.stealth.core.util.file.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a file off the main thread; the listener hears about it on the main thread.
 */
public final class FileDownloader {

    public interface DownloadListener {
        void onStart(String fileName);

        void onProgress(long currentSize, long totalSize);

        void onSuccess(File file);

        /** The download failed; the partial file is removed. */
        default void onError(Exception e) {
        }
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void download(Context context, final String url, final String dir, final String fileName,
                                final DownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, fileName);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(fileName);
                    }
                });
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(30000);
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    final long total = connection.getContentLengthLong();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            current += n;
                            final long done = current;
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(done, total);
                                }
                            });
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file);
                        }
                    });
                } catch (final Exception e) {
                    Logger.logError("FileDownloader", url + ": " + e.getMessage());
                    FileUtils.deleteFile(file);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        });
    }
}
