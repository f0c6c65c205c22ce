/*
 * Declares no fields or methods, so it carries no constants.
 */
package com.peltaren.calendar.constant;

public class AlmanacUserAction {
}
