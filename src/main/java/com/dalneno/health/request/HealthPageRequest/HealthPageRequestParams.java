/*
 * Adds no fields, so the wellness GET sends only base-class parameters.
 */
package com.dalneno.health.request.HealthPageRequest;

import com.ralrazo.request.RequestParams;

public class HealthPageRequestParams extends RequestParams {

}
