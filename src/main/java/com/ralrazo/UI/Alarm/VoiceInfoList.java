/*
 * Holds a list of VoiceInfo entries parsed from a JSON array string, together with a base host
 * string carried alongside them. SetJsonString replaces the contents, and getVersions turns the
 * entries back into an array of summaries.
 */
package com.ralrazo.UI.Alarm;

import com.ralrazo.CommData.ICommData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceInfoList extends ArrayList<VoiceInfo> implements ICommData {
    private static final long serialVersionUID = -1336055904799130258L;
    private String mBaseHostStr = "";

    public VoiceInfoList() {
    }

    /**
     * Copies the elements through the ArrayList constructor and also takes over the other list's
     * base host.
     */
    public VoiceInfoList(VoiceInfoList other) {
        super(other);
        mBaseHostStr = other.mBaseHostStr;
    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject() {
        return null;
    }

    @Override
    public boolean SetJsonString(String jsonString) {
        // Null input returns false and leaves the list untouched; a parse failure returns false
        // after clearing, so the list may still hold the entries added before the bad element.
        boolean isOk = false;
        if (jsonString != null) {
            clear();
            try {
                JSONArray array = new JSONArray(jsonString);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    VoiceInfo version = new VoiceInfo();
                    version.parseFromJson(obj);
                    add(version);
                }
                isOk = true;
            } catch (Exception e) {
                isOk = false;
            }
        }
        return isOk;
    }

    public JSONArray getVersions() {
        JSONArray array = new JSONArray();
        // Entries with id -1 are left out, so ids 3, -1, 5 yield two summaries.
        for (int i = 0, size = size(); i < size; i++) {
            VoiceInfo v = get(i);
            if (v.getId() != -1) {
                array.put(v.toSummaryJson());
            }
        }
        return array;
    }

    public String getBaseHost() {
        return mBaseHostStr;
    }

    public void SetBaseHost(String baseHost) {
        mBaseHostStr = baseHost;
    }

}
