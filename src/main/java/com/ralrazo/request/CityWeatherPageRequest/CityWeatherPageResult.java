/*
 * Holds the parsed reply of the city weather page request as nested classes whose public fields
 * are filled by name from the JSON keys. Result keeps the raw item array in items and the typed
 * cards in itemsList; CityWeatherPageRequest.loadResponse reads the first and fills the second.
 * Each card class extends Result.Items, so every card carries the type code that decides which
 * class its element is parsed into, along with the city code and name.
 */
package com.ralrazo.request.CityWeatherPageRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class CityWeatherPageResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public Result result;

        public static class Result
        {
            /**
             * Base of every card class; type is the only field the first parse needs, and the city
             * fields come along with every card.
             */
            public static class Items
            {
                public int type;
                public String cityCode;
                public String cityName;
            }

            /**
             * Parsed for type code 111; its nested objects and the warning list stay null when the
             * JSON leaves them out.
             */
            public static class Items_Type_111 extends Items
            {
                public String today;
                public String tomorrow;
                public int todayCode;
                public String todayShort;
                public String todayAct;
                public String tomorrowAct;
                public String temperature;
                public String feelsLike;
                public String todayWindDesc;
                public String publisher;
                public String pubTime;
                public String publish;
                public String bgImg;
                public boolean isNight;
                public Rainfall rainfall;
                public Aqi aqi;
                public AdIcon adIcon;
                public AdHorn adHorn;
                public ArrayList<Warning> warning;

                public static class Rainfall
                {
                    public ArrayList<Float> precipitation;
                    public ArrayList<Float> levels;
                    public String description;
                }

                public static class Aqi
                {
                    public String icon;
                    public String text;
                }

                public static class AdIcon
                {
                    public String dalnenoAdPid;
                }

                public static class AdHorn
                {
                    public String dalnenoAdPid;
                }

                public static class Warning
                {
                    public String title;
                    public String content;
                    public String defend;
                    public String pubtime;
                    public String color;
                    public String icon;
                    public String iconLarge;
                }
            }

            /**
             * Parsed for type code 120; it carries the same precipitation, levels and description
             * fields as Items_Type_111.Rainfall, but at the top level of the card.
             */
            public static class Items_Type_120 extends Items
            {
                public String title;
                public ArrayList<Float> precipitation;
                public ArrayList<Float> levels;
                public String description;
                public String right;
            }

            /**
             * Parsed for type code 130; the superclass is written as Result.Items because the
             * Items class declared inside this body takes the plain name here. That inner Items is
             * one row of the items list and is not a card class.
             */
            public static class Items_Type_130 extends Result.Items
            {
                public String title;
                public String description;
                public ArrayList<Items> items;
                public boolean isDetail;

                public static class Items
                {
                    public int aqi;
                    public String title;
                    public String date;
                    public String dateStr;
                    public String dateName;
                    public String color;
                }
            }

            /**
             * Parsed for type code 200; the daily rows sit one level down in future.items, and
             * each row is a Future.Items, not a card.
             */
            public static class Items_Type_200 extends Items
            {
                public Future future;

                public static class Future
                {
                    public ArrayList<Items> items;

                    public static class Items
                    {
                        public String dateStr;
                        public String dateName;
                        public Temp temp;
                        public Climate climate;
                        public NightClimate nightClimate;
                        public Winds winds;
                        public String act;

                        /**
                         * Same shape as Items_Type_300.Temp but a separate class, so values of one
                         * cannot be assigned to the other.
                         */
                        public static class Temp
                        {
                            public int low;
                            public int height;
                        }

                        public static class Climate
                        {
                            public int id;
                            public String name;
                            public String shortName;
                        }

                        public static class NightClimate
                        {
                            public int id;
                            public String name;
                            public String shortName;
                            public String extend;
                        }

                        public static class Winds
                        {
                            public String grade;
                            public String direction;
                        }
                    }
                }
            }

            /**
             * Parsed for type code 300, with Result.Items written out for the same reason as in
             * Items_Type_130; the type field of its inner Items rows is never read by the card
             * switch.
             */
            public static class Items_Type_300 extends Result.Items
            {
                public String title;
                public String right;
                public String condition;
                public Sun sun;
                public int gmt;
                public ArrayList<Items> items;
                public Temp temp;

                public static class Temp
                {
                    public int low;
                    public int height;
                }

                public static class Sun
                {
                    public String sunrise;
                    public String sunset;
                }

                public static class Items
                {
                    public int type;
                    public int temp;
                    public int dayType;
                    public String name;
                    public String time;
                    public int climate;
                    public String datetime;
                }
            }

            /**
             * Parsed for type code 600; it adds one string field to the shared ones.
             */
            public static class Items_Type_600 extends Items
            {
                public String dalnenoAdPid;
            }

            /**
             * Parsed for type code 701.
             */
            public static class Items_Type_701 extends Items
            {
                public String fetchUrl;
                public String souhuApi;
                public String newsAppId;
                public String videoUrl;
                public ArrayList<BaiduNewsTab> baiduNewsTab;
                public ArrayList<AdsList> adsList;

                public static class BaiduNewsTab
                {
                    public String title;
                    public int channelId;
                }

                public static class AdsList
                {
                    public int adIndex;
                    public String fetchUrl;
                }
            }

            /**
             * Parsed for type code 702; adReqCount and dalnenoAdPid appear both on the card and on
             * each NewsTab.
             */
            public static class Items_Type_702 extends Items
            {
                public ArrayList<NewsTab> newsTab;
                public int adReqCount;
                public String dalnenoAdPid;

                public static class NewsTab
                {
                    public String title;
                    public String fetchUrl;
                    public String souhuApi;
                    public String videoUrl;
                    public int adReqCount;
                    public String dalnenoAdPid;
                }
            }

            /**
             * Marked transient, so JSON parsing never fills it and it holds only what loadResponse
             * appends; the initializer gives each parsed Result an empty list to append to.
             */
            public transient ArrayList<Items> itemsList = new ArrayList<>();

            /**
             * Declared without an element type, so parsing fills it with plain untyped objects,
             * which are turned into cards only by the second parse in loadResponse; it is
             * protected, and loadResponse can reach it because it is in the same package.
             */
            protected List items;
        }
    }

}
