package com.ralrazo.request;

/**
 * A server answer that carries its error inside the body, {"body":{"errCode":"..."}}, as
 * StringRequest.getErrorCode reads it.
 */
public class ResponseResultError {
    public Body body;

    public static class Body {
        public String errCode;
        public String msg;
    }
}
