package com.dalneno.content.views.bannerview;

import com.banner.core.model.BannerItem;

/**
 * 
 * <p>功能说明: 广告轮播回调</p>
 */
public interface BannerCallback {

	/**
	 * 广告条幅被点击
	 * @param item
	 */
	void onBannerClicked(BannerItem item);
	
	/**
	 * 当前条幅发生变化
	 */
	void onPageSelected(int position);
	
	/**
	 * 当前条幅发生变化
	 */
	void onPageChanged(int position);
	
}
