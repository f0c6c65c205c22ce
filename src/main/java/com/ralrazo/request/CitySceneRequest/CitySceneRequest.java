/*
 * Builds a GET request for a URL template with two path placeholders and turns the reply into a
 * CitySceneResult. requestBackground checks the params before handing them to the base class.
 * request casts the base result to CitySceneResult. The nested listener splits the generic
 * completion callback into typed success and failure callbacks.
 */
package com.ralrazo.request.CitySceneRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

public class CitySceneRequest extends BaseRequest {
    public final static String URL = "http://gallery.example/cities/%s/channels/%s/scenes";// citycode channel_id 需要外部传进来

    public CitySceneRequest() {
        url = URL;
        result = new CitySceneResult();
        requestMethod = Method.GET;
        urlHasInit = true;

    }

    public boolean requestBackground(CitySceneRequestParams params, CitySceneOnResponseListener listener) {
        // If checkParams fails, the base class is never called and the caller gets false.
        if (!params.checkParams()) {
            return false;
        }
        return super.requestBackground(params, listener);
    }

    public CitySceneResult request(CitySceneRequestParams params) {
        return (CitySceneResult) super.request(params);
    }

    @Override
    public void loadResponse(String jsonString) {//用大括号包起来， gson才能映射CitySceneResult.Response
        // An array body such as [{"id":"a"}] becomes {"items":[{"id":"a"}]}, and that array fills
        // Response.items.
        jsonString = "{\"items\":" + jsonString + "}";
        ((CitySceneResult) result).response = fromJson(jsonString, CitySceneResult.Response.class);
    }

    public abstract static class CitySceneOnResponseListener extends OnResponseListener {
        @Override
        public <Result extends RequestResult> void onComplete(boolean requestServerSuccess, Result result) {
            if (requestServerSuccess) {
                onRequestSuccess((CitySceneResult) result);
            } else {
                onRequestFail((CitySceneResult) result);
            }
        }

        public abstract void onRequestSuccess(CitySceneResult result);

        public abstract void onRequestFail(CitySceneResult result);

    }
}
