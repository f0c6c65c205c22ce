/*
 * Holds the page reply: the fields mirror the JSON, while itemsList carries the typed entries that
 * MyPageRequest.loadResponse builds.
 */
package com.ralrazo.request.MyPageRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;
import java.util.List;

public class MyPageResult extends RequestResult {

    // 服务器返回的json内容
    public Response response;
    public static class Response{
        public String appstate;
        public Result result;

        public static class Result{
            /**
             * This is a raw List with no element type, so each entry arrives untyped and
             * loadResponse re-parses it by its type value.
             */
            protected List items;
            // 转换后的实体集合
            public transient ArrayList<Items> itemsList = new ArrayList<>();

            public static class Items{
                /**
                 * The discriminator is read first; 600 and 5000 select the two subclasses below.
                 */
                public int type;
            }

            /** type：600时的条目 */
            public static class Items_Type_600 extends Items{
                public String dalnenoAdPid;
            }

            /** type：5000时的条目 */
            public static class Items_Type_5000 extends Items{
                public ArrayList<Tools> tools;
                public Title title;
                public static class Tools{
                    public String act;
                    public String logo;
                    public String title;
                }
                public static class Title{
                    public String icon;
                    public String name;
                }

            }

        }

    }
     
}
