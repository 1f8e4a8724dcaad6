/*
 * Two callbacks signalling that a move event is taken or released.
 */
package com.pelneren.ui;

public interface TouchEventListener {
	public void moveEventOccupied();
	public void moveEventReleased();
}
