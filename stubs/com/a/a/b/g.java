// Stand-in for the obfuscated image loader library's ImageLoader (com.a.a.b.g; names as the app calls them): loads a
// picture from http(s), file, drawable or asset addresses on a background thread, keeps it in a memory cache and
// (when the options say so) its file in a disk cache, and shows it in an ImageView.
package com.a.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.a.a.b.a.f;
import com.a.a.b.a.h;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class g {
    private static g instance;

    private final MemoryCache memoryCache = new MemoryCache();
    private final DiskCache diskCache = new DiskCache();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    /** Loaded pictures by address and size. */
    public static class MemoryCache {
        private final LruCache<String, Bitmap> cache =
                new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                    @Override
                    protected int sizeOf(String key, Bitmap value) {
                        return value.getByteCount();
                    }
                };

        void put(String uri, int width, int height, Bitmap bitmap) {
            cache.put(uri + "_" + width + "x" + height, bitmap);
        }

        Bitmap get(String uri, int width, int height) {
            return cache.get(uri + "_" + width + "x" + height);
        }

        /** Every cached size of the picture at uri. */
        public List<Bitmap> findAll(String uri) {
            List<Bitmap> found = new ArrayList<>();
            if (uri == null) {
                return found;
            }
            for (Map.Entry<String, Bitmap> entry : cache.snapshot().entrySet()) {
                if (entry.getKey().startsWith(uri + "_")) {
                    found.add(entry.getValue());
                }
            }
            return found;
        }
    }

    /** Downloaded files by address, in the app's cache folder. */
    public static class DiskCache {
        private volatile File dir;

        void init(Context context) {
            if (dir == null && context != null) {
                File folder = new File(context.getCacheDir(), "image-loader");
                folder.mkdirs();
                dir = folder;
            }
        }

        private File fileOf(String uri) {
            File folder = dir;
            return folder == null || uri == null ? null : new File(folder, md5(uri));
        }

        /** The cached file of uri, or null. */
        public File get(String uri) {
            File file = fileOf(uri);
            return file != null && file.exists() ? file : null;
        }

        void put(String uri, byte[] data) {
            File file = fileOf(uri);
            if (file == null) {
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException ignored) {
                file.delete();
            }
        }
    }

    public static synchronized g a() {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** The memory cache. */
    public MemoryCache b() {
        return memoryCache;
    }

    /** The disk cache. */
    public DiskCache c() {
        return diskCache;
    }

    /** Drops the pending load of the view, so its result is not shown there. */
    public void a(ImageView view) {
        pending.remove(view);
    }

    /** Shows the picture at uri in the view. */
    public void a(String uri, ImageView view, d_2 options) {
        a(uri, view, options, null);
    }

    /** Shows the picture at uri in the view, telling the listener how the load goes. */
    public void a(final String uri, final ImageView view, d_2 options, final f listener) {
        final d_2 opts = options != null ? options : new f_2().c();
        final Context context = view.getContext().getApplicationContext();
        diskCache.init(context);
        if (uri == null || uri.length() == 0) {
            pending.remove(view);
            if (opts.emptyUriImage != 0) {
                view.setImageResource(opts.emptyUriImage);
            }
            if (listener != null) {
                listener.onLoadingFailed(uri, view);
            }
            return;
        }
        final int width = targetSize(view.getWidth(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().width,
                context.getResources().getDisplayMetrics().widthPixels);
        final int height = targetSize(view.getHeight(), view.getLayoutParams() == null ? 0 : view.getLayoutParams().height,
                context.getResources().getDisplayMetrics().heightPixels);
        pending.put(view, uri);
        Bitmap cached = opts.cacheInMemory ? memoryCache.get(uri, width, height) : null;
        if (cached != null) {
            pending.remove(view);
            show(cached, view, opts);
            if (listener != null) {
                listener.onLoadingComplete(uri, view, cached);
            }
            return;
        }
        if (opts.loadingImage != 0) {
            view.setImageResource(opts.loadingImage);
        }
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(context, uri, opts, width, height);
                if (bitmap != null && opts.cacheInMemory) {
                    memoryCache.put(uri, width, height, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(pending.get(view))) {
                            return;
                        }
                        pending.remove(view);
                        if (bitmap != null) {
                            show(bitmap, view, opts);
                            if (listener != null) {
                                listener.onLoadingComplete(uri, view, bitmap);
                            }
                        } else {
                            if (opts.failImage != 0) {
                                view.setImageResource(opts.failImage);
                            }
                            if (listener != null) {
                                listener.onLoadingFailed(uri, view);
                            }
                        }
                    }
                });
            }
        });
    }

    private static int targetSize(int measured, int param, int screen) {
        if (measured > 0) {
            return measured;
        }
        return param > 0 ? param : screen;
    }

    private static void show(Bitmap bitmap, ImageView view, d_2 opts) {
        if (opts.displayer != null) {
            opts.displayer.a(bitmap, view);
        } else {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap load(Context context, String uri, d_2 opts, int width, int height) {
        try {
            byte[] data;
            File cachedFile = opts.cacheOnDisk ? diskCache.get(uri) : null;
            if (cachedFile != null) {
                data = readAll(new FileInputStream(cachedFile));
            } else {
                data = fetch(context, uri);
                if (data != null && opts.cacheOnDisk && uri.startsWith("http")) {
                    diskCache.put(uri, data);
                }
            }
            return data == null ? null : decode(data, opts, width, height);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] fetch(Context context, String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                return readAll(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
        }
        if (uri.startsWith("drawable://")) {
            int id = Integer.parseInt(uri.substring("drawable://".length()));
            return readAll(context.getResources().openRawResource(id));
        }
        if (uri.startsWith("assets://")) {
            return readAll(context.getAssets().open(uri.substring("assets://".length())));
        }
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        return readAll(new FileInputStream(path));
    }

    private static Bitmap decode(byte[] data, d_2 opts, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inPreferredConfig = opts.bitmapConfig;
        int sample = 1;
        if (opts.scaleType == h.EXACTLY && width > 0 && height > 0) {
            while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        decode.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
