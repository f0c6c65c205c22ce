package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.RequestResult;

/**
 * Answer to the reminder city request; its callers only need the success flag.
 */
public class ApplyReminderCityResult extends RequestResult {

    public Response response;

    public static class Response {
    }
}
