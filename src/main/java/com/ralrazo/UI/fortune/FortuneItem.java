package com.ralrazo.UI.fortune;

import android.content.Context;

/** One fortune of the attention grid: its icon, its name and the choice made for it. */
class FortuneItem {
	final Context context;
	final int icon;
	final String name;
	String value;

	FortuneItem(Context context, int icon, String name, String value) {
		this.context = context;
		this.icon = icon;
		this.name = name;
		this.value = value;
	}
}
