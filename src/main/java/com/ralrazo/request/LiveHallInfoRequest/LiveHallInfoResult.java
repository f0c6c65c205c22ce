/*
 * Data holder for the live-hall reply. Response carries paging totals (all_page, count) and a data
 * list with one entry per star, and the field names follow the reply's JSON keys.
 */
package com.ralrazo.request.LiveHallInfoRequest;

import com.ralrazo.request.RequestResult;

import java.util.List;

public class LiveHallInfoResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public int all_page;
        public List<Data> data; //关键词：data
        public int count;

        public static class Data
        {
            public String m_content_url;
            public int online;
            public String star_name;
            public String image_url;
            public int star_id;
            public String content_url;
            public String live_time;
            public int audience_num;
            public int level;
        }

    }

}
