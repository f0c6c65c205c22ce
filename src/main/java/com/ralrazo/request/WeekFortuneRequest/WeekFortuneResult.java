/*
 * Gives the shape of the week fortune's JSON reply for parsing: response.result.week holds the
 * start and end dates and a chart with one value for each of seven days.
 */
package com.ralrazo.request.WeekFortuneRequest;

import com.ralrazo.request.RequestResult;

/**
 * {"result":{"week":{"start":"yyyy-MM-dd","end":"yyyy-MM-dd","chart":{"D1":..,"D7":..}}}}: the
 * value of each day of the week from start on.
 */
public class WeekFortuneResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public Week week;

            public static class Week {
                public String start;
                public String end;
                public Chart chart;

                /**
                 * D1 is the value of the start date and each later field the next day, so D7 is
                 * six days after start; the values stay strings as they arrive.
                 */
                public static class Chart {
                    public String D1;
                    public String D2;
                    public String D3;
                    public String D4;
                    public String D5;
                    public String D6;
                    public String D7;
                }
            }
        }
    }
}
