/*
 * Fetches weather warnings for a city through a CityLocator made in the constructor. Each JSON
 * object in the returned array is wrapped in a WarningInfo that holds its raw text, and is
 * appended to a list the caller supplies.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.text.TextUtils;

import com.ralrazo.CommData.WarningInfo;
import com.nd.calendar.url.CityLocator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预警 加载器
 */
public class WarningLoader {
    String TAG = "TESTX";
    
    private Context context;
    private CityLocator client = null;
    
    public WarningLoader(Context context){
        this.context = context;
        client = new CityLocator(context);
    }
    
    /**
     * Returns -1 for a null list or an empty city code. Returns 1 only when getWarnings answered
     * 200 and the body parsed as a JSON array. Returns 0 otherwise, including on any exception.
     * The list is never cleared, so entries added before a failure stay in it.
     */
    public int fetchWarnings(String cityCode, ArrayList<WarningInfo> listData) {
        int res = 0;
        
        if( listData==null || TextUtils.isEmpty(cityCode)){
            return -1;
        }
             
        try {
            StringBuffer sb = new StringBuffer();
            int stat = client.getWarnings(cityCode, sb);
            if(stat==200){
                JSONArray array = new JSONArray(sb.toString());
                for(int i=0;i<array.length();i++){
                    JSONObject json = array.optJSONObject(i);
                    // Array elements that are not objects come back null from optJSONObject and
                    // are skipped.
                    if(json!=null){
                        WarningInfo warning = parseWarning(json);
                        if(warning!=null){
                            listData.add(warning);
                        }
                    }
                }
                res = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
    
    /**
     * Keeps only the serialized JSON and never returns null, so the null check in the loop never
     * drops an element.
     */
    public static WarningInfo parseWarning(JSONObject json){
        WarningInfo warning = new WarningInfo();
        warning.setJsonString(json.toString());
        return warning;
    }
}
