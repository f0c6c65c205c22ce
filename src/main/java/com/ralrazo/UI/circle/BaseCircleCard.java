package com.ralrazo.UI.circle;

import com.jalveDex.card.BaseCard;
import com.jalveDex.theme.BaseThemeConfig;

public abstract class BaseCircleCard<T> extends BaseCard<T> {

    /**
     * Ignores the theme; subclasses must override it to theme their views.
     */
    @Override
    public void applyTheme(BaseThemeConfig themeConfig) {
    }

    public abstract void reloadData();

    /** Takes the loaded data as the card's model; subclasses then show it. */
    public void onDataLoaded(T data) {
        setModel(data);
    }
}
