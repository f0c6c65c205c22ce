/*
 * Data classes for the almanac page reply. The JSON fills Response.items with untyped raw values.
 * AlmanacPageInfoRequest.loadResponse then fills itemsList with instances of the Items subclasses,
 * picked by each item's type code. Items_Type_9101 repeats that pattern one level down for its own
 * sub items. Field names match the JSON keys unless @SerializedName says otherwise.
 */
package com.ralrazo.request.AlmanacPageInfoRequest;

import com.ralrazo.request.RequestResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
* 黄历页接口
*/
public class AlmanacPageInfoResult extends RequestResult {
    public Response response;

    public static class Response {
        /**
         * Raw list straight from the JSON "items" array. Its elements are read only to be
         * converted into JSON again and parsed into typed items.
         */
        protected List items;
        /**
         * Typed list built by loadResponse, not by the JSON parse. The initializer means it is
         * never null, even when the reply has no items.
         */
        public ArrayList<Items> itemsList = new ArrayList<Items>();

        public static class Items {
            /**
             * The type code that loadResponse uses to pick the concrete subclass.
             */
            public int type;
        }

        public static class Items_Type_600 extends Items {
            public String fetchUrl;
        }
        public static class Items_Type_1900 extends Items {
            public String fetchUrl;

        }
        public static class Items_Type_701 extends Items {

            public List<AdsList> adsList;
            public String fetchUrl;
            public String souhuApi;

            public static class AdsList {
                public int adIndex;
                public String fetchUrl;
            }
        }

        public static class Items_Type_9101 extends Items {
            protected List items;
            /**
             * Inside Items_Type_9101, the name Items means its own nested Items class, not
             * Response.Items. So this list holds sub items such as Items_Type_2000.
             */
            public ArrayList<Items> itemsList = new ArrayList<Items>();
            public static class Items {
                public int type;
            }

            /**
             * Extends the nested Items, not Response.Items, so an instance of it can be stored
             * only in Items_Type_9101.itemsList.
             */
            public static class Items_Type_2000 extends Items_Type_9101.Items {
                public String bg;
            }
        }

        /**
         * Carries only the type code it inherits.
         */
        public static class Items_Type_1110 extends Items {

        }
        public static class Items_Type_1120 extends Items {

        }
        public static class Items_Type_2200 extends Items {
            /**
             * A single object, not a list. Its class, the nested Items, shadows Response.Items in
             * this class body.
             */
            public Items items;

            public static class Items {
                public List<Groups> groups;
                public String title;
                public More more;

                public static class Groups {
                    /**
                     * Maps the JSON key "items" onto toolItems, since the field name differs from
                     * the key.
                     */
                    @SerializedName("items")
                    public List<ToolItems> toolItems ;
                    public static class ToolItems {
                        public String title;
                        public String icon;
                        public Stat stat;
                        public String act;

                        public static class Stat {
                            public String label;
                        }
                    }
                }
                public static class More {
                    public String act;
                }
            }
        }

        public static class Items_Type_1140 extends Items {
            public String title;
            public String subtitle;
            public String image;
            public Button button;

            public static class Button {
                public String text;
                public String act;
            }
        }

        public static class Items_Type_1130 extends Items {

            public Info info;
            public List<Tools> tools;
            public More more;
            public String subtitle;
            public String title;

            public static class Info {
                public String act;
                public String text;
                public String image;
            }

            public static class Tools {
                public String click_report;
                public String title;
                public String icon;
                public String act;
            }

            public static class More {
                public String act;
                public String title;
                public String click_report;
            }
        }

    }
}
