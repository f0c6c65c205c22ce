/*
 * Builds the air-quality request's parameters. situs is listed as the one needed key, and the
 * chainable setter fills it in.
 */
package com.ralrazo.request.AqiDetailInfoRequest;

import com.ralrazo.request.RequestParams;

public class AqiDetailInfoRequestParams extends RequestParams {

    public AqiDetailInfoRequestParams() {
        needParamsList.add("situs");
    }

    /** The city code. */
    public AqiDetailInfoRequestParams setSitus(String situs) {
        requestParamsMap.put("situs", situs);
        return this;
    }
}
