/*
 * A single callback with no arguments, so a lambda can implement it.
 */
package com.dranemex.sdk.api.listener;

public interface MKAuthorizationListener {

    void authorization();

}
