/*
 * Callbacks a host gives Titlebar: edit completion, and whether to intercept a touch in a mode.
 */
package com.pelneren.smartcity.ui;

import android.view.MotionEvent;

public interface TitlebarListener {
	public void editFinished(int mode);
	public boolean isTouching(MotionEvent ev, int mode);
}
