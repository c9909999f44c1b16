/*
 * Each load runs on the single worker thread and then posts its list to the main thread. There the
 * list reaches whichever callback is set at that moment. load stores the callback and release
 * clears it, so the caller, the worker and the main thread all share that one field.
 */
package common.app.core.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import app.info.AppInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists the device's launchable apps (this app left out) off the main thread, sorted by label,
 * and hands the list over on the main thread.
 */
public class AppListLoader {

    public interface Callback {
        void onListLoaded(List<AppInfo> list);

        void onItemChanged(AppInfo item);
    }

    /**
     * A single thread, so overlapping loads run one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile Callback callback;

    public void load(Context context, Callback callback) {
        this.callback = callback;
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<AppInfo> list = listApps(appContext);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the field at delivery time, not the callback passed to this load,
                        // so a release() in between drops the list, and a newer load's callback
                        // receives this list too.
                        Callback current = AppListLoader.this.callback;
                        if (current != null) {
                            current.onListLoaded(list);
                        }
                    }
                });
            }
        });
    }

    /** Drops the callback, so a list still loading is never delivered. */
    public void release() {
        callback = null;
        // After shutdown the executor rejects new work, so calling load again throws
        // RejectedExecutionException.
        executor.shutdown();
    }

    private static List<AppInfo> listApps(Context context) {
        PackageManager pm = context.getPackageManager();
        List<AppInfo> list = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // Leaves out this app and any package without a launcher entry.
            if (info.packageName.equals(context.getPackageName())
                    || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            list.add(AppInfo.fromApplicationInfo(context, info));
        }
        // Collator orders by the default locale, not by char code: "apple" sorts before "Banana",
        // while plain String comparison would put "Banana" first.
        final Collator collator = Collator.getInstance();
        Collections.sort(list, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return collator.compare(a.getLabel(), b.getLabel());
            }
        });
        return list;
    }
}
