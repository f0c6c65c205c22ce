/*
 * Parameter builder for MyPageAdRequest that adds no required keys or setters of its own.
 */
package com.ralrazo.request.MyPageAdRequest;

import com.ralrazo.request.RequestParams;

public class MyPageAdRequestParams extends RequestParams
{
    public MyPageAdRequestParams()
    {
    }
}
