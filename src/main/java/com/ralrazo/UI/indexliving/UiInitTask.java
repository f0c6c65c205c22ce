package com.ralrazo.UI.indexliving;

/** Fills the detail screen once its window is attached (its views then have their sizes). */
class UiInitTask implements Runnable {

	private final UIIndexLivingDetailAty aty;

	UiInitTask(UIIndexLivingDetailAty aty) {
		this.aty = aty;
	}

	@Override
	public void run() {
		aty.initData();
	}
}
