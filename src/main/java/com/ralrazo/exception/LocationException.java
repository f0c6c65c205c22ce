/*
 * Checked exception for location failures, with an optional underlying cause.
 */
package com.ralrazo.exception;

public class LocationException extends Exception {

	public LocationException(String strMsg) {
		super(strMsg);
	}
	public LocationException(String strMsg, Throwable throwable) {
		super(strMsg, throwable);
	}	
}
