package com.pelneren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Shows its children side by side as pages, one page as wide as the layout. A horizontal swipe
 * moves to the page beside (a quick one, or one over half a page); the move listener hears
 * moveTo(previous, current) whenever the page changes and cancelMove(current) when a swipe ends on
 * the page it started from.
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Pixels per second, matching computeCurrentVelocity(1000) below.
	 */
	static final int SNAP_VELOCITY = 600;
	static final int TOUCH_STATE_REST = 0;
	static final int TOUCH_STATE_SCROLLING = 1;

	Scroller mScroller;
	VelocityTracker mVelocityTracker;
	int mCurScreen;
	int mTouchState = TOUCH_STATE_REST;
	int mTouchSlop;
	float mLastMotionX;
	float mLastMotionY;
	MoveListener moveListener;
	/**
	 * Whether the last swipe headed for the page on the right (the finger moved left).
	 */
	protected boolean toRight;

	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets this view's own size from the specs before the children are measured.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child gets exactly the layout's width, so one page equals one width. The height
		// mode is passed on as given.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		// Only while no scroll runs: after a size change the current page is put back in place,
		// and a running snap is left to finish.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed edge to edge from 0, so page i starts at i times the page width.
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			child.layout(left, 0, left + width, child.getMeasuredHeight());
			left += width;
		}
	}

	/**
	 * Scrolls to the page smoothly.
	 */
	public void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, false);
	}

	/**
	 * Shows the page at once, without scrolling.
	 */
	public void setToScreen(int whichScreen) {
		// With no children the clamp gives max(0, -1) = 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// Stops a running snap so computeScroll does not move the page away again.
		mScroller.forceFinished(true);
		int previous = mCurScreen;
		mCurScreen = whichScreen;
		// Before the first layout the width is 0, so this scrolls to 0; onMeasure later moves to
		// mCurScreen.
		scrollTo(whichScreen * getWidth(), 0);
		if (previous != whichScreen && moveListener != null) {
			moveListener.moveTo(previous, whichScreen);
		}
	}

	/**
	 * byUser tells a swipe from a call: only a swipe that stays on its page is reported as
	 * cancelled.
	 */
	protected void snapToScreen(int whichScreen, boolean byUser) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int previous = mCurScreen;
		// mCurScreen changes at once, so getCurScreen reports the target while the animation is
		// still running.
		mCurScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		if (delta != 0) {
			// Two milliseconds per pixel: a 480 px page takes 960 ms.
			mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			invalidate();
		}
		if (moveListener != null) {
			if (previous != whichScreen) {
				moveListener.moveTo(previous, whichScreen);
			} else if (byUser) {
				moveListener.cancelMove(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the scroller is done, which ends the invalidate
		// loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Once scrolling, every move is taken without the checks below.
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mLastMotionY = y;
			// A touch during a running snap takes the gesture at once, so the finger catches the
			// moving page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a move more sideways than up or down takes the gesture from the page.
			float dx = Math.abs(x - mLastMotionX);
			if (dx > mTouchSlop && dx > Math.abs(y - mLastMotionY)) {
				mTouchState = TOUCH_STATE_SCROLLING;
				// Resetting the last x lets the scroll start where the swipe was taken, without a
				// jump by the slop.
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tracker is made per gesture and released on up or cancel.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Aborting leaves the page where it stopped mid-way, while mCurScreen already holds
			// the target.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive delta, which scrolls toward the next page.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int max = (getChildCount() - 1) * getWidth();
			// Clamped so the view never scrolls past the first or last page.
			int scrollX = Math.max(0, Math.min(getScrollX() + deltaX, max));
			scrollTo(scrollX, 0);
			if (deltaX != 0) {
				// A zero step keeps the direction that was last seen.
				toRight = deltaX > 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) mVelocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, so the page before is shown.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1, true);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1, true);
			} else {
				int width = getWidth();
				// Rounds to the nearest page. With width 480 and scrollX 730, (730 + 240) / 480 =
				// 2. A zero width keeps the current page.
				snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurScreen, true);
			}
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
