/*
 * Card type that adds nothing to the base card's behaviour.
 */
package com.ralrazo.UI.news.view;

public class NewsCardStyle3 extends ANewsCard
{
}
