package com.ralrazo.UI.tools;

import android.view.View;

import java.util.HashMap;

/**
 * Views kept between page switches of the tabs, by key; emptied when the main screen goes away.
 */
public class ViewCache {
    private static final ViewCache instance = new ViewCache();

    private final HashMap<String, View> views = new HashMap<String, View>();

    public static ViewCache getInstance() {
        return instance;
    }

    public void clear() {
        views.clear();
    }
}
