/*
 * Wraps Glide. with() gives a fresh loader bound to the application context, option methods fill a
 * lazily created RequestOptions, load() builds the request and copies those options onto it, and
 * into() starts it through a SafeTarget wrapper. Options therefore have to be chained before
 * load(). A static tracking flag, set when a list flings and cleared when it goes idle, makes
 * option-carrying requests cache-only and records each target with its request in weak maps, so
 * resumeTargets can issue them again later.
 */
package com.ralrazo.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.baidu.crabsdk.CrabSDK;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fluent wrapper around Glide. Each with() call makes a new loader, so options and the pending
 * request never carry over between calls; the tracking flag is shared by all loaders.
 */
public class ImageLoader {
    /**
     * Bound to the application context rather than an Activity, so requests follow the application
     * lifecycle.
     */
    private RequestManager manager;
    /**
     * Stays null until an option method runs. In that case applyRequest applies nothing, so the
     * request keeps Glide defaults and ignores tracking.
     */
    private RequestOptions requestOptions;
    private ImageLoader() {
    }
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }
    public static ImageLoader with(Context context) {
        ImageLoader loader = new ImageLoader();
        loader.manager = Glide.with(getAppContext(context));
        return loader;
    }
    public static ImageLoader with(View view) {
        return with(view.getContext());
    }
    /**
     * Falls back to CalendarApp.appContext when context is null.
     */
    private static Context getAppContext(Context context) {
        if (context == null) {
            return CalendarApp.appContext;
        }
        return context.getApplicationContext();
    }
    /**
     * Pauses Glide requests for the application context; resumeAll restarts them.
     */
    public static void cancelAll(Context context) {
        Glide.with(getAppContext(context)).pauseRequests();
    }
    public static void resumeAll(Context context) {
        Glide.with(getAppContext(context)).resumeRequests();
    }
    /**
     * The same resource serves as both the placeholder and the error image.
     */
    public ImageLoader placeholder(int resourceId) {
        getRequestOptions().placeholder(resourceId);
        getRequestOptions().error(resourceId);
        return this;
    }
    public ImageLoader thumbnail() {
        useThumbnail = true;
        return this;
    }

    public ImageLoader apply(ImageLoadOptions options) {
        if(null != options){
            if(!options.isCache()&&options.isAnimate()){
                noCache();
            }
            if(options.hasWidth()){
                placeholder(options.getWidth());
            }
            if(options.hasSize()){
                fallback(options.getHeight());
            }
        }
        return this;
    }
    public ImageLoader crossFade() {
        // Read by the next load(String): the image fades in over the placeholder.
        useCrossFade = true;
        return this;
    }
    /**
     * Turns off both the memory cache and the disk cache for this request.
     */
    public ImageLoader noCache() {
        getRequestOptions().skipMemoryCache(true);
        return diskCache(DiskCacheStrategy.NONE);
    }
    public ImageLoader diskCache(DiskCacheStrategy diskCacheStrategy) {
        getRequestOptions().diskCacheStrategy(diskCacheStrategy);
        return this;
    }

    public ImageLoader fallback(int drawableResId) {
        getRequestOptions().fallback(drawableResId);
        return this;
    }
    public ImageLoader skipCache() {
        getRequestOptions().skipMemoryCache(true);
        return this;
    }

    /**
     * Loads at the source's own dimensions instead of the target view's size.
     */
    public ImageLoader noSizeOverride() {
        getRequestOptions().override(Target.SIZE_ORIGINAL);
        return this;
    }

    public ImageLoader roundedCorners(int radius) {
        getRequestOptions().transform(new RoundedCorners(radius));
        return this;
    }

    /**
     * Created once per loader with HIGH priority, and every option method works on this same
     * instance.
     */
    private RequestOptions getRequestOptions() {
        if (requestOptions != null) return requestOptions;
        requestOptions = new RequestOptions().priority(Priority.HIGH);
        return requestOptions;
    }
    /**
     * Returns Glide's builder instead of this loader, so further chaining uses Glide's API. The
     * resource id becomes the tag that into(Target) stores on a view.
     */
    public RequestBuilder load(int resourceId) {
        tag = resourceId;
        request = manager.load(Integer.valueOf(resourceId));
        applyRequest(request);
        return request;
    }
    /**
     * Only non-empty URLs starting with http are rewritten. Each run of characters in the CJK
     * range is replaced by its URLEncoder form, and all other characters stay as they are. Empty
     * or null URLs skip this step and still build a request.
     */
    public ImageLoader load(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http")) {
                // Percent-encode runs of CJK characters in the URL
                Matcher m = Pattern.compile("[\\u4e00-\\u9fa5]+").matcher(url);
                List<String> list = new ArrayList<>();
                while (m.find()) {
                    list.add(url.substring(m.start(), m.end()));
                }
                int size = list == null ? 0 : list.size();
                for (int i = 0; i < size; i++) {
                    String encodeStr = list.get(i);
                    // replace swaps every occurrence of the run. A run that appears twice is
                    // therefore fully encoded on its first pass, and the later pass finds nothing
                    // left to change.
                    url = url.replace(encodeStr, URLEncoder.encode(encodeStr));
                }
            }

        }
        tag = url;
        // Thumbnail mode loads a Bitmap instead of a Drawable and is reset here, so it affects
        // only one load. Cross-fade is not applied in this branch.
        if (useThumbnail) {
            request = manager.asBitmap().load(url);
            useThumbnail = false;
        } else {
            request = manager.load(url);
            if (useCrossFade) {
                request.transition(DrawableTransitionOptions.withCrossFade());
            }
        }
        applyRequest(request);
        return this;
    }
    /**
     * Runs at load time, so option calls made after load() do not reach this request. The current
     * tracking value is copied in, so while tracking the request only reads from cache.
     */
    private void applyRequest(RequestBuilder request) {
        if (requestOptions !=null) {
            requestOptions = requestOptions.onlyRetrieveFromCache(tracking);
            request.apply(requestOptions);
        }
    }
    /**
     * Passes the view target that Glide returns on to into(Target), which adds the tag handling,
     * the SafeTarget wrapper and tracking. An IllegalStateException is reported to CrabSDK and
     * printed instead of thrown.
     */
    public void into(ImageView imageWidget) {
        if (request == null) return;
        try {
            into(request.into(imageWidget));
        } catch (IllegalStateException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }
    }
    public <T> void into(Target<T> target) {
        if (request == null) return;
        // Pending work on the view is cleared first. A non-empty tag already stored under R.id.iv
        // wins over this loader's tag; otherwise this loader's tag is stored on the view.
        if (target instanceof ViewTarget) {
            View view = ((ViewTarget) target).getView();
            manager.clear(view);
            if (view.getTag(R.id.iv)!=null&&!TextUtils.isEmpty(String.valueOf(view.getTag(R.id.iv)))) {
                tag = view.getTag(R.id.iv);
            } else {
                view.setTag(R.id.iv, tag);
            }
        }
        SafeTarget requestTarget = new SafeTarget(target);
        requestTarget.setTag(tag);
        try {
            request.into(requestTarget);
        } catch (IllegalStateException e) {
            CrabSDK.uploadException(e);
            e.printStackTrace();
        }
        // Requests are recorded only while tracking is on.
        if (!tracking || requestTargets == null) {
            return;
        }
        // Keeps one entry per view: the SafeTarget recorded earlier for the same view is dropped
        // from requestTargets before the new one is recorded.
        if (target instanceof ViewTarget) {
            View targetView = ((ViewTarget) target).getView();
            Target targetTmp = viewTargets.get(targetView);
            if (targetTmp != null) {
                requestTargets.remove(targetTmp);
            }
            viewTargets.put(targetView, requestTarget);
        }
        requestTargets.put(requestTarget, request);
    }

    private RequestBuilder request;
    private Object tag;
    private boolean useThumbnail = false;
    private boolean useCrossFade = false;
    /**
     * Static, so startTracking on one loader changes how every other loader applies its options.
     */
    private static boolean tracking = false;

    /**
     * Weak keys let targets and views that are no longer referenced leave the maps without
     * explicit removal. Both maps are shared by all loaders.
     */
    private static WeakHashMap<Target, RequestBuilder> requestTargets = new WeakHashMap<Target, RequestBuilder>();
    private static WeakHashMap<View, com.bumptech.glide.request.target.Target> viewTargets = new WeakHashMap<View, Target>();

    /**
     * Clears the Glide request of each recorded target, then empties both maps. Only requests
     * recorded while tracking are reached.
     */
    public void cancelAll() {
        for (Target target : requestTargets.keySet()) {
            if (target == null) continue;
            if (target.getRequest() != null) {
                target.getRequest().clear();
            }
        }
        requestTargets.clear();
        viewTargets.clear();
    }
    public void clear(View view) {
        manager.clear(view);
    }
    /**
     * Acts only after startTracking was called on any loader. It turns tracking off, then issues
     * each recorded request to its target again and removes it from the map.
     */
    public void resumeTargets() {
        if (!tracking) return;
        tracking = false;
        WeakHashMap<Target, RequestBuilder> temp = requestTargets;
        // Iterates over a copy of the keys because entries are removed inside the loop.
        for (Target t : new ArrayList<Target>(temp.keySet())) {
            RequestBuilder request = temp.remove(t);
            if (request != null) {
                // The recorded builder is cloned and given a copy of this loader's options with
                // cache-only turned off, so the image may now come from outside the cache.
                request = request.clone();
                RequestOptions options =getRequestOptions().clone();
                options=options.onlyRetrieveFromCache(false);
                request.apply(options);
                request.into(t);
            }
        }
    }
    /**
     * Has no effect when tracking is already on; only resumeTargets turns it off.
     */
    public void startTracking() {
        if (!tracking) {
            tracking = true;
        }
    }

    /**
     * Meant for a list scroll listener. A fling starts tracking and idle issues the recorded
     * requests again; touch scrolling changes nothing.
     */
    public static void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                with(view).resumeTargets();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                with(view).startTracking();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    /**
     * Downloads the url through Glide's download-only path and deletes the resulting file once it
     * is ready.
     */
    public void downloadAndDelete(String url) {
        manager.downloadOnly().load(url).into(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                if (resource != null) {
                    resource.delete();
                }
            }
        });
    }

    /**
     * Forwards to the wrapped target, passing null instead of recycled bitmaps.
     */
    public static class SafeTarget<D> implements Target<D> {

        /**
         * Every callback is forwarded only when a wrapped target exists, and getRequest returns
         * null otherwise.
         */
        private Target target;
        private Object tag;

        public SafeTarget(Target target) {
            this.target = target;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        @Override
        public void onLoadStarted(Drawable placeholderDrawable) {
            if (target != null) {
                target.onLoadStarted(placeholderDrawable);
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (target != null) {
                target.onLoadFailed(errorDrawable);
            }
        }

        /**
         * A recycled Bitmap, or a BitmapDrawable whose bitmap is null or recycled, reaches the
         * wrapped target as null. Other resource types pass through unchanged.
         */
        @Override
        public void onResourceReady(D resource, Transition<? super D> glideAnimation) {
            if (resource != null) {
                if (resource instanceof Bitmap) {
                    if (((Bitmap) resource).isRecycled()) {
                        resource = null;
                    }
                } else if (resource instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                    if (bitmap == null || bitmap.isRecycled()) {
                        resource = null;
                    }
                }
            }
            if (target != null) {
                target.onResourceReady(resource, glideAnimation);
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholderDrawable) {
            if (target != null) {
                target.onLoadCleared(placeholderDrawable);
            }
        }

        @Override
        public void getSize(SizeReadyCallback cb) {
            if (target != null) {
                target.getSize(cb);
            }
        }

        @Override
        public void removeCallback(SizeReadyCallback cb) {
            if (target != null) {
                target.removeCallback(cb);
            }
        }

        @Override
        public void setRequest(Request request) {
            if (target != null) {
                target.setRequest(request);

            }
        }

        @Override
        public Request getRequest() {
            if (target != null) {
                return target.getRequest();
            }
            return null;
        }

        @Override
        public void onStart() {
            if (target != null) {
                target.onStart();
            }
        }

        @Override
        public void onStop() {

            if (target != null) {
                target.onStop();
            }
        }

        @Override
        public void onDestroy() {

            if (target != null) {
                target.onDestroy();
            }
        }
    }
}
