/*
 * Interface with two no-argument methods for scrolling up or down.
 */
package com.pelneren.ui.drag;

public interface DragScroller {
	
	public void scrollUp();
	
	public void scrollDown();

}
