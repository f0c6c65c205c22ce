/*
 * Holds the parsed reply of the basic zodiac fortune request as public fields nested in the
 * reply's shape. The reply carries a date name, lucky and unlucky colour, numbers and direction,
 * several text sections and four integer star ratings. The request's loadResponse fills response
 * with the object that fromJson builds from Response.class. The numbers are kept as one string,
 * not as a list.
 */
package com.ralrazo.request.ZodiacBasicFortuneInfoRequest;

import com.ralrazo.request.RequestResult;

public class ZodiacBasicFortuneInfoResult extends RequestResult {

    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public String dateName;
            public Lucky lucky;
            /** The bad direction, colour and numbers, in the shape of the lucky ones. */
            public Lucky unlucky;
            public String guide;
            public String content;
            public String act;
            public Basic basic;

            public static class Lucky {
                public Color color;
                public String numbers;
                public String direction;

                public static class Color {
                    public String code;
                    public String name;
                }
            }

            public static class Basic {
                public int wholeStar;
                public int loveStar;
                public int moneyStar;
                public int jobStar;
            }
        }
    }
}
