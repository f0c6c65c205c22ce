package com.ralrazo;

import android.app.Application;

import androidx.test.runner.lifecycle.ApplicationLifecycleCallback;
import androidx.test.runner.lifecycle.ApplicationLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.ApplicationStage;

import java.util.function.Consumer;

/**
 * What a device holds before the app starts (its permissions, the installed version), set on the
 * application that a class with {@code @LazyApplication} makes on first use, just before its one onCreate.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Sets it up before the app's start; the caller keeps the callback returned, as the monitor holds it weakly. */
    public static ApplicationLifecycleCallback before(Consumer<Application> setUp) {
        ApplicationLifecycleCallback callback = (app, stage) -> {
            if (stage == ApplicationStage.PRE_ON_CREATE) {
                setUp.accept(app);
            }
        };
        ApplicationLifecycleMonitorRegistry.getInstance().addLifecycleCallback(callback);
        return callback;
    }
}
