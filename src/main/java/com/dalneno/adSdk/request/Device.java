/*
 * Collects device, network, screen, app and location details into public fields that are sent as
 * the device part of an ad request. init fills every field from system services and helper
 * classes, and the copy constructor clones a filled instance. Each lookup fails soft: on an
 * exception it logs and leaves an empty, unknown or null value rather than throwing. Network type
 * comes from two steps: mobileNetworkType gives an int generation code, and getNT turns it into
 * the string code stored in nt.
 */
package com.dalneno.adSdk.request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.dalneno.adSdk.common.DeviceUtil;
import com.dalneno.adSdk.common.OaidHelper;

import java.util.List;

public class Device {

    /**
     * Int generation codes returned by mobileNetworkType, from 1 to 4. They differ from the string
     * codes below, e.g. MOBILE_3G (3) becomes TYPE_MOBILE_3G ("2") in getNT.
     */
    public static final int MOBILE_UNKNOWN = 1;

    public static final int MOBILE_2G = 2;

    public static final int MOBILE_3G = 3;

    public static final int MOBILE_4G = 4;

    /**
     * String codes stored in nt, each one below its int code. TYPE_MOBILE_UNKNOWN and TYPE_UNKNOWN
     * share "0".
     */
    public static final String TYPE_MOBILE_UNKNOWN = "0";
    public static final String TYPE_MOBILE_2G = "1";
    public static final String TYPE_MOBILE_3G = "2";
    public static final String TYPE_MOBILE_4G = "3";

    public static final String TYPE_UNKNOWN = "0";

    public static final String TYPE_WIFI = "1";

    public String imei = "";
    public String imsi = "";
    public int carrier;
    public String nt = TYPE_UNKNOWN; //网络类型
    public String lan;
    public String rslt;
    public String sdkVer;
    public String osv; //固件版本
    public String osvCode;
    public String dm;  // device model info
    public int adt = 0;// 广告类型
    public String brand;
    public String ua;
    public int orientation = 1;
    public int platform = 4;
    public String androidId;
    public String packageName;
    public String appVer;
    public long sendtime;
    /**
     * Default kept in every request, since init never sets it: 8 * 60 = 480.
     */
    public int timezone = 8 * 60;

    public String cc;
    public String oaid;

    public String density;
    /**
     * Null when the location permission, a provider or a last known fix is missing.
     */
    public Geo geo;

    public Device() {
    }

    /**
     * Calls are independent of each other. A failing lookup inside a helper is not caught here, so
     * the order only decides which fields are already set if one throws. imei is read twice, first
     * directly and again through loadImei.
     */
    public void init(Context context) {
        imei = DeviceUtil.getImei(context);
        nt = getNT(context);
        // Language and SDK version are fixed strings, not read from the device.
        lan = "zh_CN";
        rslt = loadRslt(context);
        sdkVer = "1.3.16";
        osvCode = DeviceUtil.getOsVersionCode() + "";
        osv = DeviceUtil.getOsVersion();
        loadImsi(context);
        loadImei(context);
        dm = DeviceUtil.getDeviceModel();
        brand = DeviceUtil.getBrand();
        ua = DeviceUtil.getUserAgent(context);
        androidId = DeviceUtil.getAndroidId(context);
        packageName = context.getPackageName();
        appVer = DeviceUtil.getAppVersion(context);
        cc = DeviceUtil.getCc(context);
        oaid = OaidHelper.getOaid(context);
        density = getDensity(context);
        geo = getGeo(context);

    }

    public void loadImei(Context context) {
        imei = DeviceUtil.getImei(context);
    }

    @SuppressLint("MissingPermission")
    public void loadImsi(Context aContext) {
        // Reset first, so a missing, short or unmatched IMSI leaves carrier at 0.
        carrier = 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission this throws; the catch logs it, imsi keeps its last
            // value ("" by default) and carrier stays 0.
            imsi = telephonyManager.getSubscriberId();
            // Only IMSIs longer than five characters are matched against the prefixes: 46000,
            // 46002 and 46007 give 1; 46001 and 46003 give 2.
            if (!TextUtils.isEmpty(imsi) && imsi.length() > 5) {
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                    carrier = 1;
                } else if (imsi.startsWith("46001")) {
                    carrier = 2;
                } else if (imsi.startsWith("46003")) {
                    carrier = 2;
                }

            }
        } catch (Exception e) {
            Log.e("xxx", e.toString());
        }
    }

    /**
     * False when there is no context, no connectivity service, no active network, or a Wi-Fi
     * network. Otherwise true only if the network's extra info contains "wap". Any exception also
     * gives false.
     */
    public static boolean isWap(Context aContext) {
        if (aContext == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) aContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null == manager) {
                return false;
            }
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            if ("wifi".equals(networkInfo.getTypeName().toLowerCase())) {
                return false;
            }
            return networkInfo.getExtraInfo().contains("wap");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each listed radio type maps to a 2G, 3G or 4G code. A type not listed, like the explicit
     * unknown, gives MOBILE_UNKNOWN, as does a missing telephony service.
     */
    public static int mobileNetworkType(Context aContext) {
        TelephonyManager telephonyManager = (TelephonyManager) aContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return MOBILE_UNKNOWN;
        }
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return MOBILE_UNKNOWN;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return MOBILE_4G;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return MOBILE_3G;
        }
        return MOBILE_UNKNOWN;
    }

    /**
     * Gives "0" for a null context, no active network or a disconnected one. Wi-Fi gives "1".
     * Mobile gives the generation code, e.g. LTE gives MOBILE_4G and then "3". An unknown mobile
     * generation gives "1" if isWap is true, else "0". Any other transport type or an exception
     * also gives "0".
     */
    public static String getNT(Context context) {
        if (context == null) {
            return TYPE_UNKNOWN;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
            if (activeInfo == null) {
                return TYPE_UNKNOWN;
            }
            if (!activeInfo.isConnected()) {
                return TYPE_UNKNOWN;
            }
            if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return TYPE_WIFI;
            } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int mobileNetworkType = mobileNetworkType(context);
                if (mobileNetworkType == Device.MOBILE_2G) {
                    return TYPE_MOBILE_2G;
                } else if (mobileNetworkType == Device.MOBILE_3G) {
                    return TYPE_MOBILE_3G;
                } else if (mobileNetworkType == Device.MOBILE_4G) {
                    return TYPE_MOBILE_4G;
                } else {
                    if (isWap(context)) {
                        return TYPE_MOBILE_2G;
                    } else {
                        return TYPE_UNKNOWN;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TYPE_UNKNOWN;
    }

    /**
     * Always puts the short side first. A portrait screen of 1080 by 2340 reports widthPixels 1080
     * and gives "1080*2340". In landscape the same screen reports heightPixels 1080 and
     * widthPixels 2340, so swapping them gives "1080*2340" again. An undefined orientation uses
     * width first.
     */
    public static String loadRslt(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeightPx = dm.heightPixels;
        int screenWidthPx = dm.widthPixels;
        Configuration mConfiguration = context.getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            return screenHeightPx + "*" + screenWidthPx;

        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            return screenWidthPx + "*" + screenHeightPx;
        }
        return screenWidthPx + "*" + screenHeightPx;
    }

    public Device(Device device) {
        copy(device);
    }

    /**
     * Copies every field except sendtime, orientation and platform, which RequestData.init sets
     * per request or leaves at their defaults. A new field must be added here too, or request
     * copies will carry its default. geo is shared by reference, not duplicated.
     */
    public void copy(Device device) {
        imei = device.imei;
        adt = device.adt;
        androidId = device.androidId;
        brand = device.brand;
        carrier = device.carrier;
        dm = device.dm;
        lan = device.lan;
        imsi = device.imsi;
        nt = device.nt;
        osv = device.osv;
        osvCode = device.osvCode;
        rslt = device.rslt;
        sdkVer = device.sdkVer;
        timezone = device.timezone;
        ua = device.ua;
        packageName = device.packageName;
        appVer = device.appVer;
        cc = device.cc;
        oaid = device.oaid;
        density = device.density;
        geo = device.geo;
    }




    /**
     * Density as text, e.g. 2.75 gives "2.75". On an exception it returns "".
     */
    public String getDensity(Context context){// 获取屏幕密度
        String densityString = "";
        try{
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float density = dm.density;
            densityString = String.valueOf(density);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return densityString ;
    }

    public Geo getGeo(Context context) {
        Geo geo = new Geo();
        try{
            // From API 23 it returns null unless at least one of fine or coarse location is
            // granted. On older versions the check is skipped; a denial there ends in the catch,
            // which also returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e("xxx", "location: not permission");
                return null;
            }
            //获取地理位置管理器

            LocationManager mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are listed. Network is preferred, then GPS, then passive.
            List<String> providers = mLocationManager.getProviders(true);
            String locationProvider = null;
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //网络定位
                locationProvider = LocationManager.NETWORK_PROVIDER;

            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //gps定位
                locationProvider = LocationManager.GPS_PROVIDER;

            } else if (providers.contains(LocationManager.PASSIVE_PROVIDER)) {
                //被动
                locationProvider = LocationManager.PASSIVE_PROVIDER;
            }
            if (locationProvider == null) {
                Log.e("xxx", "location: provider is null");
                return null;
            }
            // Uses the cached last fix only; no new fix is requested, so this can be null even
            // when a provider is on.
            Location location = mLocationManager.getLastKnownLocation(locationProvider);
            if (location == null) {
                Log.e("xxx", "location: it is null  locationProvider:" + locationProvider);
                return null;
            }
            geo.lat = String.valueOf(location.getLatitude());
            geo.lon = String.valueOf(location.getLongitude());
            // Accuracy in metres, cut to an int, e.g. 12.7 gives 12.
            geo.accu = (int) location.getAccuracy();

        } catch (Exception  e) {
            e.printStackTrace();
            return null;
        }

        return geo ;
    }

    public static class Geo {
        public String lat ;
        public String lon ;
        public int accu ;
    }


}
