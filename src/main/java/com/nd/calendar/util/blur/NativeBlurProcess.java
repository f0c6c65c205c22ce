/*
 * Blurs a bitmap through a native library and returns a blurred mutable ARGB_8888 copy. The work
 * is split into BlurExecutor.threadCount tasks per pass; every task of pass 1 finishes before any
 * task of pass 2 starts. The method returns null if the library failed to load or the calling
 * thread is interrupted.
 */
package com.nd.calendar.util.blur;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

class NativeBlurProcess implements BlurProcess {

    /**
     * Cleared by the static initializer when loading the library fails, after which blur always
     * returns null.
     */
    private static boolean libraryLoaded = true;
    
    static  {
        try {
            System.loadLibrary("blur");
        } catch (UnsatisfiedLinkError ule) {
            libraryLoaded = false;
        }
    }
    
    static native void functionToBlur(Bitmap bitmapOut, int radius, int threadCount,
            int threadIndex, int round);
    
    @Override
    public Bitmap blur(Bitmap original, float radius) {
        if (libraryLoaded) {
            // Works on a mutable copy, so the caller's bitmap is left unchanged.
            Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
            final int cores = BlurExecutor.threadCount;
            List<BlurTask> horizontal = new ArrayList<BlurTask>(cores);
            List<BlurTask> vertical = new ArrayList<BlurTask>(cores);
     
            // Each thread blurs its share of the bitmap, first pass 1, then pass 2
            for (int i = 0; i < cores; i++) {
                // The radius is truncated to an int, e.g. 7.9 becomes 7; each task gets the thread
                // count and its own index, and uses these to choose its share of the bitmap.
                horizontal.add(new BlurTask(bitmap, (int) radius, cores, i, 1));
                vertical.add(new BlurTask(bitmap, (int) radius, cores, i, 2));
            }
     
            try {
                // invokeAll blocks until every task completes, which keeps the two passes strictly
                // in order.
                BlurExecutor.executorService.invokeAll(horizontal);
                BlurExecutor.executorService.invokeAll(vertical);
            } catch (InterruptedException e) {
                // On interruption the partly blurred copy is discarded.
                return null;
            }
     
            return bitmap;
        } else {
            return null;
        }
    }

}
