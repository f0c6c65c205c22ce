package com.dalneno.content;

import android.app.Application;
import android.content.Intent;

import com.dalneno.content.model.CPConfig;

/**
 * Entry of the paid-content module: started once by the host with its configuration, then gives
 * the content screens and the player broadcasts the application and that configuration.
 */
public class ContentSdk {

    private static final ContentSdk INSTANCE = new ContentSdk();

    private Application application;
    private CPConfig config = new CPConfig();

    public static ContentSdk getInstance() {
        return INSTANCE;
    }

    public void start(Application app, CPConfig config) {
        this.application = app;
        if (config != null) {
            this.config = config;
        }
    }

    public Application getApplication() {
        return application;
    }

    public CPConfig getConfig() {
        return config;
    }

    /**
     * Called with the intent of each content screen. The screens read their own extras; the
     * module keeps no state from them.
     */
    public void handleIntent(Intent intent) {
    }
}
