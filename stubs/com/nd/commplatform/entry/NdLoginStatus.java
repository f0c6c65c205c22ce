// Stand-in for the account platform SDK's NdLoginStatus.
package com.nd.commplatform.entry;

public enum NdLoginStatus {
	NotLogin, AccountLogin
}
