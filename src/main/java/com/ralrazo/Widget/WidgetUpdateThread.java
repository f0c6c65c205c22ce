/*
 * Runs the widget refresh on a background thread. It seeds the stagnation timestamp and starts
 * city location when no city is stored and the network is up. It then loads the chosen city's
 * weather and either renders it to an image or hands the data to the callback. initWidget must be
 * called before start, or run returns without doing anything. requestRefresh and requestStop add
 * to a counter under runLock, and each unit buys one more load-and-render pass.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.CityWeatherJson;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.Control.CalendarHost;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Widget.render.WidgetRenderer;
import com.ralrazo.Widget.render.WidgetSkin;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.CalendarUtils;

public class WidgetUpdateThread extends Thread {
    private Context context;

    /**
     * Extra passes still owed; starting at 0 means a thread with no requests makes exactly one
     * pass.
     */
    private Integer runCount = 0;
    /**
     * Guards runCount and the writes to refreshRequested.
     */
    private final Object runLock = new Object();
    private boolean refreshRequested = false;
    private CityWeatherInfo cityWeather = null;
    /**
     * Read only once, when run configures the renderer.
     */
    private boolean forceRefresh = false;
    private boolean noCurrentWeather = false;

    CityRepository weatherChecker;

    private WidgetCallback callback;
    private WidgetRenderer imageRenderer;
    private String imageFileName;
    private CalendarHost weatherController;

    public void setForceRefresh(boolean flag) {
        forceRefresh = flag;
    }

    public void initWidget(Context mContext, int instanceId, WidgetCallback callback) {

        context = CalendarUtils.getAppContext(mContext);

        this.callback = callback;

        callback.onInit(mContext, instanceId);

        imageRenderer = new WidgetRenderer(mContext, instanceId);

        weatherController = WidgetDataManager.getInstance(context);

    }

    public interface WidgetCallback {
        public void onInit(Context mContext, int instanceId);

        public boolean isReady();

        public void onStart();

        public void onWeatherLoaded(CityWeatherInfo cityWeatherInfo);

        public boolean applyBitmap(Bitmap bitmap);

        public WidgetSkin getSkin();

        public boolean applyImagePath(String path);

        public String getImageName();

    }

    public void requestRefresh() {
        synchronized (runLock) {
            runCount++;
            refreshRequested = true;
        }
    }

    /**
     * Like requestRefresh, it adds one more pass; the skin is not reloaded because
     * refreshRequested stays unchanged.
     */
    public void requestStop() {
        synchronized (runLock) {
            runCount++;
        }
    }

    @Override
    public void run() {
        if (callback == null) {
            return;
        }
        try {
            StagnationNotifier.initFirstUpdateTime(context);

            weatherChecker = weatherController.getCityRepository();
            // An id below 1 means no city is stored yet.
            if (weatherChecker.getFirstCityId(context) < 1
                    && NetworkUtil.isNetworkAvailable(context)) {
                TimeService.startCityLocate(context);
            }
            cityWeather = new CityWeatherInfo(1);

            if (WeatherWidgetUpdater.useImageRendering(context)) {
                imageRenderer.setCityWeather(cityWeather);
                imageRenderer.setSkin(callback.getSkin());
                imageRenderer.setUpdating(this.forceRefresh);
            }

            callback.onStart();

            while (true) {
                RealTimeWeatherInfo realTimeInfo = cityWeather.getRealTimeWeather();
                if (realTimeInfo != null) {
                    noCurrentWeather = TextUtils.isEmpty(realTimeInfo.getNowWeather());
                }
                updateCityInfo();

                synchronized (runLock) {
                    if (refreshRequested) {
                        // The pass that saw the request skipped drawing, so the next pass draws
                        // with this skin.
                        imageRenderer.setSkin(callback.getSkin());
                        refreshRequested = false;
                    }

                    // 按减一之前的计数判断是否退出
                    if (runCount-- <= 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateCityInfo() {
        try {
            SharedPreferences mSettings = WidgetUtil.getWidgetPreferences(context,
                    "widgeFileName");
            // -1 when nothing is stored; the repository decides which city actually loads.
            int iCityID = mSettings.getInt("Widget_CityID", -1);

            if (!weatherChecker.loadCityWeather(context, iCityID, cityWeather)) {
                // The reused cityWeather gets empty data, so the widget does not redraw the
                // previous pass's weather.
                cityWeather.setCityJson(new CityWeatherJson());
            } else {
                int cityId = cityWeather.getId();
                // Stores the id that actually loaded, so the next pass asks for it directly.
                if (cityId != iCityID) {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putInt("Widget_CityID", cityId);
                    editor.commit();
                }
            }

            if (WeatherWidgetUpdater.useImageRendering(context)) {
                refreshWidgetContent();
            } else {
                callback.onWeatherLoaded(cityWeather);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private void refreshWidgetContent() {
        final String imageName = callback.getImageName();
        // Read without the lock; a pass with a pending refresh skips drawing.
        if (!refreshRequested) {
            if (callback instanceof com.ralrazo.Widget.PandaHome.WidgetPandaBaseProvider) {
                imageFileName = imageRenderer.saveBitmap(imageName);
                String path = null;
                if (!TextUtils.isEmpty(imageFileName)) {
                    // When the save returned no name, the path stays null and the callback
                    // receives null.
                    path = context.getFileStreamPath(imageFileName).getPath();
                }
                callback.applyImagePath(path);
                saveBackgroundImage();

            } else {
                Bitmap result = imageRenderer.renderBitmap();
                callback.applyBitmap(result);
            }
        }
        Log.d("widget", "--- updated ---");

    }

    public void saveBackgroundImage() {

        // Cleanup runs only after a save produced a file name.
        if (!TextUtils.isEmpty(imageFileName)) {

            final String imageName = callback.getImageName();

            WidgetUtil.deleteStaleFiles(context, imageName, imageFileName);
        }
    }
}
