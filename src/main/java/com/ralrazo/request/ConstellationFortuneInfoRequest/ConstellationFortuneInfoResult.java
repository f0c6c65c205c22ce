/*
 * Holds the parsed constellation fortune reply as one flat Result inside Response, filled by
 * matching field names to JSON keys. The keys must match exactly, including the capital Q in
 * QFriend, and date is read as a number while datetime stays text.
 */
package com.ralrazo.request.ConstellationFortuneInfoRequest;

import com.ralrazo.request.RequestResult;

public class ConstellationFortuneInfoResult extends RequestResult
{
    public Response response;

    public static class Response
    {
        public Result result;

        public static class Result
        {
            public int date;
            public String name;
            public String all;
            public String love;
            public String work;
            public String money;
            public String health;
            public String QFriend;
            public String color;
            public String number;
            public String summary;
            public String datetime;
            public String act;
        }
    }
}
