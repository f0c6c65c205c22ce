/*
 * Carries the single target value for the constellation fortune request; setTarget stores it under
 * the key registered in needParamsList and returns this for chaining.
 */
package com.ralrazo.request.ConstellationFortuneInfoRequest;

import com.ralrazo.request.RequestParams;

public class ConstellationFortuneInfoRequestParams extends RequestParams
{
    public ConstellationFortuneInfoRequestParams()
    {
        needParamsList.add("target");
    }

    public ConstellationFortuneInfoRequestParams setTarget(String value)
    {
        requestParamsMap.put("target", value);
        return this;
    }
}
