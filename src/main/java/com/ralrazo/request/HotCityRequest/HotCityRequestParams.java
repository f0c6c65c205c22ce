package com.ralrazo.request.HotCityRequest;

import com.ralrazo.request.RequestParams;

/**
 * The hot cities need only the common parameters.
 */
public class HotCityRequestParams extends RequestParams {
}
