/*
 * Builds the query for the basic zodiac fortune request: the constructor marks target as required,
 * and setTarget stores it and returns this for chaining.
 */
package com.ralrazo.request.ZodiacBasicFortuneInfoRequest;

import com.ralrazo.request.RequestParams;

public class ZodiacBasicFortuneInfoRequestParams extends RequestParams {
    public ZodiacBasicFortuneInfoRequestParams() {
        // 必需参数
        needParamsList.add("target");
    }

    public ZodiacBasicFortuneInfoRequestParams setTarget(String target) {
        requestParamsMap.put("target", target);
        return this;
    }
}
