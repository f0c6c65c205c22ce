/*
 * Pairs a key with a map of string parameters; toString prints both.
 */
package com.ralrazo.UI.detail;

import java.util.Map;

public class DetailTextConfig {
	public String key;

	public Map<String, String> params;

	@Override
	public String toString() {
		return "DetailTextConfig [key=" + key + ", map=" + params + "]";
	}
}
