/*
 * Empty class with no members or behaviour.
 */
package com.ralrazo.UI.news.view;

public class NewsCardCreator
{
}
