/*
 * Marker interface with no members, implemented by the task data classes.
 */
package com.dranemex.sdk.ad.component;

public interface IBaseTask {
}
