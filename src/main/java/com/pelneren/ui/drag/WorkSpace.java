package com.pelneren.ui.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.pelneren.ui.UIUtils;

/**
 * A grid of cells, childCountInRow to a row, each childWidth by childHeight dip, that the user
 * reorders by dragging. A cell is a child whose tag is a {@link CellInfo}; it lies in the place
 * its pos names, so a drag changes the cells' pos and not the order of the children. The children
 * without a CellInfo (the add cell) follow the cells, in their own order; a GONE child takes no
 * place. The workspace is the source of the drags it starts and the target they are dropped on.
 */
public class WorkSpace extends ViewGroup implements DragSource, DragScroller {

	DragController mDragController;
	ScrollView mScrollView;
	int childCountInRow = 1;
	/** Size of a cell, in dip. */
	int childWidth;
	int childHeight;
	/** The cell being dragged; it is hidden until its drop completes. */
	View mDragView;

	public WorkSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setDragController(DragController dragController) {
		mDragController = dragController;
	}

	/** The scroll view that holds this workspace; a drag near its edges scrolls it. */
	public void setScrollView(ScrollView scrollView) {
		mScrollView = scrollView;
	}

	public void setChildCountInRow(int count) {
		childCountInRow = count;
		requestLayout();
	}

	public void setChildWidth(int width) {
		childWidth = width;
		requestLayout();
	}

	public void setChildHeight(int height) {
		childHeight = height;
		requestLayout();
	}

	/** Starts dragging a cell of this workspace; it hides while its image follows the finger. */
	public void startDrag(View child) {
		mDragView = child;
		// The child's tag is the drag info, and onDrop takes only the CellInfo of one of this
		// workspace's cells.
		mDragController.startDrag(child, this, child.getTag(), DragController.DRAG_ACTION_MOVE);
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		if (mDragView != null) {
			mDragView.setVisibility(View.VISIBLE);
			mDragView = null;
		}
		// A new layout puts the shown cell in its new place.
		requestLayout();
	}

	/**
	 * A cell dropped at x, y (in this view) takes the place there, the last cell's place at most;
	 * the cells between its old and its new place move one place towards the old one. A cell
	 * that may not move stays where it is. Returns whether the drop was taken.
	 */
	boolean onDrop(DragSource source, int x, int y, Object dragInfo) {
		// Only drops of this workspace's own cells are taken.
		if (source != this || !(dragInfo instanceof CellInfo)) {
			return false;
		}
		CellInfo info = (CellInfo) dragInfo;
		int count = getCellCount();
		if (!info.isMovingEnable() || count == 0) {
			return false;
		}
		int from = info.getPos();
		// A point past the last cell (the add cell or empty space) is capped at the last place,
		// e.g. slot 7 with 5 cells gives 4.
		int to = Math.min(slotAt(x, y), count - 1);
		// True with nothing moved, so the image glides back into the cell's place.
		if (to == from) {
			return true;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			Object tag = getChildAt(i).getTag();
			if (tag instanceof CellInfo && tag != info) {
				CellInfo cell = (CellInfo) tag;
				// E.g. from 1 to 3, the cells at 2 and 3 go to 1 and 2; from 3 to 1, those at 1
				// and 2 go to 2 and 3; then the dragged cell takes to.
				if (from < to && cell.pos > from && cell.pos <= to) {
					cell.pos--;
				} else if (from > to && cell.pos >= to && cell.pos < from) {
					cell.pos++;
				}
			}
		}
		info.setPos(to);
		requestLayout();
		return true;
	}

	@Override
	public void scrollUp() {
		if (mScrollView != null) {
			// A quarter of a cell per event, e.g. 80 dip at density 2 scrolls 40 px.
			mScrollView.smoothScrollBy(0, -px(childHeight) / 4);
		}
	}

	@Override
	public void scrollDown() {
		if (mScrollView != null) {
			mScrollView.smoothScrollBy(0, px(childHeight) / 4);
		}
	}

	/** The index of the child that lies in place pos, or -1. */
	public int getViewPosByPos(int pos) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			Object tag = getChildAt(i).getTag();
			if (tag instanceof CellInfo && ((CellInfo) tag).pos == pos) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A cell is put among the cells, before the other children, and the index it is added at
	 * is also its place: the cells from that place on move one place on.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (child.getTag() instanceof CellInfo) {
			int count = getCellCount();
			// An index out of range, such as -1 from addView(child), puts the cell after the last
			// one.
			if (index < 0 || index > count) {
				index = count;
			}
			// The places are moved on before the new cell takes index, so no two cells share a
			// place.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				Object tag = getChildAt(i).getTag();
				if (tag instanceof CellInfo && ((CellInfo) tag).pos >= index) {
					((CellInfo) tag).pos++;
				}
			}
			((CellInfo) child.getTag()).setPos(index);
			super.addView(child, index, params);
			updateViewPos();
		} else {
			super.addView(child, index, params);
		}
	}

	/** Removing a cell moves the cells after its place one place back. */
	@Override
	public void removeViewAt(int index) {
		View child = getChildAt(index);
		super.removeViewAt(index);
		if (child != null && child.getTag() instanceof CellInfo) {
			// The removed child's tag still holds its place after the removal.
			int pos = ((CellInfo) child.getTag()).pos;
			for (int i = getChildCount() - 1; i >= 0; i--) {
				Object tag = getChildAt(i).getTag();
				if (tag instanceof CellInfo && ((CellInfo) tag).pos > pos) {
					((CellInfo) tag).pos--;
				}
			}
			updateViewPos();
		}
	}

	private void updateViewPos() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			Object tag = getChildAt(i).getTag();
			if (tag instanceof CellInfo) {
				((CellInfo) tag).setViewPos(i);
			}
		}
	}

	private int getCellCount() {
		int cells = 0;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getTag() instanceof CellInfo) {
				cells++;
			}
		}
		return cells;
	}

	private int px(int dip) {
		return UIUtils.dip2px(getContext(), dip);
	}

	private int columnWidth() {
		// Before the first layout the width is 0, so a full row of cells stands in for it.
		int width = getWidth() > 0 ? getWidth() : px(childWidth) * childCountInRow;
		return width / childCountInRow;
	}

	/** The bounds of place slot in this view: the cells are centred in equal columns. */
	void getSlotRect(int slot, Rect out) {
		int columnWidth = columnWidth();
		int width = px(childWidth);
		int height = px(childHeight);
		// E.g. 480 px width, 3 a row, cells 100 px: columns are 160 px, and slot 4 has left 160 +
		// 30 = 190 and top one cell height.
		int left = (slot % childCountInRow) * columnWidth + (columnWidth - width) / 2;
		int top = (slot / childCountInRow) * height;
		out.set(left, top, left + width, top + height);
	}

	/** The place under x, y (in this view). */
	int slotAt(int x, int y) {
		// The column is held to the grid, so a point left or right of it takes the edge column; a
		// zero cell height is taken as 1 px to avoid dividing by zero.
		int column = Math.max(0, Math.min(x / columnWidth(), childCountInRow - 1));
		int row = Math.max(0, y / Math.max(1, px(childHeight)));
		return row * childCountInRow + column;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = px(childWidth);
		int height = px(childHeight);
		int places = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// A GONE cell still takes its place; a GONE child without a CellInfo takes none, as in
			// onLayout.
			if (child.getVisibility() != View.GONE || child.getTag() instanceof CellInfo) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
				places++;
			}
		}
		// Rounds up, e.g. 7 places at 3 a row gives 3 rows.
		int rows = (places + childCountInRow - 1) / childCountInRow;
		int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? width * childCountInRow : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, resolveSize(rows * height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cells = getCellCount();
		int others = 0;
		Rect rect = new Rect();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			Object tag = child.getTag();
			int slot;
			if (tag instanceof CellInfo) {
				slot = ((CellInfo) tag).pos;
			} else if (child.getVisibility() != View.GONE) {
				// The other children follow all the cells, in child order.
				slot = cells + others++;
			} else {
				continue;
			}
			getSlotRect(slot, rect);
			child.layout(rect.left, rect.top, rect.right, rect.bottom);
		}
	}
}
