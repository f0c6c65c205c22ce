/*
 * Gson target filled by loadResponse; data or cdn_url stays null when the answer lacks it.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.RequestResult;

/**
 * {"data":{"cdn_url":"..."}}: the address the video plays from.
 */
public class GetVideoPlayUrlRequestResult extends RequestResult {
    public Response response;

    public static class Response {
        public Data data;

        public static class Data {
            public String cdn_url;
        }
    }
}
