// Stand-in for the account platform SDK's NdThirdAccountTypeInfo (a bound third-party account).
package com.nd.commplatform.entry;

public class NdThirdAccountTypeInfo {
	public String platform;
	public String name;
}
