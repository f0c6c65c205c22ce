// Stand-in for the account platform SDK's NdAppInfo (the app's id and key handed to init).
package com.nd.commplatform.entry;

public class NdAppInfo {
	public int appId;
	public String appKey;
}
