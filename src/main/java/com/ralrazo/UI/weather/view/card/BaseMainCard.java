/*
 * Base class for weather-page cards that each hold one result item. A card matches incoming data
 * only when it already has a model and both items share the same type code. The generic theme call
 * is narrowed to the app's ThemeConfig.
 */
package com.ralrazo.UI.weather.view.card;

import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class BaseMainCard extends BaseCard<CityWeatherPageResult.Response.Result.Items> {
    @Override
    public boolean matchesData(final Object data) {
        if (data instanceof CityWeatherPageResult.Response.Result.Items && model != null) {
            return model.type == ((CityWeatherPageResult.Response.Result.Items) data).type;
        }
        return false;
    }

    @Override
    public void applyTheme(BaseThemeConfig config) {
        // The cast requires callers to pass a ThemeConfig; any other BaseThemeConfig throws a
        // ClassCastException here.
        applyTheme((ThemeConfig) config);
    }

    public abstract void applyTheme(ThemeConfig config);
}
