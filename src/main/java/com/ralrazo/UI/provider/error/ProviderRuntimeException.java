/*
 * Unchecked exception for provider errors, created empty, with a message, or wrapping a cause.
 */
package com.ralrazo.UI.provider.error;

public class ProviderRuntimeException extends RuntimeException {
	public ProviderRuntimeException() {
		super();
	}
	
	public ProviderRuntimeException(String message) {
		super(message);
	}
	
	public ProviderRuntimeException(Throwable cause) {
		super(cause);
	}
	
}
