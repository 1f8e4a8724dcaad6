package com.pelneren.ui;

/**
 * Notified when a window is dismissed
 * 
 */
public interface WindowListener {
	/**
	 * Called once the window has been dismissed.
	 */
	public void onDismiss();
}
