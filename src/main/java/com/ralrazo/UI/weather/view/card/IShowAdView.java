/*
 * Declares no methods; implementing it only tags a type.
 */
package com.ralrazo.UI.weather.view.card;

public interface IShowAdView {
}
