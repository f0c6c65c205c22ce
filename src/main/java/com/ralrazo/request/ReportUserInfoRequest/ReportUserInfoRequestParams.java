/*
 * Builds the JSON body for reporting a user's personal data. The constructor turns on postByJson
 * and creates an empty JsonPostParams, callers fill its fields, and getPostParams hands that
 * object over as the body.
 */
package com.ralrazo.request.ReportUserInfoRequest;

import com.ralrazo.request.RequestParams;

/**
 * A user and the person data to report for it, posted as JSON {"userId":..,"personal":{...}}.
 */
public class ReportUserInfoRequestParams extends RequestParams {
    public JsonPostParams jsonPostParams;

    public ReportUserInfoRequestParams() {
        postByJson = true;
        // personal is not created here and stays null until the caller assigns one.
        jsonPostParams = new JsonPostParams();
    }

    @Override
    public Object getPostParams() {
        // Returns the held object itself, so fields set after this call are still part of it.
        return jsonPostParams;
    }

    public static class JsonPostParams {
        public String userId;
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
