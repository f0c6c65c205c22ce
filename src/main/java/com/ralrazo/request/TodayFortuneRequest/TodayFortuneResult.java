/*
 * Data holder for the fortune reply. Response carries reqid and a Result with basic star ratings
 * and a description, lucky color, direction and numbers, and an act string, all named after the
 * reply's JSON keys.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.RequestResult;

public class TodayFortuneResult extends RequestResult
{
    public Response response;

    public static class Response
    {

        public String reqid;
        public Result result; //关键词：result

        public static class Result
        {

            public Basic basic;
            public Lucky lucky;
            public String act;

            public static class Basic
            {

                /**
                 * The star ratings are ints, while lucky.numbers below is a single String.
                 */
                public int jobStar;
                public int loveStar;
                public int wholeStar;
                public int moneyStar;
                public String describe;
            }

            public static class Lucky
            {

                public Color color;

                public static class Color
                {

                    public String code;
                    public String name;
                }

                public String direction;
                public String numbers;
            }

        }
    }
}
