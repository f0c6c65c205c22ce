package com.nd.calendar.util;

import java.util.UUID;

/**
 * A new random GUID; toString() gives it in upper case, "XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX".
 */
public class RandomGUID {

	private final String value;

	public RandomGUID() {
		value = UUID.randomUUID().toString().toUpperCase();
	}

	@Override
	public String toString() {
		return value;
	}
}
