/*
 * Holds a category name, its list of YijiItem entries and an AdWapper. The setters store the given
 * references as they are, without checks, and any field never set stays null.
 */
package com.peltaren.calendar.UI.huangli.bean;

import com.jalveDex.bean.AdWapper;

import java.util.List;

public class YijiCategoryItem {

    private String name;
    private List<YijiItem> items;
    private AdWapper ad;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<YijiItem> getItems() {
        return items;
    }

    public void setItems(List<YijiItem> items) {
        this.items = items;
    }

    public AdWapper getAd() {
        return ad;
    }

    public void setAd(AdWapper ad) {
        this.ad = ad;
    }
}
