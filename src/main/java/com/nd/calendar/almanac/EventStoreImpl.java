package com.nd.calendar.almanac;

import android.content.Context;

import com.nd.calendar.module.HttpModle;
import com.nd.calendar.storage.SqlDatabase;
import com.ralrazo.model.almanac.fortune.FortuneListener;
import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;

import org.json.JSONArray;

import java.util.Date;

/**
 * The server side of the calendar data (RemoteDataSource), handed on to HttpModle, which holds
 * the same requests under the IHttpModle names.
 */
public class EventStoreImpl implements RemoteDataSource {

    private final HttpModle http;
    private SqlDatabase config;

    public EventStoreImpl(Context context) {
        http = new HttpModle(context);
        http.setFortuneListener(new FortuneListener());
    }

    @Override
    public SqlDatabase getConfig() {
        return config;
    }

    @Override
    public void init(SqlDatabase sql, Context ctx) {
        config = sql;
    }

    @Override
    public int requestData(ICommData toDataServer, int sCmd, int resId) {
        return http.fetchPage(toDataServer, sCmd, resId);
    }

    @Override
    public int postData(ICommData data, int cmd, int resId) {
        return http.fetchPageSecondary(data, cmd, resId);
    }

    @Override
    public boolean requestInfo(String key, ICommData data) {
        return http.uploadPepList(key, data);
    }

    @Override
    public boolean requestWithDate(String key, int cmd, ICommData param, ICommData outData, Date date) {
        return http.requestWeeklyLuck(key, cmd, param, outData, date);
    }

    @Override
    public boolean checkUpgrade(int nType, String sKey, UpgradeInfo outData) {
        return http.checkUpgrade(nType, sKey, outData);
    }

    @Override
    public boolean downloadUpgrade(int nType, String sKey, UpgradeInfo inData) {
        return http.checkManualUpgrade(nType, sKey, inData);
    }

    @Override
    public boolean requestInfoWithType(String key, ICommData data, int type) {
        return http.downloadPepList(key, data, type);
    }

    @Override
    public boolean requestString(String key, String value) {
        return http.pushMessage(key, value);
    }

    @Override
    public boolean parseArray(JSONArray array, ICommData data) {
        return http.uploadData(array, data);
    }

    @Override
    public boolean fetchMany(String[] keys, String key, StringBuffer result) {
        return http.sendRequest(keys, key, result);
    }

    @Override
    public String fetchServerDate() {
        return http.fetchServerDate();
    }

    @Override
    public int fetchStatus(String userId) {
        return http.queryServerStatus(userId);
    }
}
