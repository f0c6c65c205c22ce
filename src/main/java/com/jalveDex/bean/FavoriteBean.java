/*
 * Mutable holder for one saved favourite: a nullable Long id and five string fields. It is filled
 * either by the six-argument constructor, in the order id, key, title, iconUrl, dateString,
 * urlString, or by the empty constructor plus setters. No field is checked, so any of them may be
 * null.
 */
package com.jalveDex.bean;

/**
 * One favourite: a page the user kept, stored by FavoriteBeanDao in table "FAVORITE_BEAN" and
 * unique by key.
 */
public class FavoriteBean {
    /**
     * Boxed so it can be null. An object made with the empty constructor has a null id until setId
     * is called.
     */
    private Long id;
    private String key;
    private String title;
    private String iconUrl;
    private String dateString;
    private String urlString;

    public FavoriteBean() {
    }

    /**
     * Argument order must match the field order above. Swapping two String arguments compiles but
     * stores values in the wrong fields.
     */
    public FavoriteBean(Long id, String key, String title, String iconUrl, String dateString,
                        String urlString) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.iconUrl = iconUrl;
        this.dateString = dateString;
        this.urlString = urlString;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }
}
