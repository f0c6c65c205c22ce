/*
 * View side of the entity presenters: loading indicator, entity text and error state.
 */
package com.ralrazo.UI.weather.view.card.base;

public interface IEntityView {
    void showLoading();
    void showEntity(String entity);
    void hideLoading();
    void showError();
}
