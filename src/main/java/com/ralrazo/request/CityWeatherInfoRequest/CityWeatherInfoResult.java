/*
 * Data holder for the city weather info reply: a Response wrapping one Result with current
 * conditions, air quality, warnings, sunrise and sunset, plus a list of daily forecasts, each with
 * its own temperature range, climate and wind.
 */
package com.ralrazo.request.CityWeatherInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

public class CityWeatherInfoResult extends RequestResult {

    public Response response;

    public static class Response {

        public Result result;
        public static class Result {

            public String cityCode;
            public long requestTime;
            public String publishTime;
            public int weatherCode;
            public String text;
            /**
             * Kept as text, while tempValue holds the temperature as an int; the two are separate
             * fields in the reply.
             */
            public String temperature;
            public String humidity;
            public String windDesc;
            public int uv;
            public String warningAct;
            public int tempValue;
            /**
             * No initializer, so daily stays null unless the reply supplies the array; the same
             * holds for warning and the other object fields.
             */
            public ArrayList<Daily> daily;
            public Aqi aqi;
            public ArrayList<Warning> warning;
            public Sun sun;
            public static class Aqi {

                public String text;
                public int pm25;
                public String icon;
                public int aqi;
                public String act;
            }

            public static class Daily {

                public String dateStr;
                public String dateName;
                public String dateType1;
                public String act;
                public String dateType2;
                public Temp temp;
                public String aqiText;
                public String aqiColor;
                public Climate climate;
                public Winds winds;
                public static class Winds {

                    public String grade;
                    public String direction;
                }

                public static class Temp {

                    public int low;
                    /**
                     * The upper bound of the range is named height, so the reply must use that key
                     * for it to be filled.
                     */
                    public int height;
                }

                public static class Climate {

                    public String name;
                    public int id;
                    public String shortName;
                }
            }

            public static class Sun {

                public String sunrise;
                public String sunset;
            }

            public static class Warning {

                public String title;
                public String icon;
            }
        }
    }
}
