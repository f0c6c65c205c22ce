package com.ralrazo.UI.weather.view.card.base;

public interface IGetEntity {
    /**
     * Reports through listener; GetEntityInfo reports a null or empty uri as onFailed.
     */
    void getEntity(String uri, final OnGetEntityListener listener);
}
