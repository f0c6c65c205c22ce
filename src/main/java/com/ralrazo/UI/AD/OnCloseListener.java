/*
 * Notified after an ad view hides itself on a close click.
 */
package com.ralrazo.UI.AD;

public interface OnCloseListener {
	public void onClose();
}
