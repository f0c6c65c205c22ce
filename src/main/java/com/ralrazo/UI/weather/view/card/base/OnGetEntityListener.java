/*
 * Callback for one fetch: onSuccess receives the response JSON as text.
 */
package com.ralrazo.UI.weather.view.card.base;

public interface OnGetEntityListener {
    void onSuccess(String json);
    void onFailed();
}
