package com.ralrazo.request.Scene;

import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.request.RequestResult;

/**
 * {"result":{"sceneBannerAd":{...}}}: the ad slot shown above the scene list.
 */
public class SceneConfigResult extends RequestResult {
    public Response response;

    public static class Response {
        public Result result;

        public static class Result {
            public AdEntity sceneBannerAd;
        }
    }
}
