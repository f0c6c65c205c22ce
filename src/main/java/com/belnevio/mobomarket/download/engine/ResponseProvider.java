/*
 * Supplies the HttpResponseInfo collected for a request, as returned through
 * RequestWorker.getProvider.
 */
package com.belnevio.mobomarket.download.engine;

import com.belnevio.mobomarket.download.model.HttpResponseInfo;

public interface ResponseProvider {

    HttpResponseInfo getResponseInfo();

}
