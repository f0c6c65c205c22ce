/*
 * Marker interface with no methods, fields or constants.
 */
package com.nd.calendar.storage;

public interface SyncMarker {

}
