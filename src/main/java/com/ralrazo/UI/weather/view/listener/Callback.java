/*
 * Marker interface with a type parameter and no methods.
 */
package com.ralrazo.UI.weather.view.listener;

public interface Callback<T> {
}
