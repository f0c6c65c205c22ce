/*
 * Describes one slider entry for a gender with up to two image/link pairs, where an empty image
 * string marks the unused row.
 */
package com.ralrazo.UI.detail;

public class DetailSliderItem {
	public String image1, url1;
	public String image2, url2;
	/** male/female */
	public String gender;

	/** 双行内容中，返回不为空的节点，两者都不为空时返回null */
	public String getImage() {
		// If image1 and image2 are both empty, image2 is returned, not null.
		return (image1.equals("")) ? image2 : (image2.equals("")) ? image1 : null;
	}

	/** 双行内容中，返回不为空的节点对应的链接，两者都不为空时返回null */
	public String getUrl() {
		return (image1.equals("")) ? url2 : (image2.equals("")) ? url1 : null;
	}
}
