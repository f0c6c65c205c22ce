/*
 * Card contract: bind fills a card from one response item, and getView returns its root view.
 */
package com.ralrazo.almanac.card;

import android.content.Context;
import android.view.View;

import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;

public abstract class AlmanacItemView {
	public abstract View getView();
	public abstract void bind(AlmanacPageInfoResult.Response.Items item, Context context);
}
