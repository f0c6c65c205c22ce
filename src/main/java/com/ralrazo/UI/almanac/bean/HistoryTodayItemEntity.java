package com.ralrazo.UI.almanac.bean;

/**
 * One row of the "history today" list: the year (null when it repeats the row above), the event
 * text and the link the row opens.
 */
public class HistoryTodayItemEntity {
    private final String year;
    private final String content;
    private final String url;

    public HistoryTodayItemEntity(String year, String content, String url) {
        this.year = year;
        this.content = content;
        this.url = url;
    }

    public String getYear() {
        return year;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
