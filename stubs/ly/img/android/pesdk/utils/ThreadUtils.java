// Stand-in for the photo editor SDK (img.ly): ThreadUtils.
package ly.img.android.pesdk.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Main thread, worker and GL thread helpers. The stand-in has no GL thread. */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Worker WORKER = new Worker();

    private ThreadUtils() {
    }

    /** Runs at once when called on the main thread, else posts it there. */
    public static void runOnMainThread(MainThreadRunnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postToMainThread(MainThreadRunnable runnable) {
        MAIN.post(runnable);
    }

    /** There is no GL thread in the stand-in, so every GL task is rejected. */
    public static void runOnGlThread(String group, Function0<Unit> onReject, Function0<Unit> task) {
        onReject.invoke();
    }

    public static Worker getWorker() {
        return WORKER;
    }

    public abstract static class MainThreadRunnable implements Runnable {
    }

    /** A worker task with a group name. */
    public abstract static class ThreadRunnable implements Runnable {
        final String group;

        protected ThreadRunnable(String group) {
            this.group = group;
        }
    }

    /** Tasks of one group run one after the other, in order. */
    public abstract static class SequencedThreadRunnable extends ThreadRunnable {
        public SequencedThreadRunnable(String group) {
            super(group);
        }
    }

    /** A task that is still waiting is dropped when a newer one of its group arrives. */
    public abstract static class ReplaceThreadRunnable extends ThreadRunnable {
        public ReplaceThreadRunnable(String group) {
            super(group);
        }
    }

    /** One background thread running the queued tasks. */
    public static final class Worker {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Map<String, ThreadRunnable> waiting = new HashMap<>();

        public void addTask(final ThreadRunnable task) {
            if (task instanceof ReplaceThreadRunnable) {
                synchronized (waiting) {
                    waiting.put(task.group, task);
                }
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (task instanceof ReplaceThreadRunnable) {
                        synchronized (waiting) {
                            if (waiting.get(task.group) != task) {
                                return;
                            }
                            waiting.remove(task.group);
                        }
                    }
                    task.run();
                }
            });
        }
    }
}
