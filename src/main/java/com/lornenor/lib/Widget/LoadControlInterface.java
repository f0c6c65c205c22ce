package com.lornenor.lib.Widget;

/**
 * Declares no members, so it acts only as a type marker.
 */
public interface LoadControlInterface {

}
