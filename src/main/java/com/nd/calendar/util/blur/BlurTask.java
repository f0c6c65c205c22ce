/*
 * Runs one thread's share of one blur pass as a Callable, so the passes can be handed to an
 * executor such as BlurExecutor's pool. The real work is done by NativeBlurProcess.functionToBlur,
 * which gets the thread count and this task's index to pick its share.
 */
package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * One thread's share of one blur pass (round 1 horizontal, 2 vertical) over the bitmap.
 */
class BlurTask implements Callable<Void> {

    private final Bitmap bitmap;
    private final int radius;
    private final int threadCount;
    private final int threadIndex;
    private final int round;

    BlurTask(Bitmap bitmap, int radius, int threadCount, int threadIndex, int round) {
        this.bitmap = bitmap;
        this.radius = radius;
        this.threadCount = threadCount;
        this.threadIndex = threadIndex;
        this.round = round;
    }

    @Override
    public Void call() {
        // Works on the shared bitmap in place and returns nothing.
        NativeBlurProcess.functionToBlur(bitmap, radius, threadCount, threadIndex, round);
        return null;
    }
}
