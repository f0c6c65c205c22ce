/*
 * A parsed Sohu article list, where an adType of 0 marks plain news that SohuInformationManager
 * keeps and skips the rest.
 */
package com.ralrazo.UI.news.bean;

import java.util.List;

public class SohuNewsList{
    public  List<SohuNewsBean> articles;

    public static class SohuNewsBean{
        public String title;
        public String description;
        public String link;
        public String media;
        public List<String> pics;
        public int adType = 0; // 0 表示普通新闻
        public long newsId = 0;
    }
}
