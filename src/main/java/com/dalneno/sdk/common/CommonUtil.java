/*
 * Static helpers that read device, app, network and screen details for the SDK, and scale, save or
 * re-render images and views. The identifier lookups keep their first result in static fields, so
 * the system is queried once per process. Every helper catches its own exceptions, prints them and
 * returns a default such as "91", "", false or 720x1280 instead of throwing.
 */
package com.dalneno.sdk.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.baidu.android.bba.common.util.CommonParam;

import java.io.File;
import java.io.FileOutputStream;

public class CommonUtil {
    private static String cuid = null;
    private static String deviceId = null;
    private static float density = 0.0f;
    private static int networkType = -1;
    private static String subscriberId = null;
    private static String versionName = null;

    /**
     * The fallback "91" replaces a null or empty id and is also used when the lookup throws. It is
     * cached like a real id, so a failed lookup is not retried in this process.
     */
    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        String str = "91";
        try {
            str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (str == null || "".equals(str)) {
                str = "91";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        deviceId = str;
        return deviceId;
    }

    /**
     * Same caching and "91" fallback rules as getDeviceId.
     */
    public static String getSubscriberId(Context context) {
        if (subscriberId != null) {
            return subscriberId;
        }
        String str = "91";
        try {
            str = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            if (str == null || "".equals(str)) {
                str = "91";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        subscriberId = str;
        return subscriberId;
    }

    public static String getCuid(Context context) {
        // Unlike the telephony ids, an empty cuid counts as not cached. After a failure stores "",
        // the next call asks CommonParam again.
        if (!TextUtils.isEmpty(cuid)) {
            return cuid;
        }
        try {
            cuid = CommonParam.getCUID(context);
        } catch (Exception e) {
            e.printStackTrace();
            cuid = "";
        }
        return cuid;
    }

    /**
     * Not cached, so the package manager is queried on every call. Returns "" when the lookup
     * throws.
     */
    public static String getAppVersion(Context context) {
        String str = "";
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * The app's channel as the analytics engine reads it (asset NdChannelId.xml or channel.ini), or
     * "" when none is set.
     */
    public static String getChannel(Context context) {
        String channel = com.nd.analytics.internal.NdAnalyticsProxy.readChannel(context);
        return channel == null ? "" : channel;
    }

    /**
     * A null context gives false. Otherwise the result is true only when the active network
     * reports the Wi-Fi type.
     */
    public static boolean isWifiConnected(Context context) {
        boolean connected = true;
        try {
            if (context == null) {
                connected = false;
            } else if (!isOnWifiNetwork(context)) {
                connected = false;
            }
            return connected;
        } catch (Exception e) {
            e.printStackTrace();
            return isWifiEnabled(context);
        }
    }

    /**
     * Reports only whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is
     * connected.
     */
    private static boolean isWifiEnabled(Context context) {
        boolean enabled = false;
        try {
            Object systemService = context.getSystemService(Context.WIFI_SERVICE);
            if (systemService != null) {
                if (((WifiManager) systemService).isWifiEnabled()) {
                    enabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    private static boolean isOnWifiNetwork(Context context) {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True only when there is an active network that is both available and connected. A null
     * context or any exception gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = false;
        if (context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        connected = activeNetworkInfo.isConnected();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return connected;
    }

    /**
     * Example: a landscape 1920x1080 display has width >= height, so portrait becomes 0 and the
     * result is {1080, 1920}. A null context or a failure leaves the default {720, 1280}.
     */
    public static int[] getScreenSize(Context context) {
        byte portrait = 1;
        int[] size = new int[]{720, 1280};
        try {
            if (context == null) {
                Log.e("ScreenUtil.getScreenWH", "ApplicationContext is null!");
            } else {
                Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                // A square display is taken as landscape, which gives the same pair because both
                // sides are equal.
                if (defaultDisplay.getWidth() >= defaultDisplay.getHeight()) {
                    portrait = 0;
                }
                // shorter side first, longer side second
                int width = portrait != 0 ? defaultDisplay.getWidth() : defaultDisplay.getHeight();
                size[1] = portrait != 0 ? defaultDisplay.getHeight() : defaultDisplay.getWidth();
                size[0] = width;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is not kept. For example, 400x300 to
     * 200x200 uses scaleX 0.5 and scaleY about 0.667. The same object is returned when it already
     * has the target size.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == targetWidth && height == targetHeight) {
            return bitmap;
        }
        float scaleX = ((float) targetWidth) / ((float) width);
        float scaleY = ((float) targetHeight) / ((float) height);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static boolean saveBitmap(String dirPath, String fileName, Bitmap bitmap) {
        boolean saved = false;
        try {
            // Only the width is checked. A 300x100 bitmap is stretched to 200x200, while a 150x800
            // bitmap is saved unchanged. A null bitmap throws here and the method returns false.
            if (bitmap.getWidth() > 200) {
                bitmap = scaleBitmap(bitmap, 200, 200);
            }
            File file = new File(dirPath);
            // The directory is created when missing. If creation fails, nothing is written and the
            // result stays false.
            if (file.exists() || file.mkdirs()) {
                if (fileName == null || fileName.trim().length() == 0) {
                    // A blank name becomes the current millisecond time plus ".jpg", e.g.
                    // 1700000000000.jpg.
                    fileName = System.currentTimeMillis() + ".jpg";
                }
                File file2 = new File(dirPath, fileName);
                FileOutputStream fileOutputStream = new FileOutputStream(file2);
                try {
                    // JPEG at quality 100. The finally block closes the stream even when compress
                    // or flush throws, and that exception makes the method return false.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                saved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    public static void setSoftwareLayerType(View view) {
        try {
            // View.LAYER_TYPE_SOFTWARE, called reflectively for older SDKs
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && view != null) {
                view.getClass().getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class}).invoke(view, new Object[]{Integer.valueOf(View.LAYER_TYPE_SOFTWARE), null});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
