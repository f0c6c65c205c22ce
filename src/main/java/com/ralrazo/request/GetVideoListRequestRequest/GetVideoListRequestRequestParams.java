package com.ralrazo.request.GetVideoListRequestRequest;

import com.ralrazo.request.RequestParams;

public class GetVideoListRequestRequestParams extends RequestParams {

    public GetVideoListRequestRequestParams setSerialNo(String serialNo) {
        requestParamsMap.put("serialNo", serialNo);
        return this;
    }

    /** The page index, from "0". */
    public GetVideoListRequestRequestParams setVi(String vi) {
        requestParamsMap.put("vi", vi);
        return this;
    }

    /** What the previous page returned as backdata ("1" for the first page). */
    public GetVideoListRequestRequestParams setBackdata(String backdata) {
        requestParamsMap.put("backdata", backdata);
        return this;
    }
}
