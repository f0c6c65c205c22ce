/*
 * Declares no parameters of its own; all behaviour comes from RequestParams.
 */
package com.ralrazo.request.FestivalBlessingAndGreetingRequest;

import com.ralrazo.request.RequestParams;

public class FestivalBlessingAndGreetingRequestParams extends RequestParams {
}
