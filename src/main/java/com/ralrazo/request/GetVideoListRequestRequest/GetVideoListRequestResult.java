package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.RequestResult;

import java.util.ArrayList;

/**
 * {"data":{"nextPage","backdata","list":[{"style":7,"title","cover","duration","playCnt",
 * "author":{"name","avatar"},"playUrl","fetchUrl","extData","recommendUrl"}]}}
 */
public class GetVideoListRequestResult extends RequestResult {
    public Response response;

    public static class Response {
        public Data data;

        public static class Data {
            /** The url of the next page; empty on the last one. */
            public String nextPage;
            public String backdata;
            /** The items as sent; read again by style into listList. */
            public java.util.List<Object> list;
            public transient ArrayList<List> listList = new ArrayList<List>();

            public static class List {
                public int style;
            }

            /** A video. Without playUrl, the play address comes from fetchUrl with extData. */
            public static class List_Style_7 extends List {
                public String title;
                public String cover;
                /** In milliseconds. */
                public long duration;
                public int playCnt;
                public Author author;
                public String playUrl;
                public String fetchUrl;
                public String extData;
                /** The list of related videos. */
                public String recommendUrl;

                public static class Author {
                    public String name;
                    public String avatar;
                }
            }
        }
    }
}
