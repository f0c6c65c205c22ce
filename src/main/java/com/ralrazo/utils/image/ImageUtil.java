/*
 * Loads an image by collecting state on one builder instance (request options, a list of listeners
 * and the model) and combining it only when intoView or intoTarget(Target) calls request(). A
 * model should be set with url or resource before either of those, since request() loads whatever
 * model is current. Options and listeners pile up on the same instance, so one builder reused for
 * several views carries everything added so far. The retrying listener calls request() again, so
 * its retry sees the options and listeners the builder holds at that moment.
 */
package com.ralrazo.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrazo.UI.CalendarApp;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Fluent image loading over Glide, the fuller API of ImageLoader: withView/withContext, then
 * options (placeholder, size, cache, corners, blur, listeners), then url or resource, then
 * intoView or intoTarget. Each with call makes a new builder.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private final Context context;
    private final RequestManager manager;
    private final RequestOptions options = new RequestOptions();
    private final List<RequestListener<Drawable>> listeners = new ArrayList<>();
    private Object model;

    private ImageUtil(Context context) {
        // A null context falls back to the application's own context, so withContext(null) still
        // works.
        this.context = context == null ? CalendarApp.appContext : context;
        // Glide is bound to the application context, so loads are not stopped or cleared with an
        // activity's or fragment's lifecycle.
        this.manager = Glide.with(this.context.getApplicationContext());
    }

    public static ImageUtil withView(View view) {
        return new ImageUtil(view.getContext());
    }

    public static ImageUtil withContext(Context context) {
        return new ImageUtil(context);
    }

    /** Scroll state of a list or RecyclerView (same values): idle resumes loads, a fling holds them. */
    public static void dispatchLifecycle(View view, int scrollState) {
        // Only idle and fling are handled; a touch scroll leaves loading in whatever state the
        // last call put it.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ImageLoader.resumeAll(view.getContext());
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            ImageLoader.cancelAll(view.getContext());
        }
    }

    /** Shown while loading and on failure. */
    public ImageUtil placeholder(int resourceId) {
        // One drawable serves as both placeholder and error image.
        options.placeholder(resourceId).error(resourceId);
        return this;
    }

    /** Shown while loading only. */
    public ImageUtil loadingPlaceholder(int resourceId) {
        options.placeholder(resourceId);
        return this;
    }

    public ImageUtil applyOptions(ImageOptions imageOptions) {
        if (imageOptions != null) {
            // Ids of 0 are skipped, so a placeholder or error image set earlier on this builder
            // stays in place.
            if (imageOptions.hasPlaceholderId()) {
                options.placeholder(imageOptions.getPlaceholderId());
            }
            if (imageOptions.hasErrorId()) {
                options.error(imageOptions.getErrorId());
            }
        }
        return this;
    }

    public ImageUtil originalSize() {
        // Loads at the source's own pixel size instead of the size of the target view.
        options.override(Target.SIZE_ORIGINAL);
        return this;
    }

    public ImageUtil noCache() {
        // Bypasses both the memory cache and the disk cache, so every load fetches the source
        // again.
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        return this;
    }

    public ImageUtil skipMemoryCache() {
        options.skipMemoryCache(true);
        return this;
    }

    /** Cancels the load pending on view, so a recycled view shows only its next image. */
    public void clear(View view) {
        manager.clear(view);
    }

    public ImageUtil roundedCorners(int radius) {
        options.transform(new RoundedCorners(radius));
        return this;
    }

    public ImageUtil blur(int radius) {
        options.transform(new BlurTransformation(radius));
        return this;
    }

    public ImageUtil url(String url) {
        model = url;
        return this;
    }

    public ImageUtil resource(int resourceId) {
        model = resourceId;
        return this;
    }

    /** Logs a failed load with its model. */
    public ImageUtil loggingListener() {
        listeners.add(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object m, Target<Drawable> target, boolean first) {
                Log.w(TAG, "load failed: " + m, e);
                // Returning false lets Glide go on as usual and show the error drawable.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable d, Object m, Target<Drawable> target, DataSource source, boolean first) {
                return false;
            }
        });
        return this;
    }

    /** On a failed load, loads the same model into imageView once more. */
    public ImageUtil retryingListener(final ImageView imageView) {
        listeners.add(new RequestListener<Drawable>() {
            // Kept per listener instance: the retry request carries this same listener again, so
            // when it fails too the flag is already set and the failure passes through.
            private boolean retried;

            @Override
            public boolean onLoadFailed(GlideException e, final Object m, Target<Drawable> target, boolean first) {
                if (retried) {
                    return false;
                }
                retried = true;
                // Posted to the view's thread so the new request starts after the failing
                // request's callback returns, not inside it.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        request().into(imageView);
                    }
                });
                // True marks the failure as handled, so the error drawable is not set while the
                // retry runs.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable d, Object m, Target<Drawable> target, DataSource source, boolean first) {
                return false;
            }
        });
        return this;
    }

    /** Adds a listener told of the result of the load started by intoView. */
    public ImageUtil intoTarget(RequestListener listener) {
        // Added to the same list the other listeners use; it only takes effect once a later
        // intoView or intoTarget(Target) builds the request.
        listeners.add(listener);
        return this;
    }

    public void intoTarget(Target<Drawable> target) {
        request().into(target);
    }

    public void intoView(ImageView imageView) {
        request().into(imageView);
    }

    /** Deletes the file the disk cache holds for url. */
    public void deleteCachedFile(String url) {
        ImageLoader.with(context).downloadAndDelete(url);
    }

    private RequestBuilder<Drawable> request() {
        // Listeners are attached in the order they were added, and the builder is rebuilt on every
        // call from the current state.
        RequestBuilder<Drawable> builder = manager.load(model).apply(options);
        for (RequestListener<Drawable> listener : listeners) {
            builder = builder.addListener(listener);
        }
        return builder;
    }

    /** Blurs by scaling the bitmap down by radius/8 and back up with filtering. */
    private static class BlurTransformation extends BitmapTransformation {
        private final int radius;

        BlurTransformation(int radius) {
            this.radius = radius;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The downscale factor is radius / 8, at least 1: radius 25 gives 3, so a 300x200
            // bitmap shrinks to 100x66 and is scaled back to 300x200. Any radius below 16 gives a
            // factor of 1 and no visible blur.
            int factor = Math.max(1, radius / 8);
            int w = Math.max(1, toTransform.getWidth() / factor);
            int h = Math.max(1, toTransform.getHeight() / factor);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The radius is part of the disk cache key, so the same image blurred at different
            // radii is cached separately.
            messageDigest.update(("blur" + radius).getBytes());
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hash code depend only on the radius, so two blurs of the same radius
            // make matching cache keys.
            return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
        }

        @Override
        public int hashCode() {
            return ("blur" + radius).hashCode();
        }
    }
}
