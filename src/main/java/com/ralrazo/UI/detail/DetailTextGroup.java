/*
 * Groups a list of DetailTextConfig entries under one key.
 */
package com.ralrazo.UI.detail;

import java.util.List;

public class DetailTextGroup {
	public String key;
	public List<DetailTextConfig> configs;
}
