/*
 * Declares no parameters of its own; all behaviour comes from RequestParams.
 */
package com.ralrazo.request.FestivalInfoRequest;

import com.ralrazo.request.RequestParams;

public class FestivalInfoRequestParams extends RequestParams {
}
