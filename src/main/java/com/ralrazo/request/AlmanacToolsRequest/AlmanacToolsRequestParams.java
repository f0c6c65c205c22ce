/*
 * Parameters for the tools request. The constructor registers no required keys and sets no values.
 */
package com.ralrazo.request.AlmanacToolsRequest;

import com.ralrazo.request.RequestParams;

public class AlmanacToolsRequestParams extends RequestParams {

    public AlmanacToolsRequestParams() {
    }
}
