/*
 * Holds the person fields of a week fortune query and hands them to the request as one object to
 * be posted as a JSON body, not as form pairs.
 */
package com.ralrazo.request.WeekFortuneRequest;

import com.ralrazo.request.RequestParams;

/**
 * The person whose week is asked for, posted as JSON {"personal":{...}}.
 */
public class WeekFortuneRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public WeekFortuneRequestParams() {
        // Sets the flag before anything is sent, so the body is built from getPostParams as JSON.
        postByJson = true;
        jsonPostParams = new JsonPostParams();
    }

    /**
     * Returns the wrapper as it is; its personal field stays null until the caller sets one.
     */
    @Override
    public Object getPostParams() {
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public Personal personal;

        public static class Personal {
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
