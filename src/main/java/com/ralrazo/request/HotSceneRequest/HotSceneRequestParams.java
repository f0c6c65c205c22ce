/*
 * Builds the query parameters for HotSceneRequest. The constructor lists four required keys, and
 * each chained setter stores one value as a string in requestParamsMap.
 */
package com.ralrazo.request.HotSceneRequest;

import com.ralrazo.request.RequestParams;

public class HotSceneRequestParams extends RequestParams
{
    public HotSceneRequestParams()
    {
        // Keep these names identical to the keys the setters below write, or the required list and
        // the map will not line up.
        needParamsList.add("size");
        needParamsList.add("timestamp");
        needParamsList.add("startIndex");
        needParamsList.add("chkcode");
    }


    /**
     * 单页帖子数量
     */
    public HotSceneRequestParams setSize(int size)
    {
        // Numbers are stored as decimal text; for example, size 20 is stored as "20".
        requestParamsMap.put("size", size + "");
        return this;
    }


    /**
     * 时间戳
     */
    public HotSceneRequestParams setTimestamp(long timestamp)
    {
        requestParamsMap.put("timestamp", timestamp + "");
        return this;
    }


    /**
     * 起始索引
     */
    public HotSceneRequestParams setStartIndex(int startIndex)
    {
        requestParamsMap.put("startIndex", startIndex + "");
        return this;
    }


    /**
     * 校验码
     */
    public HotSceneRequestParams setChkcode(String chkcode)
    {
        requestParamsMap.put("chkcode", chkcode);
        return this;
    }

}
