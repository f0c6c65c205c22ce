// Stand-in for the account platform SDK's CodeConverter: login statuses are handed on unchanged.
package com.nd.commplatform.internal.impl;

public class CodeConverter {
	public static int toLoginResult(int status) {
		return status;
	}
}
