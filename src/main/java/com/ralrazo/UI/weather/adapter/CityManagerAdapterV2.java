/*
 * Binds city weather cards in a draggable list, where each row shows exactly one of three layouts:
 * weather (city_root), loading or retry (loading_root), or edit (edit_root). The layout is chosen
 * from the edit mode flag, a placeholder city code with a type, and the state of the data that
 * WeatherDataSource returns. Both data sources must be set before rows are bound, because binding
 * calls them directly. The weather layout fills in today's values and five slots for the following
 * days, each matched by calendar date against the daily list. setEditMode rebinds every row.
 */
package com.ralrazo.UI.weather.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.CityWeatherData;
import com.ralrazo.UI.weather.view.CityWeatherItemView;
import com.ralrazo.request.CityManagerWeatherInfoRequest.CityManagerWeatherInfoResult;
import com.ralrazo.weather.CityWeatherManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;

import java.util.ArrayList;
import java.util.Date;

public class CityManagerAdapterV2 extends BaseItemDraggableAdapter<NewCityInfo, BaseViewHolder> {

    private boolean editMode;

    private WeatherDataSource weatherDataSource;
    private CityDataSource cityDataSource;

    @Override
    protected void convert(BaseViewHolder helper, NewCityInfo item) {
        bindItem(helper, item);
    }

    public CityManagerAdapterV2() {
        super(R.layout.view_city_weather_card, null);
    }

    protected void bindItem(BaseViewHolder currentHolder, final NewCityInfo cityInfo) {
        if (!editMode) {
            // Rows with city code 000000000 are chosen by type: types 1 and 2 show loading, type 5
            // shows retry, and any other type falls through to the weather binding like a normal
            // city.
            if (TextUtils.equals(cityInfo.getCityCode(), "000000000")) {
                switch (cityInfo.getType()) {
                    case 1:
                        bindLoading(currentHolder, cityInfo.getCityName());
                        break;
                    case 2:
                        bindLoading(currentHolder, cityInfo.getCityName());
                        break;
                    case 5:
                        bindLoadingError(currentHolder, cityInfo.getCityName());
                        break;
                    default:
                        bindWeather(currentHolder, cityInfo);
                        break;
                }
            } else {
                bindWeather(currentHolder, cityInfo);
            }
        } else {
            bindEditItem(currentHolder, cityInfo);
        }
    }

    private void bindWeather(BaseViewHolder holder, NewCityInfo cityInfo) {
        CityWeatherData weatherData = weatherDataSource.getWeatherData(cityInfo.getCityCode());
        // Full weather needs both current and daily data. Otherwise a row whose data says it is
        // loading shows the spinner, and a row with no data or finished but incomplete data shows
        // retry.
        if (weatherData != null
                && weatherData.getWeatherInfo() != null
                && weatherData.getWeatherInfo().current != null
                && weatherData.getWeatherInfo().daily != null) {
            holder.setVisible(R.id.city_root, true);
            holder.setGone(R.id.loading_root, false);
            holder.setGone(R.id.edit_root, false);
            CityManagerWeatherInfoResult.Response.Result weatherInfoV2 = weatherData.getWeatherInfo();
            holder.setText(R.id.tv_city_name, cityInfo.getCityName());
            // The air quality badge needs both a color and a text. Color.parseColor throws on a
            // string it cannot parse. Only ShapeDrawable and GradientDrawable backgrounds are
            // tinted; any other background keeps its color.
            if(weatherInfoV2.air != null && !TextUtils.isEmpty(weatherInfoV2.air.color) && !TextUtils.isEmpty(weatherInfoV2.air.text)) {
                TextView tvAqiText = holder.getView(R.id.tv_aqi_info);
                tvAqiText.setVisibility(View.VISIBLE);
                tvAqiText.setText(weatherInfoV2.air.text);
                Drawable background = tvAqiText.getBackground();
                int color = Color.parseColor(weatherInfoV2.air.color);
                if (background instanceof ShapeDrawable) {
                    ((ShapeDrawable)background).getPaint().setColor(color);
                } else if (background instanceof GradientDrawable) {
                    ((GradientDrawable)background).setColor(color);
                }
            } else {
                // BRVAH's setVisible(false) makes the badge INVISIBLE, so it keeps its space.
                holder.setVisible(R.id.tv_aqi_info, false);
            }
            NewWeatherInfo newWeatherInfo = CityWeatherManager.getInstance().getWeatherInfo(cityInfo);
            holder.setImageResource(R.id.iv_today_weather, WeatherModule.getIconIdByCode(Integer.valueOf(
                    weatherInfoV2.current.code), newWeatherInfo.isNight()));
            holder.setText(R.id.tv_today_temperature, weatherInfoV2.current.temp);
            // setGone here shows the flag only when the city is reminded and removes it from
            // layout otherwise.
            holder.setGone(R.id.iv_reminder_flag, cityDataSource.isReminded(cityInfo));
            // Slots 1 to 5 are the days after today. A day missing from daily hides its slot.
            bindDayItem(findDaily(weatherInfoV2.daily, 1), newWeatherInfo.isNight(), (CityWeatherItemView) holder.getView(R.id.weather_1));
            bindDayItem(findDaily(weatherInfoV2.daily, 2), newWeatherInfo.isNight(), (CityWeatherItemView) holder.getView(R.id.weather_2));
            bindDayItem(findDaily(weatherInfoV2.daily, 3), newWeatherInfo.isNight(), (CityWeatherItemView) holder.getView(R.id.weather_3));
            bindDayItem(findDaily(weatherInfoV2.daily, 4), newWeatherInfo.isNight(), (CityWeatherItemView) holder.getView(R.id.weather_4));
            bindDayItem(findDaily(weatherInfoV2.daily, 5), newWeatherInfo.isNight(), (CityWeatherItemView) holder.getView(R.id.weather_5));

        } else if (weatherData != null && weatherData.isLoading()) {
            bindLoading(holder, cityInfo.getCityName());
        } else {
            bindLoadingError(holder, cityInfo.getCityName());
        }
    }

    private CityManagerWeatherInfoResult.Response.Result.Daily findDaily(ArrayList<CityManagerWeatherInfoResult.Response.Result.Daily> daily, int offset) {
        // The target is now plus offset whole days, compared by calendar day. For offset 5 that is
        // 24*60*60*1000*5 = 432,000,000 ms, which still fits in an int. The first entry whose
        // dateStr falls on that day wins, and null means no entry matched.
        DateInfo today = new DateInfo(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * offset));
        for (CityManagerWeatherInfoResult.Response.Result.Daily day : daily) {
            Date weatherDate = ComfunHelp.parseDate(day.dateStr);
            DateInfo targetDate = new DateInfo(weatherDate);
            if (today.equalByDay(targetDate)) {
                return day;
            }
        }
        return null;
    }

    private int getIconRes(CityManagerWeatherInfoResult.Response.Result.Daily daily, boolean night) {
        // A day with no climate gets -1 as its icon resource.
        return daily.climate == null ? -1 : WeatherModule.getIconIdByCode(daily.climate.id, night);
    }

    private void bindDayItem(CityManagerWeatherInfoResult.Response.Result.Daily day, boolean night, CityWeatherItemView itemView) {
        if (day != null) {
            itemView.setVisibility(View.VISIBLE);
            itemView.setWeatherInfo(getIconRes(day, night), formatTemp(day.temp.low), formatTemp(day.temp.height));
        } else {
            // INVISIBLE rather than GONE keeps the slot's width, so the other four days stay in
            // their positions.
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    private String formatTemp(int temp) {
        // For example, 23 becomes "23℃". The format uses the default locale.
        return String.format("%d℃", temp);
    }

    public interface CityDataSource {
        boolean isReminded(NewCityInfo cityInfo);
    }

    public interface WeatherDataSource {
        CityWeatherData getWeatherData(String cityCode);
    }

    public void bindEditItem(BaseViewHolder currentHolder, NewCityInfo cityInfo) {
        currentHolder.setVisible(R.id.edit_root, true);
        currentHolder.setGone(R.id.city_root, false);
        currentHolder.setGone(R.id.loading_root, false);
        currentHolder.addOnClickListener(R.id.iv_delete);
        currentHolder.addOnClickListener(R.id.iv_reminder_city);
        currentHolder.setText(R.id.edit_city_name, cityInfo.getCityName());
        // The delete button carries its holder under this tag key, so the child click handler can
        // find the row it belongs to.
        currentHolder.getView(R.id.iv_delete).setTag(R.id.CityManagerAdapter_viewholder, currentHolder);
        // The auto-location icon is shown only for the located city.
        currentHolder.setGone(R.id.iv_auto_location, cityInfo.isLocated());
        currentHolder.getView(R.id.iv_reminder_city).setSelected(cityDataSource.isReminded(cityInfo));
    }

    public void bindLoading(BaseViewHolder currentHolder, String cityName) {
        currentHolder.setVisible(R.id.loading_root, true);
        currentHolder.setVisible(R.id.city_root, false);
        currentHolder.setGone(R.id.edit_root, false);
        currentHolder.setText(R.id.loading_city_name, cityName);
        // The update icon and the retry button are opposites: loading shows the icon, and the
        // error layout shows the button and registers it for child clicks.
        currentHolder.setVisible(R.id.iv_update, true);
        currentHolder.setVisible(R.id.retry_btn, false);
    }

    public void bindLoadingError(BaseViewHolder currentHolder, String cityName) {
        currentHolder.setVisible(R.id.loading_root, true);
        currentHolder.setVisible(R.id.city_root, false);
        currentHolder.setGone(R.id.edit_root, false);
        currentHolder.setText(R.id.loading_city_name, cityName);
        currentHolder.setVisible(R.id.iv_update, false);
        currentHolder.setVisible(R.id.retry_btn, true);
        currentHolder.addOnClickListener(R.id.retry_btn);
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The full rebind switches every row between the edit layout and the normal layouts.
        notifyDataSetChanged();
    }

    public void setWeatherDataSource(WeatherDataSource weatherDataSource) {
        this.weatherDataSource = weatherDataSource;
    }

    public void setCityDataSource(CityDataSource cityDataSource) {
        this.cityDataSource = cityDataSource;
    }
}
