package com.ralrazo.Control;

/**
 * Told when data shown on a screen has been refreshed from elsewhere (a sync), or when that
 * refresh did not happen.
 */
public interface DataRefreshListener {

	public void onDataRefresh();

	public void onDataRefreshCancel();
}
