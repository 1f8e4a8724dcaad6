package com.pelneren.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides used by the tab indicators and the search bars.
 */
public class AnimHelper {
	/**
	 * In milliseconds.
	 */
	static final int DURATION = 300;

	/**
	 * The view slides in from one width to its right, moving left into place.
	 */
	public static Animation moveLeftAnimation() {
		// The start is 1.0 of the view's own width. With no fill-after, the view ends where its
		// layout puts it.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}

	/**
	 * The view slides in from one width to its left, moving right into place.
	 */
	public static Animation moveRightAnimation() {
		// The start is -1.0 of its own width, so the view enters from the left.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(DURATION);
		return animation;
	}

	/**
	 * Moves the view by pixels from (fromX, fromY) to (toX, toY) in duration ms; the layout
	 * change the caller makes at once decides where the view stays.
	 */
	public static Animation movingAnimation(float fromX, float toX, float fromY, float toY, long duration) {
		// The values are absolute pixels from the view's laid-out position, not fractions of its
		// size.
		Animation animation = new TranslateAnimation(fromX, toX, fromY, toY);
		animation.setDuration(duration);
		return animation;
	}
}
