/*
 * Card creator for city weather page items that registers eight type codes against weather card
 * classes, from 111 for NewWeatherCard to 10000 for MainCountDownCard. It reports creator id 0 and
 * takes each item's index from its type field. This field must equal one of the registered codes
 * for the item to match a class.
 */
package com.ralrazo.card.weather;

import com.ralrazo.UI.weather.view.card.Aqi24HourCard;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UI.weather.view.card.MainCountDownCard;
import com.ralrazo.UI.weather.view.card.MainDaysWeatherCard;
import com.ralrazo.UI.weather.view.card.MainNewsGroupCard;
import com.ralrazo.UI.weather.view.card.MainTwentyFourthWeatherCard;
import com.ralrazo.UI.weather.view.card.NewWeatherCard;
import com.ralrazo.UI.weather.view.card.ShortTermRainFallCard;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.jalveDex.card.BaseCardCreator;

public class WeatherCardCreator extends BaseCardCreator<CityWeatherPageResult.Response.Result.Items> {

    public WeatherCardCreator() {
        registerCard(111, NewWeatherCard.class);
        registerCard(130, MainAqiCard.class);
        registerCard(10001, Aqi24HourCard.class);
        registerCard(200, MainDaysWeatherCard.class);
        registerCard(120, ShortTermRainFallCard.class);
        registerCard(300, MainTwentyFourthWeatherCard.class);
        registerCard(700, MainNewsGroupCard.class);
        registerCard(10000, MainCountDownCard.class);
    }


    @Override
    protected int getCreatorId() {
        // Differs from LiveCardCreator's id 3, so the two creators report distinct ids.
        return 0;
    }

    @Override
    protected int getItemIndex(CityWeatherPageResult.Response.Result.Items item) {
        // The raw type value is returned without mapping, so the registerCard keys above are
        // compared directly against server type codes.
        return item.type;
    }
}
