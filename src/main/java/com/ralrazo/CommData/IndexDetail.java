package com.ralrazo.CommData;

/**
 * The explanation of a living index on a day: its title (the index and its level) and its text.
 */
public class IndexDetail {
	public String title;
	public String content;
}
