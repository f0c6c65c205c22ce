/*
 * Turns a device position into a city choice and reports progress and result to listeners. locate
 * runs at most one attempt at a time, guarded by the locating flag under lock with a 120-second
 * timeout, and takes the position from a still fresh previous fix or from MyLocation. handleResult
 * may swap in a test position from a file, then locateByCoordinates uses the nearest cached city
 * within MAX_DISTANCE or asks the server in the background. notifyCityResult stores the outcome,
 * tells the CityLocationListener whether the city changed and clears the busy flag, while server
 * answers are added to a cache persisted as JSON in SettingsStore. init must run before locate.
 */
package com.ralrazo.Control;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ralrazo.core.SettingsStore;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.CommData.CityStruct;
import com.ralrazo.CommData.ErrorConst;
import com.ralrazo.Module.gps.LastLocation;
import com.ralrazo.Module.gps.LocManager;
import com.ralrazo.Module.gps.MyLocation;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.city.CityRemindLogic;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationRequest;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationRequestParams;
import com.ralrazo.request.CityInfoByLocationRequest.CityInfoByLocationResult;
import com.ralrazo.utils.LocationFeedBackUtil;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.util.FileHelp;
import com.nd.calendar.util.LocationUtil;
import com.nd.calendar.util.ThreadUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CityLocationManager
{
    /**
     * 定位状态类型：0 空闲，2 定位成功，3 已切换城市，4 未切换城市，5 定位失败
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LocationState
    {
    }

    /**
     * 定位结果类型：0 无结果，1 切换城市，2 未切换城市
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PositionResult
    {
    }

    /**
     * Settings keys: the cache list as a JSON array, and the time of the last pruning pass.
     */
    private static final String CITY_LOCATION_CACHE_KEY = "CityLocationCache";
    private static final String CITY_LOCATION_CACHE_CHECK_TIME_KEY = "CityLocationCacheCheckTime";

    /**
     * Pruning runs at most once per hour (3,600,000 ms); entries expire at 24 hours (86,400,000
     * ms).
     */
    private static final long CITY_LOCATION_CACHE_CHECK_SPAN = 60 * 60 * 1000;
    private static final long CITY_LOCATION_CACHE_VALID_SPAN = 24 * 60 * 60 * 1000;

    /**
     * An attempt older than 120,000 ms is treated as finished by isLocating.
     */
    private static final long LOCATE_TIMEOUT_SPAN = 120 * 1000;

    /**
     * Guards locating and locateStartTime; every read and write of them goes through
     * tryStartLocating or isLocating.
     */
    private Object lock = new Object();
    private boolean locating = false;
    private long locateStartTime = System.currentTimeMillis();

    /**
     * Stays null when MyLocation's constructor throws in init, and locate then does nothing.
     */
    private MyLocation locator;
    private Context context;
    /**
     * Remembers the last fix so locate can reuse it while isFresh reports true.
     */
    private LastLocation lastLocation = new LastLocation();

    /**
     * Newest first. Iteration and serialization take the list's own monitor, since a synchronized
     * list only locks single calls.
     */
    private final List<CityLocationCacheBean> cacheList = Collections
            .synchronizedList(new ArrayList<CityLocationCacheBean>());

    private CityLocationStateListener stateListener;

    /**
     * Must be called before locate. Failures building MyLocation, including
     * ExceptionInInitializerError, are printed and leave locator null. Each call appends the saved
     * entries to cacheList again. stateListener must be non-null, because reportNoLocation and
     * reportLocationFailure call it directly.
     */
    public void init(Context context, CityLocationStateListener stateListener)
    {
        this.stateListener = stateListener;
        this.context = context;
        try
        {
            locator = new MyLocation(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (ExceptionInInitializerError e)
        {
            e.printStackTrace();
        }

        String cacheArrayStr = SettingsStore.getStringPref(CITY_LOCATION_CACHE_KEY, "");
        if (!TextUtils.isEmpty(cacheArrayStr))
        {
            // Gson needs the TypeToken subclass to keep the ArrayList element type at runtime.
            List<CityLocationCacheBean> cacheList = new Gson().fromJson(cacheArrayStr,
                    new TypeToken<ArrayList<CityLocationCacheBean>>()
                    {
                    }.getType());
            this.cacheList.addAll(cacheList);
        }
    }

    public interface CityLocationListener
    {
        /**
         * @param positionResult 定位结果： {@link PositionResult}
         * @param cityName 城市名称
         * @param longitude 经度
         * @param latitude 纬度
         */
        void onLocated(@PositionResult int positionResult, String provinceName, String cityName,
            double longitude, double latitude);
    }

    /**
     * 定位状态变化监听者 {@link LocationState}</p>
     * */
    public interface CityLocationStateListener
    {
        /**
         * @param newState 新的定位状态
         * @param msg 错误消息
         */
        void onLocationStateChanged(@LocationState int newState, String msg);
    }

    /**
     * 根据当前城市获取定位信息 </p>
     *
     * @param currentCityCode 当前城市编码
     * @param listener 定位回调 {@link CityLocationListener}
     */
    public void locate(final String currentCityCode, final CityLocationListener listener)
    {
        // Returns without calling the listener when init has not produced a locator or an attempt
        // is still running.
        if (null == locator || isLocating())
        {
            return;
        }

        // Marks the attempt busy first; the result paths below clear it, and otherwise isLocating
        // clears it after the timeout.
        tryStartLocating(true);
        clearExpiredCache();

        // When the current code equals this literal, state 2 is reported at once.
        if (!TextUtils.isEmpty(currentCityCode) && currentCityCode.equals("000000000"))
        {
            reportState(2);
        }

        // A fresh previous fix skips a new request.
        if (lastLocation.isFresh())
        {
            Log.d("QZS", "Enable last location result ");
            handleResult(lastLocation.getLastResult(), currentCityCode, listener);
            return;
        }

        if (TestControl.getInstance().isTestEnabled())
        {
            ThreadUtil.postToMain(new Runnable()
            {
                @Override
                public void run()
                {
                    ToastUtil.makeText(CalendarApp.appContext, "开始定位置", Toast.LENGTH_SHORT).show();
                }
            });
        }

        LocationFeedBackUtil.startTracking();
        // handleResult runs before lastLocation.update, so a fix is remembered even when
        // processing it fails.
        locator.requestLocation(context, new MyLocation.LocationResult()
        {

            @Override
            public void onLocationResult(LocManager.Result result)
            {
                handleResult(result, currentCityCode, listener);
                lastLocation.update(result);
            }
        });
    }

    /**
     * 对定位结果进行处理
     */
    private void handleResult(LocManager.Result result, String currentCityCode, final CityLocationListener listener)
    {
        // A test file on the SD card replaces the fix; see loadTestLocation. A non-null position
        // is published in SystemVal, reported as state 2 and passed on. A null position or any
        // exception falls through to the failure report, clears the busy flag and calls the
        // listener with result 0 and empty values, so listener must not be null.
        try
        {
            LocManager.Result locationResult = null;
            if (hasTestLocationFile())
            {
                locationResult = loadTestLocation(result);
            }
            else
            {
                locationResult = result;
            }

            if (locationResult != null)
            {
                SystemVal.latitude = locationResult.latitude;
                SystemVal.longitude = locationResult.longitude;
                reportState(2);
                locateByCoordinates(currentCityCode, locationResult, locationResult.latitude,
                        locationResult.longitude, listener);
                return;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LocationFeedBackUtil.recordCallException();
        }

        reportNoLocation();
        tryStartLocating(false);
        listener.onLocated(0, null, null, 0, 0);
    }


    /**
     * Only a cached entry strictly closer than this, in the units LocationUtil.calculateDistance
     * returns, is reused.
     */
    private static final double MAX_DISTANCE = 1000;

    /**
     * Returns the closest entry under MAX_DISTANCE, or null. Entries at distances 1200, 300 and
     * 800 yield the one at 300; with only 1200 the result is null. calculateDistance takes
     * longitude before latitude for both points.
     */
    private CityLocationCacheBean findNearestCache(double currentLatitude, double currentLongitude)
    {
        double minDistance = MAX_DISTANCE;
        CityLocationCacheBean nearest = null;

        synchronized(cacheList){
            for (CityLocationCacheBean bean : cacheList)
            {
                double distance = LocationUtil.calculateDistance(
                        bean.getLongitude(),
                        bean.getLatitude(),
                        currentLongitude,
                        currentLatitude);
                if (distance < minDistance)
                {
                    minDistance = distance;
                    nearest = bean;
                }
            }
        }

        return nearest;
    }

    /**
     * Uses the absolute difference, so a timestamp ahead of currentCacheTime also expires. An
     * entry 25 hours old gives 90,000,000 ms, which is at least 86,400,000, so it is invalid.
     */
    private boolean isCacheValid(CityLocationCacheBean bean, long currentCacheTime)
    {
        long diff = Math.abs((bean.getTimestamp() - currentCacheTime));
        return !(diff >= CITY_LOCATION_CACHE_VALID_SPAN);
    }

    /**
     * Ignores empty province or city names. The entry goes to the front, then the whole list is
     * serialized under its lock and written to settings. Entries are not merged, so each server
     * answer adds a new one even for a known city.
     */
    public void saveCache(double latitude, double longtitude, String provinceName, String cityName)
    {
        if (TextUtils.isEmpty(provinceName) || TextUtils.isEmpty(cityName))
        {
            return;
        }

        CityLocationCacheBean bean = new CityLocationCacheBean();
        bean.setProvinceName(provinceName);
        bean.setCityName(cityName);
        bean.setLatitude(latitude);
        bean.setLongitude(longtitude);
        bean.setTimestamp(System.currentTimeMillis());

        cacheList.add(0, bean);

        String value;
        synchronized (cacheList)
        {
            value = new Gson().toJson(cacheList);
        }
        SettingsStore.putStringPref(CITY_LOCATION_CACHE_KEY, value);
    }

    /**
     * 根据经纬度获取城市信息 </p>
     *
     * @param currentCityCode 当前城市编码
     * @param latitude 纬度
     * @param longitude 经度
     * @param listener 定位回调 {@link CityLocationListener}
     */
    private void locateByCoordinates(final String currentCityCode, final LocManager.Result result, final double latitude,
                                     final double longitude, final CityLocationListener listener)
    {
        // Invalid coordinates end the attempt like a missing fix, with result 0. A nearby cache
        // entry answers without a network call.
        if (!LocationUtil.isValidCoordinate(longitude, latitude))
        {
            LocationFeedBackUtil.recordParamError();
            reportNoLocation();
            tryStartLocating(false);
            listener.onLocated(0, null, null, 0, 0);
            return;
        }
        else
        {
            CityLocationCacheBean cache = findNearestCache(latitude, longitude);
            if (null != cache)
            {
                notifyCityResult(currentCityCode, result, longitude, latitude, cache.getCityName(), cache.getProvinceName(), listener);
                // notifyCityResult already cleared the busy flag in its finally block; this sets
                // it false again.
                tryStartLocating(false);
                return;
            }
        }

        CityInfoByLocationRequest request = new CityInfoByLocationRequest();
        CityInfoByLocationRequestParams params = new CityInfoByLocationRequestParams();
        params.setMarsLng(String.valueOf(longitude));
        params.setMarsLat(String.valueOf(latitude));
        // result must be non-null here; its locationWhere field is passed as is.
        params.setInMars(result.locationWhere);
        // The answer arrives through this listener; both branches clear the busy flag.
        request.requestBackground(params, new CityInfoByLocationRequest.CityInfoByLocationOnResponseListener()
        {

            @Override
            public void onRequestSuccess(CityInfoByLocationResult t)
            {
                // Only a full response reaches notifyCityResult and the cache; situs is passed as
                // the city value and name as the province, matching the order in which saveCache
                // stores them.
                if (null != t && t.response != null && t.response.result != null)
                {
                    notifyCityResult(currentCityCode, result, longitude, latitude, t.response.result.situs, t.response.result.name, listener);
                    saveCache(latitude, longitude, t.response.result.name, t.response.result.situs);
                }
                else
                {
                    // An empty answer reports state 5 with the default city failure message.
                    LocationFeedBackUtil.recordInterfaceEmptyData(result);
                    reportLocationFailure(null);
                }
                tryStartLocating(false);
            }

            @Override
            public void onRequestFail(CityInfoByLocationResult failResult)
            {
                LocationFeedBackUtil.recordInterfaceError(result);
                // The server's error message is used when present, otherwise the default.
                reportLocationFailure(null != failResult ? failResult.getErrorMsg() : null);
                tryStartLocating(false);
            }
        });
    }

    /**
     * State 5 with the generic location failure message, used when no usable position exists;
     * stateListener is called without a null check.
     */
    private void reportNoLocation()
    {
        String errorMsg = ErrorConst.getMessage(ErrorConst.ERROR_LOCATION_FAILD);
        stateListener.onLocationStateChanged(5, errorMsg);
        LocationFeedBackUtil.onLocationFailed();
    }

    /**
     * State 5 for a position that could not be turned into a city; a null message becomes the
     * default city failure text.
     */
    private void reportLocationFailure(String errorMsg)
    {
        if (null == errorMsg)
        {
            errorMsg = ErrorConst.getMessage(ErrorConst.ERROR_LOCATION_CITY_FAILD);
        }
        stateListener.onLocationStateChanged(5, errorMsg);
        LocationFeedBackUtil.onLocationFailed();
    }

    /**
     * Any exception reports failure, and the finally block clears the busy flag on every path,
     * including the early return below.
     */
    private void notifyCityResult(final String currentCityCode, final LocManager.Result result, double longitude, double latitude, String cityName,
                                  String provinceName, final CityLocationListener listener)
    {
        try
        {
            // 获取不到城市信息时，根据定位结果中的城市名查找城市编码
            if ((TextUtils.isEmpty(cityName) || TextUtils.isEmpty(provinceName)) && result != null
                    && !TextUtils.isEmpty(result.city))
            {
                // Strips administrative suffixes before the lookup, so a city of "X市" becomes "X".
                // On a match the code goes into cityName and the trimmed name into provinceName.
                String formatCity = result.city.replace("市", "").replace("县", "").replace("自治区", "")
                        .replace("特别行政区", "");
                String cityCode = findCityCode(result.province, formatCity);
                if (!TextUtils.isEmpty(cityCode))
                {
                    cityName = cityCode;
                    provinceName = formatCity;
                }
            }
            // With either value still missing, the attempt fails with the default city failure
            // message and the listener is not called.
            if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(provinceName))
            {
                LocationFeedBackUtil.recordEmptyCityOrCode();
                reportLocationFailure(null);
                return;
            }

            // Saved as cityName;latitude;longitude, with the doubles in Java's default text form.
            String value = cityName + ";" + latitude + ";" + longitude;
            ConfigHelper.getInstance(context).putString("location_city_info", value);

            // 判断是否切换城市
            if (!TextUtils.equals(currentCityCode, cityName))
            {
                // TextUtils.equals handles null, so a null currentCityCode counts as a change. A
                // change gives result 1 and state 3, and cityName becomes the remind city.
                listener.onLocated(1, cityName, provinceName, longitude, latitude);
                reportState(3);
                // 设置新的提醒城市
                CityRemindLogic.setRemindCity(cityName);
            }
            else
            {
                // Same city: result 2 and state 4.
                listener.onLocated(2, cityName, provinceName, longitude, latitude);
                reportState(4);
            }
            LocationFeedBackUtil.onLocationSuccess();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            LocationFeedBackUtil.recordProcessException();
            reportLocationFailure(null);
        }
        finally
        {
            tryStartLocating(false);
        }

    }

    /**
     * Acts as a test-and-set: asking to start while already running returns false and changes
     * nothing; otherwise newState is stored and returned. Starting records the start time, and
     * stopping cancels the locator. Two calls with true return true, then false.
     */
    private boolean tryStartLocating(boolean newState)
    {
        synchronized (lock)
        {
            if (locating && newState)
            {
                return false;
            }

            locating = newState;
            if (locating)
            {
                locateStartTime = System.currentTimeMillis();
            }

            if (!locating && null != locator)
            {
                locator.cancel();
            }

            return locating;
        }
    }

    /**
     * Also enforces the timeout: an attempt running over 120,000 ms is flipped to idle and state 0
     * is reported, with the listener called while lock is held. A true result means an attempt
     * started within the timeout and not yet finished.
     */
    public boolean isLocating()
    {
        synchronized (lock)
        {
            // 定位超时后重置为空闲状态
            if (locating && System.currentTimeMillis() - locateStartTime > LOCATE_TIMEOUT_SPAN)
            {
                locating = false;
                reportState(0);
            }
            return locating;
        }
    }

    /**
     * Clears the busy flag and cancels the locator; any exception from either is ignored.
     */
    public void stopLocating()
    {
        try
        {
            tryStartLocating(false);
            if (null != locator)
            {
                locator.cancel();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns null for an empty name or no match. With a province, only a candidate whose province
     * name is a prefix of it counts, so a candidate province A matches a given AB; the first such
     * candidate wins, and none gives null even when candidates exist. Without a province, the
     * first candidate's code is returned.
     */
    private String findCityCode(String provinceName, String cityName)
    {
        if (!TextUtils.isEmpty(cityName))
        {
            ArrayList<CityStruct> results = new ArrayList<CityStruct>();
            CalendarContext.getInstance(context).getCoustoModule().findCitiesByName(cityName, results);
            if (results.isEmpty())
            {
                return null;
            }
            if (!TextUtils.isEmpty(provinceName))
            {
                for (CityStruct city : results)
                {
                    if (provinceName.startsWith(city.getProvName()))
                    {
                        return city.getCode();
                    }
                }
                return null;
            }

            return results.get(0).getCode();
        }
        return null;
    }

    private String getLocationFilePath()
    {
        // Joins FileHelp.getSdCardPath with location.txt; while that file exists it overrides
        // every real fix.
        return FileHelp.getSdCardPath() + "/location.txt";
    }

    private boolean hasTestLocationFile()
    {
        return FileHelp.isFileExist(getLocationFilePath());
    }

    /**
     * The file must hold latitude, longitude and city; province, district and address are optional
     * and become empty strings via optString when missing. A missing required key or an unreadable
     * file returns defaultResult unchanged. Other fields keep the defaults of a new
     * LocManager.Result.
     */
    private LocManager.Result loadTestLocation(LocManager.Result defaultResult)
    {
        String msg = null;
        JSONObject jo = FileHelp.readJsonFile(getLocationFilePath());
        if (null != jo)
        {
            LocManager.Result result = new LocManager.Result();
            try
            {
                result.latitude = jo.getDouble("latitude");
                result.longitude = jo.getDouble("longitude");
                result.province = jo.optString("province");
                result.city = jo.getString("city");
                result.district = jo.optString("district");
                result.addrStr = jo.optString("address");
                msg = "Using test location info from sd card now!";
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                msg = "use test location fail!";
                Log.d("LocationTest", msg);
                return defaultResult;
            }
            Log.d("LocationTest", msg);
            return result;
        }

        return defaultResult;
    }

    /**
     * 检测缓存，去除过期的缓存 </p>
     */
    private void clearExpiredCache()
    {
        long currentCacheTime = System.currentTimeMillis();
        // A missing check time reads as 0, so the first call always prunes. The new check time is
        // stored before pruning, so a pass runs at most once per CITY_LOCATION_CACHE_CHECK_SPAN
        // even when the list is empty.
        long checkTime = SettingsStore.getLongPref(CITY_LOCATION_CACHE_CHECK_TIME_KEY, 0L);
        if (currentCacheTime - checkTime > CITY_LOCATION_CACHE_CHECK_SPAN)
        {
            SettingsStore.putLongPref(CITY_LOCATION_CACHE_CHECK_TIME_KEY, currentCacheTime);
            if (cacheList.size() > 0)
            {
                // Removal goes through the iterator inside the list's lock, so synchronized calls
                // on the list from other threads wait for the pass.
                synchronized (cacheList)
                {
                    ListIterator<CityLocationCacheBean> it = cacheList.listIterator();

                    while (it.hasNext())
                    {
                        CityLocationCacheBean bean = it.next();
                        if (!isCacheValid(bean, currentCacheTime))
                        {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes through dispatchState, which skips the call when no stateListener is set.
     */
    private void reportState(@LocationState int newState)
    {
        dispatchState(newState, null);
    }

    private void dispatchState(@LocationState int newState, String msg)
    {
        if (null != stateListener)
        {
            stateListener.onLocationStateChanged(newState, msg);
        }
    }
}
