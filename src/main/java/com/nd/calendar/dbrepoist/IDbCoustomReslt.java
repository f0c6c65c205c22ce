/*
 * Declares a public interface that has no methods or constants.
 */
package com.nd.calendar.dbrepoist;

public interface IDbCoustomReslt {
}
