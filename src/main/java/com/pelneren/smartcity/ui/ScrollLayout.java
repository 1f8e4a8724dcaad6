package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The paged layout of the loading page: the pages (the cover and the skin's pictures) can play by
 * themselves, page after page, from a timer that calls snapToScreenFromOut. A swipe that changes
 * the page hands the pages to the user and ends the playing.
 */
public class ScrollLayout extends com.pelneren.ui.ScrollLayout {
	boolean autoPlay = true;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	/**
	 * Whether the last swipe headed for the page on the right.
	 */
	public boolean isToRight() {
		return toRight;
	}

	/**
	 * Moves to the page for the playing timer.
	 */
	public void snapToScreenFromOut(int whichScreen) {
		// byUser is false, so the timer's own moves never stop the playing.
		snapToScreen(whichScreen, false);
	}

	@Override
	protected void snapToScreen(int whichScreen, boolean byUser) {
		// Only a user's move to another page ends the playing; a swipe that springs back keeps it.
		if (byUser && whichScreen != getCurScreen()) {
			autoPlay = false;
		}
		super.snapToScreen(whichScreen, byUser);
	}
}
