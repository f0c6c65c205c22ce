/*
 * Adds nothing to RequestParams and serves only as the parameter type that GetOldUserIdRequest's
 * methods take.
 */
package com.ralrazo.request.GetOldUserIdRequest;

import com.ralrazo.request.RequestParams;

public class GetOldUserIdRequestParams extends RequestParams {

}
