/*
 * Lets an implementer receive a DragController and hear whether a drop on a target view succeeded.
 */
package com.pelneren.ui.drag;

import android.view.View;

public interface DragSource {

	void setDragController(DragController dragController);

	void onDropCompleted(View target, boolean success);
}
