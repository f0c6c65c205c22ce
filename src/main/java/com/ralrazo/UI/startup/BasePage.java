/*
 * Base for startup pages that hold a context and a root view; subclasses inflate the view and then
 * start the countdown, and recycle releases both.
 */
package com.ralrazo.UI.startup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePage{
	protected Context context;
	protected View view;
	
	public BasePage (Context context){
		this.context = context;
	}
	
	/** 释放内存*/
	public void recycle(){
		if (view instanceof ViewGroup ){
			((ViewGroup)view).removeAllViewsInLayout();
			// The drawing cache is enabled only so it can be destroyed, then switched off again.
			view.setDrawingCacheEnabled(true);
			view.destroyDrawingCache();
			view.setBackgroundDrawable(null);
			view.setDrawingCacheEnabled(false);
		}
		view = null;
		context = null;
	}
	
	public View getView(){
		return view;
	}
	
	protected abstract void inflateView();
	
	/** 设置好View，启动倒计时*/
	protected abstract void startCountdown();
}
