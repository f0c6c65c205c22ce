package com.nd.calendar.almanac;

import android.content.Context;

import com.ralrazo.CommData.ICommData;
import com.ralrazo.CommData.UpgradeInfo;

import java.util.Date;

import org.json.JSONArray;

import com.nd.calendar.storage.SqlDatabase;

/**
 * WeeklyLuckService uses requestWithDate, fetchServerDate and fetchStatus from here.
 */
public interface RemoteDataSource {

    public SqlDatabase getConfig();

    public void init(SqlDatabase sql, Context ctx);

    public int requestData(ICommData toDataServer, int sCmd, int resId);


    public int postData(ICommData data, int cmd, int resId);

    public boolean requestInfo(String key, ICommData data);

    /**
     * WeeklyLuckService passes a null key and the server date, and caches outData only when this
     * returns true.
     */
    public boolean requestWithDate(String key, int cmd, ICommData param, ICommData outData, Date date);

    public boolean checkUpgrade(int nType, String sKey, UpgradeInfo outData);

    public boolean downloadUpgrade(int nType, String sKey, UpgradeInfo inData);

    public boolean requestInfoWithType(String key, ICommData data, int type);

    public boolean requestString(String key, String value);

    public boolean parseArray(JSONArray array, ICommData data);

    public boolean fetchMany(String[] keys, String key, StringBuffer result);

    /**
     * On a null or empty reply, WeeklyLuckService saves nothing and treats the date as unknown.
     */
    public String fetchServerDate();

    /*
     * 查询用户状态，返回服务器状态码
     */
    public int fetchStatus(String userId);

}
