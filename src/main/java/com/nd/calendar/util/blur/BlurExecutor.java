package com.nd.calendar.util.blur;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads the blur passes run on, one per processor.
 */
class BlurExecutor {

    static final int threadCount = Runtime.getRuntime().availableProcessors();

    static final ExecutorService executorService = Executors.newFixedThreadPool(threadCount);
}
