package app.stealth.core.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps weak references to the app's activities so they can be finished together.
 * Collected, finishing or destroyed activities are dropped as they are met.
 */
public final class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        if (activity != null) {
            activities.add(new WeakReference<>(activity));
        }
    }

    /** Finishes every live activity whose class is exactly {@code cls}. */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : liveActivities()) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    /** Finishes every live activity whose class is not exactly {@code cls}. */
    public synchronized void finishAllExcept(Class<?> cls) {
        for (Activity activity : liveActivities()) {
            if (activity.getClass() != cls) {
                activity.finish();
            }
        }
    }

    /** Finishes all live activities (the process is left running). */
    public synchronized void exitApp() {
        for (Activity activity : liveActivities()) {
            activity.finish();
        }
        activities.clear();
    }

    private List<Activity> liveActivities() {
        List<Activity> live = new ArrayList<>();
        Iterator<WeakReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next().get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                it.remove();
            } else {
                live.add(activity);
            }
        }
        return live;
    }
}
