package com.ralrazo.UI.tools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads of the main screen's tabs; stopped when the main screen goes away.
 */
public class TaskManager {
    private static TaskManager instance;

    private ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public synchronized void shutdown() {
        executor.shutdownNow();
        instance = null;
    }
}
