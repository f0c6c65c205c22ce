/*
 * Holds a single string field named elfAction and has no behavior.
 */
package com.dranemex.sdk.ad.response;

public class IDalnenoExtFieldResponse {
    public String elfAction;
}
