package com.pelneren.ui.drag;

import android.view.View;

/**
 * The tag of a cell of a {@link WorkSpace}: the data the cell shows, its view, whether it may be
 * dragged, its place among the cells as they are shown (pos, which a drag changes) and its index
 * among the workspace's children (viewPos, which only adding and removing change).
 */
public class CellInfo {

	Object object;
	View view;
	/**
	 * A cell may be dragged unless this is cleared; onDrop then leaves it in its place.
	 */
	boolean movingEnable = true;
	int pos;
	int viewPos;

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setView(View view) {
		this.view = view;
	}

	public boolean isMovingEnable() {
		return movingEnable;
	}

	public void setMovingEnable(boolean movingEnable) {
		this.movingEnable = movingEnable;
	}

	/** The place of the cell in the order shown, 0 first. */
	public int getPos() {
		return pos;
	}

	/**
	 * Package-private: only the workspace renumbers places, on add, remove and drop, so they keep
	 * running 0 to cell count - 1.
	 */
	void setPos(int pos) {
		this.pos = pos;
	}

	/** The index of the cell's view among the workspace's children. */
	public int getViewPos() {
		return viewPos;
	}

	/**
	 * Reset for every cell on each add and remove, since either shifts the later children's
	 * indices.
	 */
	void setViewPos(int viewPos) {
		this.viewPos = viewPos;
	}
}
