/*
 * Checked exception for provider errors, with or without a message.
 */
package com.ralrazo.UI.provider.error;

public class ProviderException extends Exception {
	public ProviderException() {
		super();
	}
	
	public ProviderException(String message) {
		super(message);
	}
}
