package com.pelneren.ui.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over a workspace that a drag runs in: it hands its touch events to its
 * {@link DragController}, which takes them over while a drag runs, and draws the dragged image
 * over its children.
 */
public class DragLayer extends FrameLayout {

	DragController mDragController;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(DragController controller) {
		mDragController = controller;
		// The link runs both ways: the controller needs the layer to redraw it and to turn window
		// coordinates into layer ones.
		controller.setDragLayer(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The controller sees every event first; once it returns true, the children lose the
		// gesture.
		if (mDragController != null && mDragController.onInterceptTouchEvent(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragController != null && mDragController.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The image is drawn after the children, so it lies over them.
		super.dispatchDraw(canvas);
		if (mDragController != null) {
			mDragController.drawDragView(canvas);
		}
	}
}
