/*
 * Runs a widget's refresh work on a background thread. init wires in the callback, skin builder
 * and calendar context; run then loads the widget city's weather once and redraws repeatedly until
 * the queued request count is used up. Callers raise the counter with requestUpdate or addPending,
 * possibly while the loop is running, and the loop makes one pass per request plus one. With the
 * default skin, each pass renders a bitmap through the skin builder and hands it to the callback;
 * otherwise the raw weather goes to onWeatherUpdate. init must run before start, or run returns at
 * once.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.ICalendarContext;
import com.ralrazo.Widget.skin.WidgetLoadedSkinInfo;
import com.ralrazo.Widget.skin.WidgetSkinBuilder;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.util.ComfunHelp;

/**
 * The type Widget task.
 */
public class WidgetTask extends Thread {
    private Context context;
    private ICalendarContext calendarContext;
    /**
     * Number of extra refresh passes queued; run stops once it decrements this from zero or below,
     * which leaves it at -1.
     */
    private Integer refCount = 0;
    /**
     * Guards every read and write of refCount.
     */
    private final Object refLock = new Object();
    /**
     * Set by requestUpdate; while it is true a pass skips drawing, and the loop then reloads the
     * skin info from the callback and clears the flag.
     */
    private boolean pendingUpdate = false;
    private WidgetUpdateInterface updateInterface;
    @Nullable
    private NewWeatherInfo weatherInfo = null;
    private boolean hasSkin = false;

    private WidgetSkinBuilder skinBuilder;

    /**
     * Init.
     *
     * @param context      the context
     * @param widgetId     the widget id
     * @param updateCallBk 回调接口
     */
    public void init(final Context context, final int widgetId, final WidgetUpdateInterface updateCallBk) {
        // Only the application context is kept, while onInit and the skin builder receive the
        // caller's own context.
        this.context = ComfunHelp.getApplicationContext(context);
        this.updateInterface = updateCallBk;
        this.updateInterface.onInit(context, widgetId);
        skinBuilder = new WidgetSkinBuilder(context, widgetId);
        calendarContext = CalendarContext.getInstance(this.context);
    }

    /**
     * Request update.
     */
    public void requestUpdate() {
        synchronized (refLock) {
            ++refCount;
        }
        pendingUpdate = true;
    }

    /**
     * Add pending.
     */
    public void addPending() {
        synchronized (refLock) {
            ++refCount;
        }
    }

    @Override
    public void run() {
        if (updateInterface == null) {
            return;
        }
        try {
            WidgetStagnationProcessor.initWidgetUpdateTime(context);

            NewCityInfo widgetCity = CityManager.getInstance().getWidgetCity(context);
            weatherInfo = CityWeatherManager.getInstance().getWeatherInfo(widgetCity);

            // The builder is primed only for the default skin; other skins get the weather handed
            // over directly in refreshWidget.
            if (WidgetGlobal.isDefaultSkin(context)) {
                skinBuilder.setWeatherInfo(weatherInfo);
                skinBuilder.setSkinInfo(updateInterface.getSkinInfo());
                skinBuilder.setUpdateMode(hasSkin);
            }

            updateInterface.onLoadStart();
            while (true) {
                refreshWidget();

                if (pendingUpdate) {
                    skinBuilder.setSkinInfo(updateInterface.getSkinInfo());
                    pendingUpdate = false;
                }
                // Example: with refCount 2 at start, the checks see 2, 1 and 0, so refreshWidget
                // runs three times and the thread ends with refCount -1.
                synchronized (refLock) {
                    // the count before decrementing decides whether to stop
                    Integer previousCount = refCount;
                    --refCount;
                    if (previousCount <= 0) {
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh widget.
     */
    protected void refreshWidget() {
        // Exceptions and UnsatisfiedLinkError are printed and swallowed, so one failed pass does
        // not end the loop in run.
        try {
            if (WidgetGlobal.isDefaultSkin(context)) {
                updateSkin();
            } else {
                updateInterface.onWeatherUpdate(weatherInfo);
            }
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    private void updateSkin() {
        // A pending skin change suppresses this draw, because the loop replaces the builder's skin
        // info right after this pass.
        if (!pendingUpdate) {
            Bitmap bitmap = skinBuilder.buildBitmap();
            updateInterface.applyBitmap(bitmap);
        }
        Log.d("widget", "--- updated ---");
    }


    /**
     * The interface Widget update interface.
     */
    public interface WidgetUpdateInterface {
        /**
         * On init.
         *
         * @param context  the context
         * @param widgetId the widget id
         */
        void onInit(Context context, int widgetId);

        /**
         * On weather update.
         *
         * @param newWeatherInfo the new weather info
         */
        void onWeatherUpdate(@Nullable NewWeatherInfo newWeatherInfo);

        /**
         * Gets skin info.
         *
         * @return the skin info
         */
        WidgetLoadedSkinInfo getSkinInfo();

        /**
         * Is ready boolean.
         *
         * @return the boolean
         */
        boolean isReady();

        /**
         * 准备加载皮肤
         */
        void onLoadStart();

        /**
         * Apply bitmap.
         *
         * @param bitmap the bitmap
         * @return the boolean
         */
        boolean applyBitmap(final Bitmap bitmap);

    }
}
