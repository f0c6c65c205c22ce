/*
 * Holds one city's weather screen state: date, ad places, hourly weather and a list of typed
 * entities. The getters scan entities for a type code: 701 yields the news list entity's ads, tabs
 * and URLs, 100 marks a basic entity and 200 supplies the daily forecast. Each getter returns a
 * fallback (null, empty string, false or -1) when entities is null or empty or no entity has the
 * wanted type.
 */
package com.ralrazo.UI.weather;

import android.text.TextUtils;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.TwentyFourthWeatherInfo;
import com.ralrazo.UI.detail.tip.DetailTipProvider;
import com.ralrazo.UI.news.manager.NewsTabManager;
import com.ralrazo.UI.weather.bean.BaseWeatherEntity;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;
import com.ralrazo.UI.weather.bean.NewsListEntity;
import com.ralrazo.UI.weather.bean.NewsTab;
import com.nd.calendar.util.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

public class WeatherData {
    public DateInfo dateInfo = new DateInfo();
    public ArrayList<AdPlaceInfo> adPlaces = new ArrayList<AdPlaceInfo>();
    public TwentyFourthWeatherInfo hourlyWeather = new TwentyFourthWeatherInfo();
    /**
     * Each entity's type field decides its cast in the getters below, so an entity with type 701
     * must be a NewsListEntity and one with type 200 a DaysWeatherEntity.
     */
    public List<BaseWeatherEntity> entities;
    public String cityName;
    public String cityCode;
    public String updateTime;
    public DetailTipProvider tipInfo;
    public boolean loaded = false;

    public void setTipInfo(DetailTipProvider tipInfo) {
        this.tipInfo = tipInfo;
    }

    // 701: news list entity
    public List<NewsListEntity.AdItem> getAdItems() {
        // Only the first type-701 entity is read and later ones are ignored; the list returned is
        // that entity's own field.
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 701) {
                    return ((NewsListEntity) entity).adsList;
                }
            }
        }
        return null;
    }

    public List<NewsTab> getNewsTabs() {
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 701) {
                    NewsListEntity newsListEntity = (NewsListEntity) entity;
                    // Reading the tabs also updates NewsTabManager.cpuAppId, but only when the entity
                    // carries a non-empty id.
                    if (!TextUtils.isEmpty(newsListEntity.newsAppId)) {
                        NewsTabManager.cpuAppId = newsListEntity.newsAppId;
                    }
                    return ((NewsListEntity) entity).baiduNewsTab;
                }
            }
        }
        return null;
    }

    public void setDateInfo(DateInfo dateInfo) {
        // A null argument is replaced by the current date from LunarCalendar, so this setter never
        // stores null.
        if (dateInfo == null) {
            dateInfo = LunarCalendar.now();
        }
        this.dateInfo = dateInfo;
    }

    public String getNewsFetchUrl() {
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 701) {
                    // The entity's field is returned as is, so the result can still be null when a
                    // type-701 entity has no fetch URL; the empty string covers only the case with
                    // no such entity.
                    return ((NewsListEntity) entity).fetchUrl;
                }
            }
        }
        return "";
    }

    public String getSouhuApiUrl() {
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 701) {
                    return ((NewsListEntity) entity).souhuApi;
                }
            }
        }
        return "";
    }

    public String getVideoUrl() {
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 701) {
                    return ((NewsListEntity) entity).videoUrl;
                }
            }
        }
        return "";
    }

    public boolean hasBasicEntity() {
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 100) {
                    return true;
                }
            }
        }
        return false;
    }

    // 200: days weather entity; the last one wins
    public int getNightClimateId() {
        DaysWeatherEntity daysWeatherEntity = null;
        if (entities != null && entities.size() > 0) {
            for (BaseWeatherEntity entity : entities) {
                if (entity.type == 200) {
                    daysWeatherEntity = (DaysWeatherEntity) entity;
                }
            }
        }
        // Uses the first forecast day's night climate id; -1 means there is no type-200 entity or
        // its forecast list is missing or empty.
        if (daysWeatherEntity != null && daysWeatherEntity.future != null
                && daysWeatherEntity.future.items != null && daysWeatherEntity.future.items.size() > 0) {
            return daysWeatherEntity.future.items.get(0).nightClimate.id;
        }
        return -1;
    }
}
