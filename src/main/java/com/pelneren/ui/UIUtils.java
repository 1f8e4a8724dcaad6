package com.pelneren.ui;

import android.content.Context;

public class UIUtils {

	/**
	 * Pixels for dip at the screen's density, rounded to nearest, e.g. 60 dip at density 1.5 gives
	 * 90.
	 */
	public static int dip2px(Context context, float dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest, since the cast cuts the fraction off.
		return (int) (dip * scale + 0.5f);
	}
}
