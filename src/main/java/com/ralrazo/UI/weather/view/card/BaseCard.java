/*
 * Base for the weather page cards: it holds the root view and the loaded and visible flags, which
 * subclasses check before fetching data; setMode does nothing by default.
 */
package com.ralrazo.UI.weather.view.card;

import android.view.View;

/**
 * 天气页播报卡片基类
 */
public abstract class BaseCard {
	protected boolean loaded;

	protected boolean visible;

	protected View view;

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded){
		this.loaded=loaded;
	}

	/**
	 * 卡片可见
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 *  卡片状态
	 * @param mode
	 */
	public void setMode(int mode){}

	/**
	 * Get卡片View
	 * @return View
	 */
	public View getView(){
		return view;
	}
}
