/*
 * Holds the parsed wellness page reply: a code, a request id and a result whose raw item list
 * HealthPageRequest.loadResponse converts into typed entries. Each Wellnessitems subclass carries
 * the fields of one numeric item type, and the base class holds only that type number, which picks
 * the subclass.
 */
package com.dalneno.health.request.HealthPageRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class HealthPageResult extends RequestResult {
    public Response response;

    public static class Response {
        public int code;
        public String reqid;
        public Result result;

        public static class Result {
            /**
             * transient, so Gson neither reads nor writes it; it starts empty and is filled only
             * by loadResponse.
             */
            public transient ArrayList<Wellnessitems> wellnessItemsList = new ArrayList<>();
            /**
             * Declared raw, so Gson keeps each entry as a generic map; loadResponse reads it from
             * the same package.
             */
            protected List wellnessItems;

            public static class Wellnessitems_Type_600 extends Wellnessitems {
                public String fetchUrl;

                public String dalnenoAdPid;
            }

            public static class Wellnessitems_Type_601 extends Wellnessitems {
                public String dalnenoAdPid;
            }

            public static class Wellnessitems_Type_710 extends Wellnessitems {
                public String fetchUrl;
            }

            public static class Wellnessitems_Type_1300 extends Wellnessitems {
                public String fetchUrl;
            }

            /**
             * Carries nothing beyond type.
             */
            public static class Wellnessitems_Type_1310 extends Wellnessitems {

            }

            /**
             * The only type with nested structure: an info block with optional image items, a list
             * of tools and a more link, each holding act strings.
             */
            public static class Wellnessitems_Type_1320 extends Wellnessitems {
                public Info info;
                public String title;
                public String subtitle;
                public ArrayList<Tools> tools;
                public More more;

                public static class Info {
                    public int style;
                    public String text;
                    public String image;
                    public String act;

                    public ArrayList<ImageItems> imageItems;

                    public static class ImageItems {
                        public String image;
                        public String act;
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

            public static class Wellnessitems_Type_1330 extends Wellnessitems {
                public String fetchUrl;
            }

            /**
             * Its single field decides the subclass loadResponse builds; for example, 1320 yields
             * Wellnessitems_Type_1320.
             */
            public static class Wellnessitems {
                public int type;
            }
        }
    }
}
