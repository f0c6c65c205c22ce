package com.ralrazo.UI.weather.view.card.common;

/**
 * What a card's loader reports back: the card shown or hidden, a failed fetch, or the fetched
 * JSON text.
 */
public interface CardListener {

	void onShow();

	void onHide();

	void onFail();

	void bindJson(String json);
}
