/*
 * Models the life service reply as nested Response and Result classes. Result keeps the raw items
 * list as parsed from JSON and a transient itemsList that LifeServiceRequest.loadResponse fills
 * with typed sections. Each section class extends Items, which carries only the type that picks
 * the subclass; types 600, 1130, 5001 and 5002 have their own classes.
 */
package com.ralrazo.request.LifeServiceRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class LifeServiceResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {

            /**
             * 无对应type栏目
             **/
            public static class Items {
                /**
                 * Read from every element before the subclass is chosen; absent in the JSON, it
                 * stays 0 and loadResponse drops the element.
                 */
                public int type;
            }

            /**
             * totype 600
             **/
            public static class Items_Type_600 extends Items {
                public String dalnenoAdPid;
            }

            /**
             * totype 1130
             **/
            public static class Items_Type_1130 extends Items {
                /**
                 * Every field here is filled by Gson from the same element JSON that gave the
                 * type, in the second parse.
                 */
                public Info info;
                public ArrayList<Tools> tools;
                public String title;
                public String subtitle;
                public More more;

                public static class Info {
                    public int style;
                    public String image;
                    public String text;
                    public String act;
                    public ArrayList<ImageItems> imageItems;

                    public static class ImageItems {
                        public String act;
                        public String image;
                    }
                }

                public static class Tools {
                    public String icon;
                    public String title;
                    public String act;
                    public String click_report;
                }

                public static class More {
                    public String title;
                    public String act;
                    public String click_report;
                }
            }

            /**
             * totype 5001
             **/
            public static class Items_Type_5001 extends Items {
                public Title title;
                public String dalnenoAdPid;

                public static class Title {
                    public String name;
                    public String icon;
                }
            }

            /**
             * totype 5002
             **/
            public static class Items_Type_5002 extends Items {
                public String dalnenoAdPid1;
                public String dalnenoAdPid2;
            }

            /**
             * Raw List with no element type, so Gson fills it with untyped values; loadResponse
             * reparses each into a typed class. Being protected, it is read directly only from
             * this package and subclasses.
             */
            protected List items;
            /**
             * transient keeps Gson from reading or writing this list, so the reply can never fill
             * it; the initializer makes it an empty list rather than null when Gson builds Result
             * through its no-argument constructor.
             */
            public transient ArrayList<Items> itemsList = new ArrayList();
        }
    }
}
