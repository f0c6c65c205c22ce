/*
 * Lets a list view be refreshed and told whether more data exists.
 */
package com.ralrazo.UI.weather;

public interface IRefreshView {
	public void refresh();

	public void setHasMoreData(boolean val);
}
