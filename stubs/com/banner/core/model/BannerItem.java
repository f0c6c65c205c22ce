// Stand-in for the banner library's BannerItem: one banner entry (the app only passes it along).
package com.banner.core.model;

public class BannerItem {
}
