/*
 * Fills one weather detail card from a WeatherDetailBean.DetailBean. It sets the date and solar
 * term text, temperature, air level badge, climate icon and name, and passes bottom items to a
 * BottomView bound to the card's bottom_layout. Each section is updated only when its part of the
 * data is present.
 */
package com.ralrazo.UI.weather.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.utils.image.DrawableViewTarget;
import com.ralrazo.utils.image.ImageLoader;
import com.nd.calendar.almanac.CityRepository;

public class WeatherDetailInfoCard {
    private View mView;
    private TextView mTvDate;
    private TextView mTvSolarTerms;
    private ImageView mIconWeather;
    private TextView mTvWeather;
    private TextView mTvLevel;
    private TextView mTvTemp;
    private BottomView mBottomView;

    public WeatherDetailInfoCard(View view) {
        mView = view;
        initView();
    }

    private void initView() {
        mTvDate = (TextView) mView.findViewById(R.id.tv_date);
        mTvSolarTerms = (TextView) mView.findViewById(R.id.tv_solar_terms);
        mIconWeather = (ImageView) mView.findViewById(R.id.icon_weather);
        mTvWeather = (TextView) mView.findViewById(R.id.tv_weather);
        mTvLevel = (TextView) mView.findViewById(R.id.tv_level);
        mTvTemp = (TextView) mView.findViewById(R.id.tv_temp);

        mBottomView = new BottomView(mView.findViewById(R.id.bottom_layout));
    }

    /**
     * data must be non-null. A null date or weather leaves those views unchanged, so a reused card
     * keeps the earlier values there. When air is present, empty text hides the level badge;
     * otherwise the text is set, bgIcon is loaded into the badge through DrawableViewTarget, and
     * the badge is shown. Only the first bottom item group goes to the BottomView, and later
     * groups are ignored.
     */
    public void setData(WeatherDetailBean.DetailBean data) {
        if (data.date != null) {
            mTvDate.setText(data.date.date + " " + data.date.calendarDate);
            mTvSolarTerms.setText(data.date.jieqi);
        }
        if (data.weather != null) {
            mTvTemp.setText(data.weather.temp);
            if (data.weather.air != null) {
                if (TextUtils.isEmpty(data.weather.air.text)) {
                    mTvLevel.setVisibility(View.GONE);
                } else {
                    mTvLevel.setText(data.weather.air.text);
                    ImageLoader.with(mTvLevel).load(data.weather.air.bgIcon).into(new DrawableViewTarget(mTvLevel));
                    mTvLevel.setVisibility(View.VISIBLE);
                }
            }
            if (data.weather.climate != null) {
                // The icon resource comes from the climate id through CityRepository, and the
                // climate name is shown as text.
                mIconWeather.setImageResource(CityRepository.getClimateIcon(data.weather.climate.id, false));
                mTvWeather.setText(data.weather.climate.name);
            }
        }
        if (data.bottom != null && data.bottom.items != null && data.bottom.items.size() > 0) {
            if (data.bottom.items.get(0) != null) {
                mBottomView.setData(data.bottom.items.get(0));
            }
        }
    }

    public View getView() {
        return mView;
    }

}
