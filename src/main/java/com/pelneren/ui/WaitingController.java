/*
 * Shows and hides a waiting state; both take an untyped Object argument.
 */
package com.pelneren.ui;

public interface WaitingController {
	public void showWaiting(Object message);
	public void hideWaiting(Object path);
}
