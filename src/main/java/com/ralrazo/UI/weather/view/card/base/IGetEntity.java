package com.ralrazo.UI.weather.view.card.base;

public interface IGetEntity {
    /**
     * Reports through listener; GetEntityInfo skips it for a null or empty uri.
     */
    void getEntity(String uri, final OnGetEntityListener listener);
}
