/*
 * Holds the query values for the play-address request. Each setter stores its string under its own
 * key in requestParamsMap and returns this, and no name is added to needParamsList.
 */
package com.ralrazo.request.GetVideoPlayUrlRequestRequest;

import com.ralrazo.request.RequestParams;

public class GetVideoPlayUrlRequestRequestParams extends RequestParams {

    public GetVideoPlayUrlRequestRequestParams setSerialNo(String serialNo) {
        requestParamsMap.put("serialNo", serialNo);
        return this;
    }

    /** The extData of the video item. */
    public GetVideoPlayUrlRequestRequestParams setExtData(String extData) {
        requestParamsMap.put("extData", extData);
        return this;
    }
}
