/*
 * Holds the decoded almanac and fortune reply: a Response with code, reqid and a Result carrying
 * the raw item arrays, ad configuration and two typed item lists. The raw almanacItems and
 * fortuneItems lists come from the JSON, and AlmanacAndFortuneRequest.loadResponse turns each
 * element into one of the Almanacitems subclasses below according to its type value and appends it
 * to almanacItemsList or fortuneItemsList.
 */
package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 黄历与运势请求结果
 */
public class AlmanacAndFortuneResult extends RequestResult {

    public Response response;

    public static class Response {
        public int code;
        public String reqid;

        public Result result;

        public static class Result {
            //item列表原始数据
            protected List almanacItems;
            protected List fortuneItems;
            //item列表
            public transient ArrayList<Almanacitems> fortuneItemsList = new ArrayList<>();
            public AdConfig adConfig;
            public transient ArrayList<Almanacitems> almanacItemsList = new ArrayList<>();

            public static class AdConfig {
                public AdPageBottom1 adPageBottom1;
                public AdTopTitleBarIcon adTopTitleBarIcon;

                public static class AdTopTitleBarIcon {
                    public String dalnenoAdPid;
                }

                public static class AdPageBottom1 {
                    public String dalnenoAdPid;
                }
            }

            /**
             * Base item shape: only type is read from it, to choose which subclass the same JSON
             * is decoded into, and each subclass adds the fields for its type.
             */
            public static class Almanacitems {
                //用于标注隐藏的操作
                public boolean bindHideOperation = false;
                /**
                 * Matched by the request against 600, 601, 702, 1110, 1120, 1130, 1150, 1170,
                 * 1900, 1910 and 1920; any other value leaves the item out of both typed lists.
                 */
                public int type;

            }

            public static class Almanacitems_Type_600 extends Almanacitems {

                public String fetchUrl;
                public String dalnenoAdPid;
            }

            public static class Almanacitems_Type_601 extends Almanacitems {

                public String dalnenoAdPid;
            }

            public static class Almanacitems_Type_702 extends Almanacitems {

                public String dalnenoAdPid;
                public int adReqCount;

                public ArrayList<NewsTab> newsTab;
                public static class NewsTab {

                    public String title;
                    public String souhuApi;
                    public String dalnenoAdPid;
                    public String fetchUrl;
                    public String videoUrl;
                    public int adReqCount;
                }
            }

            /**
             * Adds no fields, so an item of type 1110 carries only type and bindHideOperation.
             */
            public static class Almanacitems_Type_1110 extends Almanacitems {
            }

            public static class Almanacitems_Type_1120 extends Almanacitems {

                public HistoryToday historyToday;
                public DailyHealth dailyHealth;
                public static class HistoryToday {

                    public String fetchUrl;
                    /**
                     * This type belongs to the nested object and is separate from the item's own
                     * type, which is 1120 for this class.
                     */
                    public int type;
                }

                public static class DailyHealth {

                    public String fetchUrl;
                    public int type;
                }
            }

            public static class Almanacitems_Type_1130 extends Almanacitems {

                public Info info;
                public String title;
                public String subtitle;
                public ArrayList<Tools> tools;
                public More more;

                public static class More {

                    public String title;
                    public String act;

                    public String click_report;
                }

                public static class Info {

                    public int style;
                    public String text;
                    public String image;
                    public String act;
                    public ArrayList<ImageItems> imageItems;

                    public static class ImageItems {

                        public String act;
                        public String image;
                    }
                }

                public static class Tools {

                    public String title;
                    public String icon;
                    public String act;
                    public String click_report;

                }
            }

            public static class Almanacitems_Type_1150 extends Almanacitems {

                public String fetchUrl;
            }

            public static class Almanacitems_Type_1170 extends Almanacitems {

                public String fetchUrl;
            }



            public static class Almanacitems_Type_1900 extends Almanacitems {

                public String fetchUrl;
            }



            public static class Almanacitems_Type_1910 extends Almanacitems {

                public String fetchUrl;
            }



            public static class Almanacitems_Type_1920 extends Almanacitems {

                public String fetchUrl;
            }


        }
    }
}
