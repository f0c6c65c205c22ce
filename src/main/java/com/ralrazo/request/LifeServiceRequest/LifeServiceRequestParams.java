/*
 * Declares no parameters of its own; all behaviour comes from RequestParams.
 */
package com.ralrazo.request.LifeServiceRequest;

import com.ralrazo.request.RequestParams;

public class LifeServiceRequestParams extends RequestParams {
}
