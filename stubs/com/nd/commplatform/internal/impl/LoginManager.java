// Stand-in for the account platform SDK's LoginManager: no third-party account is bound.
package com.nd.commplatform.internal.impl;

import com.nd.commplatform.entry.NdThirdAccountTypeInfo;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	public static LoginManager getInstance() {
		return instance;
	}

	public NdThirdAccountTypeInfo getThirdAccountInfo() {
		return null;
	}
}
