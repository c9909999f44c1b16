/*
 * Build a runner with run, then call execute; each execute submits the task once more. The thread
 * pool and main handler are static and shared by every runner. The activity is checked twice, once
 * before the background work and again before the result is delivered.
 */
package lib.assistant.core.util.task;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs {@link Task#doInBackground} on a shared background thread and delivers
 * {@link Task#onResult} on the main thread, unless the (weakly held) activity is gone,
 * finishing or destroyed by then.
 */
public final class TaskRunner<A extends Activity, R> {

    public interface Task<A, R> {
        R doInBackground(A activity);

        void onResult(A activity, R result);
    }

    /**
     * A cached pool makes a thread for each waiting task and reuses idle ones, so tasks do not
     * queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final WeakReference<A> activityRef;
    private final Task<A, R> task;

    private TaskRunner(A activity, Task<A, R> task) {
        this.activityRef = new WeakReference<>(activity);
        this.task = task;
    }

    public static <A extends Activity, R> TaskRunner<A, R> run(A activity, Task<A, R> task) {
        return new TaskRunner<>(activity, task);
    }

    public void execute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                A activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                // The local variable keeps the activity strongly reachable for the whole of
                // doInBackground.
                final R result = task.doInBackground(activity);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // Read again, since the activity may have been finished or collected while
                        // the work ran.
                        A current = activityRef.get();
                        if (isAlive(current)) {
                            task.onResult(current, result);
                        }
                    }
                });
            }
        });
    }

    private static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
