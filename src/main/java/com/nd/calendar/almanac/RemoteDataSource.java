/*
 * Declares the server calls: paged fetches, people-list upload and download, weekly luck requests,
 * upgrade checks, push messages, generic uploads and requests, the server date and a user's status
 * code. Results come back either through ICommData or StringBuffer arguments or as return values.
 */
package com.nd.calendar.almanac;

import android.content.Context;

import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;

import java.util.Date;

import org.json.JSONArray;

import com.nd.calendar.storage.SqlDatabase;

/**
 * WeeklyLuckService uses requestWeeklyLuck, fetchServerDate and fetchStatus from here.
 */
public interface RemoteDataSource {

    public SqlDatabase getConfig();

    public void init(SqlDatabase sql, Context ctx);

    public int fetchPage(ICommData toDataServer, int page, int pageSize);


    public int fetchPageSecondary(ICommData data, int page, int pageSize);

    public boolean uploadPeopleList(String key, ICommData data);

    public boolean requestWeeklyLuck(String key, int cmd, ICommData param, ICommData outData, Date date);

    public boolean checkUpgrade(int nType, String sKey, UpgradeInfo outData);

    public boolean checkManualUpgrade(int nType, String sKey, UpgradeInfo inData);

    public boolean downloadPeopleList(String key, ICommData data, int lastVersion);

    public boolean pushMessage(String type, String key);

    public boolean uploadData(JSONArray array, ICommData data);

    public boolean sendRequest(String[] keys, String url, StringBuffer result);

    /**
     * WeeklyLuckService treats a null or empty string from here as a failed fetch.
     */
    public String fetchServerDate();

    /*
     * 查询用户状态，返回服务器状态码
     */
    public int fetchStatus(String userId);

}
