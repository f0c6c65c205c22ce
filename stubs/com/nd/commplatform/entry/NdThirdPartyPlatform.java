// Stand-in for the account platform SDK's NdThirdPartyPlatform (a third-party platform to authorise).
package com.nd.commplatform.entry;

public class NdThirdPartyPlatform {
	public final String platform;
	public final String title;
	public final String icon;
	public final int type;

	public NdThirdPartyPlatform(String platform, String title, String icon, int type) {
		this.platform = platform;
		this.title = title;
		this.icon = icon;
		this.type = type;
	}
}
