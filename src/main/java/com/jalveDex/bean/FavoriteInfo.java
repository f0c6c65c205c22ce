package com.jalveDex.bean;

import java.io.Serializable;

/**
 * The icon and title of a favourite, handed to the page it opens (extra "favorite").
 */
public class FavoriteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String icon;
    private String title;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
