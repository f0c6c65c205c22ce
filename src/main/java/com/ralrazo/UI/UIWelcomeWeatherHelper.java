/*
 * Fills a small panel on the welcome screen with the current weather for the first saved city.
 * After bindViews, loadCityWeather registers this helper as a WeatherBizManager listener. It then
 * either asks UpdateWeatherControl for fresh weather or has the manager load stored weather, and
 * onWeatherInfoUpdated fills the panel from the result. For a located city, a LocationReceiver
 * follows location-state broadcasts and reloads weather on matching ones. The panel shows only
 * while hasWeather and the setVisible flag are both true, and release drops the listener and the
 * receiver.
 */
package com.ralrazo.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.UI.weather.ICityWeatherInfoUpdateListener;
import com.ralrazo.UI.weather.MainPageInfo;
import com.ralrazo.UI.weather.Task_210;
import com.ralrazo.UI.weather.WeatherBizManager;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.dalneno.common.test.TestControl;
import com.mob.tools.utils.DeviceHelper;
import com.nd.calendar.module.WeatherModule;

public class UIWelcomeWeatherHelper implements ICityWeatherInfoUpdateListener {

    /**
     * bindViews sets this, and loadCityWeather and release use it, so bindViews has to run first.
     */
    private UIWelcome welcome;
    private WeatherBizManager bizManager;
    private LocationReceiver locationReceiver;

    private View weatherLayout;
    private TextView temperatureView;
    private ImageView weatherIcon;
    private ImageView locationIcon;
    private TextView cityNameView;
    private TextView todayView;

    /**
     * Together with visible, this decides the panel's state in updateVisibility.
     */
    private boolean hasWeather = false;
    private boolean visible = false;

    public void bindViews(UIWelcome welcome, ViewGroup contentLayout) {
        this.welcome = welcome;

        weatherLayout = contentLayout.findViewById(R.id.layoutWeather);
        temperatureView = (TextView) weatherLayout.findViewById(R.id.tvTemperature);
        weatherIcon = (ImageView) weatherLayout.findViewById(R.id.ivWeather);
        locationIcon = (ImageView) weatherLayout.findViewById(R.id.ivLocation);
        cityNameView = (TextView) weatherLayout.findViewById(R.id.tvCityName);
        todayView = (TextView) weatherLayout.findViewById(R.id.tvWeatherToday);
    }

    public void setVisible(boolean visible) {
        // This only stores the flag, and the panel changes on the next weather callback, not here.
        this.visible = visible;
    }

    public void release() {
        // Each step is skipped when loadCityWeather never created the object, for example when no
        // city existed.
        if (bizManager != null) {
            // 释放监听器
            bizManager.removeListener(this);
        }
        if (locationReceiver != null) {
            // 释放定位监听器
            welcome.unregisterReceiver(locationReceiver);
        }
    }

    /**
     * 加载当前城市的天气数据。
     */
    public void loadCityWeather() {
        // Index 0 is the first city in CityManager, and with no city nothing is loaded or
        // registered.
        NewCityInfo cityInfo = CityManager.getInstance().getCity(0);
        if (cityInfo == null) {
            return;
        }

        bizManager = WeatherBizManager.getInstance(welcome.getApplicationContext());
        // The listener is registered before any request, so replies from the refresh or the stored
        // load below reach onWeatherInfoUpdated.
        bizManager.addListener(this);

        boolean updating = false; // 标识，正在更新天气
        // An update is requested when refreshIfStale returns true, or the city is an available GPS
        // city, or located weather is enabled for it. Through short-circuit evaluation, the later
        // checks run only when the earlier ones are false.
        if (bizManager.refreshIfStale(cityInfo.getCityCode(), cityInfo.getCityName(), cityInfo.isLocated() ? 2 : 0)
                || CityManager.isGpsCityAvailable(cityInfo, welcome) || CityManager.isLocatedWeatherEnabled(cityInfo)) {
            // 定位城市需要监听定位状态
            if (cityInfo.isLocated() && locationReceiver == null) {
                // Only one receiver is made per helper, even if loadCityWeather runs again.
                locationReceiver = new LocationReceiver();
                locationReceiver.bizManager = bizManager;
                locationReceiver.register(welcome);
            }
            UpdateWeatherControl.getInstance(DeviceHelper.getApplication()).requestWeather(cityInfo.getCityCode(), cityInfo.isLocated());
            updating = true;
        }

        if (!updating) {
            // 不需要更新天气
            bizManager.loadCityWeather(cityInfo, null);
        }
    }

    @Override
    public void onWeatherInfoUpdated(String keyword, int result, int requestType, int refreshType, MainPageInfo info, String address) {
        // A failed result or missing info hides the panel and leaves the old texts unchanged.
        if (result != 0 || info == null) {
            hasWeather = false;
            updateVisibility();
            return;
        }

        CityWeatherPageResult.Response.Result.Items_Type_111 weatherInfo = null;
        // Only the first Items_Type_111 entry in info.items is used, and later ones are ignored.
        if (info.hasItems()) {
            for (CityWeatherPageResult.Response.Result.Items item : info.items) {
                if (item instanceof CityWeatherPageResult.Response.Result.Items_Type_111) {
                    weatherInfo = (CityWeatherPageResult.Response.Result.Items_Type_111) item;
                    break;
                }
            }
        }

        if (weatherInfo == null) {
            hasWeather = false;
            updateVisibility();
            return;
        }

        // Visibility is set before the texts are filled, so with visible false the panel stays
        // invisible but its texts are still updated.
        hasWeather = true;
        updateVisibility();

        temperatureView.setText(weatherInfo.temperature);

        String cityName = info.cityName;
        // In test mode the city name gets the cached date and time in parentheses. With no cached
        // date info, Java string concatenation makes the suffix read (null).
        if (TestControl.getInstance().isTestEnabled()) {
            DateInfo dateInfo = Task_210.getCachedDateInfo(temperatureView.getContext(), info.cityName);
            String timeStr = dateInfo != null ? DateInfoFormatterUtil.formatDateTimeShort(dateInfo) : null;
            cityName = cityName + "(" + timeStr + ")";
        }
        cityNameView.setText(cityName);

        String today = weatherInfo.todayShort;
        // This falls back to the full today text when the short one is null or empty.
        if (TextUtils.isEmpty(today)) {
            today = weatherInfo.today;
        }
        todayView.setText(today);

        // A refreshType of 2 shows the location marker, and any other value hides it.
        if (2 == refreshType) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

        NewWeatherInfo weather = CityWeatherManager.getInstance().getOrCreateWeatherInfo(info.cityName);
        // The night flag picks the icon variant, and with no weather info it defaults to day.
        boolean night = weather != null ? weather.isNight() : false;
        weatherIcon.setImageResource(WeatherModule.getIconIdByCode(weatherInfo.todayCode, night));
    }

    private void updateVisibility() {
        if (hasWeather && visible) {
            weatherLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the panel's space in the layout, so nothing shifts
            // when weather appears.
            weatherLayout.setVisibility(View.INVISIBLE);
        }
    }

    private class LocationReceiver extends BroadcastReceiver {
        /**
         * This is set by loadCityWeather before register and used by handleLocationState and
         * shouldRefresh.
         */
        public WeatherBizManager bizManager;

        public void register(Context context) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE");
            // The receiver is registered on the welcome context, and release unregisters it
            // through the same object.
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception, including one from a null action, is printed and not rethrown from
            // onReceive.
            try {
                if (intent.getAction().equals("com.ralrazo.action.ACTION_LOCATION_STATE_CHANGE")) {
                    // A missing state defaults to 1, which matches no case below and so does
                    // nothing.
                    int state = intent.getIntExtra("state", 1);
                    String cityCode = intent.getStringExtra("cityCode");
                    String errorMsg = intent.getStringExtra("errorMsg");

                    handleLocationState(cityCode, state, errorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void handleLocationState(String cityCode, int state, String errorMsg) {
            NewCityInfo cityInfo = CityManager.getInstance().getLocatedCity();
            // Broadcasts for any city other than the current located city are ignored.
            if (cityInfo == null || !TextUtils.equals(cityInfo.getCityCode(), cityCode)) {
                // 广播中的城市、定位城市不一致，无效
                return;
            }

            switch (state) {
                // State 3 reloads weather for the located city whenever a manager is set.
                case 3:
                    if (bizManager != null) {
                        bizManager.loadCityWeather(cityInfo, null);
                    }
                    break;
                case 4:
                    // State 4 loads weather through the manager only when shouldRefresh returns
                    // false; when it returns true, nothing more happens here.
                    if (!shouldRefresh(cityInfo)) {
                        // 不需要刷新，则使用当前缓存数据
                        bizManager.loadCityWeather(cityInfo, null);
                    }
                    break;
                case 5:
                    if (!shouldRefresh(cityInfo)) {
                        // 不需要刷新，不做任何处理
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 是否需要刷新数据
         */
        private boolean shouldRefresh(NewCityInfo cityInfo) {
            // A null city or the code 000000000 returns false without asking the manager.
            if (cityInfo == null) {
                return false;
            }
            if (TextUtils.equals(cityInfo.getCityCode(), "000000000")) {
                return false;
            }

            // Otherwise the answer comes from refreshIfStale, with refresh type 2 for a located
            // city and 0 otherwise, as in loadCityWeather.
            return bizManager.refreshIfStale(cityInfo.getCityCode(), cityInfo.getCityName(),
                    cityInfo.isLocated() ? 2 : 0);
        }
    }
}
