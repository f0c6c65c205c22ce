/*
 * Maps the daily health tip reply: besides the result with its titles, description and fetchUrl,
 * Response carries error, reqid and code from the body.
 */
package com.ralrazo.request.HealthDailyRequest;

import com.ralrazo.request.RequestResult;

public class HealthDailyResult extends RequestResult {
    public Response response;

    public static class Response {
        public String error;
        public String reqid;
        /**
         * Stays 0 if the body has no code field.
         */
        public int code;
        public Result result;

        public static class Result {
            public String title;
            public String subTitle;
            public String description;
            public String fetchUrl;
        }
    }
}
