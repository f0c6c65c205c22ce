/*
 * Gathers UI helpers around one Handler on the main looper, used to run or post work on the main
 * thread. Deferred starts work off the main thread through jdeferred. Task hops each done callback
 * back to the main thread through runOnUiThread, so callers can touch views with the result.
 */
package com.peltaren.calendar.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.jdeferred.DoneCallback;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;

import java.util.concurrent.Callable;

/**
 * UI helpers: the main-thread handler, dp conversion, screen width, and background work whose
 * results are handed back on the main thread.
 */
public final class UiKit {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Deferred DEFERRED = new Deferred();

    private UiKit() {
    }

    public static Deferred getDeferredManager() {
        return DEFERRED;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once and inline; from any other thread it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5
        // = 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Runs work on a background pool. */
    public static final class Deferred {
        /**
         * One manager serves all of the app's background work.
         */
        private final DefaultDeferredManager manager = new DefaultDeferredManager();

        public <D> Task<D> when(Callable<D> callable) {
            return new Task<>(manager.when(callable));
        }

        public Task<Void> when(Runnable runnable) {
            return new Task<>(manager.when(runnable));
        }
    }

    /** A running job; its done callbacks run on the main thread. */
    public static final class Task<D> {
        private final Promise<D, Throwable, Void> promise;

        Task(Promise<D, Throwable, Void> promise) {
            this.promise = promise;
        }

        public Task<D> done(final DoneCallback<? super D> callback) {
            // Wraps the callback so that it runs on the main thread after the promise resolves;
            // only done callbacks are exposed.
            promise.done(result -> runOnUiThread(() -> callback.onDone(result)));
            return this;
        }
    }
}
