/*
 * Keeps one city-reminder record as Gson JSON under a single config key and registers the city
 * with the server in the background. loadRemindData creates and stores a default record with
 * reminders on when nothing is stored yet. updateRemindData saves and sends only when the record
 * has changed, while setRemindCity sends whenever reminders are enabled; request results are
 * ignored either way.
 */
package com.ralrazo.UI.city;

import android.text.TextUtils;

import com.ralrazo.UI.CalendarApp;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityRequest;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityRequestParams;
import com.ralrazo.request.ApplyReminderCityRequest.ApplyReminderCityResult;
import com.ralrazo.utils.PushUtil;
import com.google.gson.Gson;
import com.nd.calendar.common.ConfigHelper;

public class CityRemindLogic {

    public static CityRemindData loadRemindData() {
        ConfigHelper configHelper = ConfigHelper.getInstance(CalendarApp.appContext);
        String content = configHelper.getString("KEY_REMIND_CITY");
        CityRemindData remindData;
        if (!TextUtils.isEmpty(content)) {
            remindData = new Gson().fromJson(content, CityRemindData.class);
        } else {
            // First read: the default has reminders on and no city, and is saved so later reads
            // parse it instead of rebuilding it.
            remindData = new CityRemindData();
            remindData.setRemind(true);
            saveRemindData(remindData);
        }
        return remindData;
    }

    public static void saveRemindData(CityRemindData remindData) {
        if (remindData != null) {
            Gson gson = new Gson();
            String content = gson.toJson(remindData);
            ConfigHelper configHelper = ConfigHelper.getInstance(CalendarApp.appContext);
            configHelper.putString("KEY_REMIND_CITY", content);
        }
    }

    public static void updateRemindData(CityRemindData newData) {
        if (newData == null) {
            return;
        }
        CityRemindData preData = loadRemindData();
        // Uses CityRemindData.equals: nothing is saved or sent when the flag and the city are
        // unchanged.
        if (newData.equals(preData)) {
            // Compares against the stored record, so repeating the same update does nothing.
            return;
        }
        saveRemindData(newData);
        //根据新的数据请求预警接口
        if (!TextUtils.isEmpty(newData.getCity())) {
            // An empty city is saved locally but not sent.
            requestRemindCity(newData.getCity());
        }
    }

    private static void requestRemindCity(String city) {
        ApplyReminderCityRequest request = new ApplyReminderCityRequest();
        ApplyReminderCityRequestParams requestParams = new ApplyReminderCityRequestParams();
        requestParams.setPushType(PushUtil.getChannel());
        ApplyReminderCityRequestParams.JsonPostParams postParams= (ApplyReminderCityRequestParams.JsonPostParams) requestParams.getPostParams();
        // The city goes in the JSON post body as firstcity, alongside the push channel set on the
        // params.
        postParams.firstcity = city;
        // Both callbacks are empty: the local record is already saved, and a failed request is not
        // retried.
        request.requestBackground(requestParams, new ApplyReminderCityRequest.ApplyReminderCityOnResponseListener() {
            @Override
            public void onRequestSuccess(ApplyReminderCityResult result) {}

            @Override
            public void onRequestFail(ApplyReminderCityResult result) {}

        });
    }

    public static void setRemindCity(String city) {
        CityRemindData remindData = loadRemindData();
        // With reminders off the city is neither saved nor sent; with them on it is sent even when
        // unchanged, unlike updateRemindData.
        if (remindData.getRemind()) {
            remindData.setCity(city);
            saveRemindData(remindData);
            requestRemindCity(city);
        }
    }

}
