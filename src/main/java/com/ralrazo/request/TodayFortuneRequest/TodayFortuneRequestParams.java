/*
 * Parameter builder for TodayFortuneRequest that sends a JSON object instead of key-value pairs.
 * The constructor sets postByJson and creates an empty JsonPostParams. getPostParams returns that
 * object, so whatever the caller writes into it becomes the request body.
 */
package com.ralrazo.request.TodayFortuneRequest;

import com.ralrazo.request.RequestParams;

public class TodayFortuneRequestParams extends RequestParams
{
    public JsonPostParams jsonPostParams;

    public TodayFortuneRequestParams()
    {
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams()
    {
        // Returns the same instance each time, so fields set on jsonPostParams after construction
        // are included in the body.
        return jsonPostParams;
    }

    /**
     * 请用该类去构造一个post实体类
     */
    public static class JsonPostParams
    {
        /**
         * Null until the caller assigns a Personal, because the constructor creates only the outer
         * object.
         */
        public Personal personal; //关键词：personal

        public static class Personal
        {
            public String name;
            public String sex;
            public String birthplace;
            public String love;
            public String birthdayNL;
            public boolean cmpSurname;
            public String hourNL;
            public int hour;
            public String job;
            public boolean leapYear;
            public boolean leapMonth;
            public String birthday;
            public String timezone;
        }
    }

}
