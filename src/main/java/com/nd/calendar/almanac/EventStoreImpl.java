/*
 * Every request method forwards its arguments unchanged to one HttpModle created in the
 * constructor and returns that call's result as is. Only getConfig and init do not forward; they
 * keep a database reference of their own.
 */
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

    /**
     * Shared by all request methods, so the listener attached in the constructor is in place for
     * every call.
     */
    private final HttpModle http;
    /**
     * Null until init runs; in this class only getConfig reads it.
     */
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
        // Only the database is kept; ctx is ignored, since requests go through the HttpModle built
        // from the constructor's Context.
        config = sql;
    }

    @Override
    public int fetchPage(ICommData toDataServer, int page, int pageSize) {
        return http.fetchPage(toDataServer, page, pageSize);
    }

    @Override
    public int fetchPageSecondary(ICommData data, int page, int pageSize) {
        return http.fetchPageSecondary(data, page, pageSize);
    }

    @Override
    public boolean uploadPeopleList(String key, ICommData data) {
        // Some names differ here (uploadPepList, and below downloadPepList and queryServerStatus),
        // but the arguments and result pass through untouched.
        return http.uploadPepList(key, data);
    }

    @Override
    public boolean requestWeeklyLuck(String key, int cmd, ICommData param, ICommData outData, Date date) {
        return http.requestWeeklyLuck(key, cmd, param, outData, date);
    }

    @Override
    public boolean checkUpgrade(int nType, String sKey, UpgradeInfo outData) {
        return http.checkUpgrade(nType, sKey, outData);
    }

    @Override
    public boolean checkManualUpgrade(int nType, String sKey, UpgradeInfo inData) {
        return http.checkManualUpgrade(nType, sKey, inData);
    }

    @Override
    public boolean downloadPeopleList(String key, ICommData data, int lastVersion) {
        return http.downloadPepList(key, data, lastVersion);
    }

    @Override
    public boolean pushMessage(String type, String key) {
        return http.pushMessage(type, key);
    }

    @Override
    public boolean uploadData(JSONArray array, ICommData data) {
        return http.uploadData(array, data);
    }

    @Override
    public boolean sendRequest(String[] keys, String url, StringBuffer result) {
        return http.sendRequest(keys, url, result);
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
