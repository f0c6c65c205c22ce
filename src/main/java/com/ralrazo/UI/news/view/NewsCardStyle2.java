package com.ralrazo.UI.news.view;

/***
 * 新闻
 *
 */
public class NewsCardStyle2 extends ANewsCard
{
}
