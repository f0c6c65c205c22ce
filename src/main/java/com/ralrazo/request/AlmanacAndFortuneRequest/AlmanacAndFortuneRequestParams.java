package com.ralrazo.request.AlmanacAndFortuneRequest;

import com.ralrazo.request.RequestParams;

/**
 * Parameters of the almanac and fortune request, sent in the url as set with addParams.
 */
public class AlmanacAndFortuneRequestParams extends RequestParams {
}
