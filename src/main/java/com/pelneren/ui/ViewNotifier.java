/*
 * Three callbacks to show, hide or reset a notification.
 */
package com.pelneren.ui;

public interface ViewNotifier {
	public void showNotify();

	public void hideNotify();

	public void reset();
}
