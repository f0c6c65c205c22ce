/*
 * Sends the reminder city application as a POST to a fixed endpoint and decodes the reply into an
 * ApplyReminderCityResult, following the same flow as the almanac request but without splitting
 * the reply into typed items.
 */
package com.ralrazo.request.ApplyReminderCityRequest;

import com.ralrazo.request.BaseRequest;
import com.ralrazo.request.OnResponseListener;
import com.ralrazo.request.RequestResult;

/**
 * 提醒城市申请请求
 */
public class ApplyReminderCityRequest extends BaseRequest {
    public  static final String URL = "https://api.weather.example/api/?act=111";

    /**
     * The endpoint is fixed and requestMethod is POST. The body comes from the params' JSON post
     * object.
     */
    public ApplyReminderCityRequest() {
        //设置请求参数
        url = URL;
        result = new ApplyReminderCityResult();
        requestMethod = Method.POST;
        urlHasInit = true;
    }

    @Override
    public void loadResponse(String responseStr) {
        ApplyReminderCityResult realResult = (ApplyReminderCityResult) result;

        // Stores the decoded Response on the result created in the constructor; nothing else is
        // derived from the reply.
        realResult.response = fromJson(responseStr, ApplyReminderCityResult.Response.class);
    }

    /**
     * 业务监听器
     */
    public static abstract class ApplyReminderCityOnResponseListener extends OnResponseListener {

        @Override
        public <Result extends RequestResult> void onComplete(boolean success, Result result) {
            if (success) {
                onRequestSuccess((ApplyReminderCityResult) result);
            } else {
                onRequestFail((ApplyReminderCityResult) result);
            }
        }

        public abstract void onRequestSuccess(ApplyReminderCityResult result);

        public abstract void onRequestFail(ApplyReminderCityResult result);
    }

    /**
     * 必要参数检查
     * @param params 参数设置类
     * @return 是否参数检查通过
     */
    public boolean requestBackground(ApplyReminderCityRequestParams params, ApplyReminderCityOnResponseListener listener) {
        // A failed checkParams returns false before the base request runs, so the listener is not
        // called.
        if (!params.checkParams()) return false;

        return super.requestBackground(params, listener);
    }

    public ApplyReminderCityResult request(ApplyReminderCityRequestParams params) {
        return (ApplyReminderCityResult) super.request(params);
    }

}
