/*
 * Carries no query values: the constructor adds nothing to needParamsList and the class has no
 * setters.
 */
package com.dalneno.health.request.FoodRankConfigRequest;

import com.ralrazo.request.RequestParams;

public class FoodRankConfigRequestParams extends RequestParams {
    public FoodRankConfigRequestParams() {
        super();
    }
}
