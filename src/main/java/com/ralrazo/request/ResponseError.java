package com.ralrazo.request;

/**
 * A failed server answer, {"status":0,"errCode":"...","msg":"..."}, as StringRequest.getErrorCode
 * reads it.
 */
public class ResponseError {
    public int status;
    public String errCode;
    public String msg;
}
