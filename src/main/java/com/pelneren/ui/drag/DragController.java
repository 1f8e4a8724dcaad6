package com.pelneren.ui.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.pelneren.ui.UIUtils;

import java.util.ArrayList;

/**
 * Drives a drag: the {@link DragLayer} it is set on hands it the touch events; once a source
 * starts a drag, an image of the dragged view follows the finger (drawn by the layer), the
 * scroll view scrolls when the finger nears its top or bottom, and on release the drop target
 * under the finger takes the drop. The image then glides into the cell's place and the source
 * hears that the drop completed.
 */
public class DragController {

	/** Hears when a drag starts and when it ends (dropped or cancelled). */
	public interface DragListener {
		void onDragStart(DragSource source, Object info, int dragAction);

		void onDragEnd();
	}

	/** The dragged view is moved (the only kind of drag). */
	public static final int DRAG_ACTION_MOVE = 0;
	/** How long the image takes to glide into the cell's place after the drop, in ms. */
	static final int TWEEN_DURATION = 150;
	/** Height of the zones at the scroll view's top and bottom where a drag scrolls it, in dip. */
	static final int SCROLL_ZONE = 30;

	Context mContext;
	DragLayer mDragLayer;
	DragScroller mDragScroller;
	ScrollView mScrollView;
	final ArrayList<WorkSpace> mDropTargets = new ArrayList<WorkSpace>();
	DragListener mListener;

	boolean mDragging;
	DragSource mDragSource;
	Object mDragInfo;
	/** The image that follows the finger, its top left in the layer, and the finger in it. */
	Bitmap mDragBitmap;
	float mDragX, mDragY;
	float mTouchOffsetX, mTouchOffsetY;
	/** The finger in the layer while it is down. */
	boolean mTouching;
	float mLastX, mLastY;
	ValueAnimator mTween;
	final Paint mPaint = new Paint();

	public DragController(Context context) {
		mContext = context;
		// the image is drawn a little see-through, to tell it from the cells under it
		mPaint.setAlpha(200);
	}

	public void setDragScoller(DragScroller scroller) {
		mDragScroller = scroller;
	}

	public void setScrollView(ScrollView scrollView) {
		mScrollView = scrollView;
	}

	public void addDropTarget(WorkSpace target) {
		mDropTargets.add(target);
	}

	public void setDragListener(DragListener listener) {
		mListener = listener;
	}

	void setDragLayer(DragLayer layer) {
		mDragLayer = layer;
	}

	/**
	 * Starts dragging v for source. The finger is where it is down on the layer; a drag started
	 * without a finger down (a long click from the keyboard) holds the view at its centre.
	 */
	public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
		// A running glide is ended first, so its onTweenFinished clears the old image and tells
		// the old source before the new image is set; ended later, it would clear the new image.
		if (mTween != null) {
			mTween.end();
		}
		int[] loc = locationInLayer(v);
		// With no finger down, mLastX and mLastY are left from an earlier gesture, so the view's
		// centre stands in for the finger.
		if (!mTouching) {
			mLastX = loc[0] + v.getWidth() / 2f;
			mLastY = loc[1] + v.getHeight() / 2f;
		}
		// The grab offset keeps the image under the finger at the spot where it was grabbed, so it
		// does not jump on the first move.
		mTouchOffsetX = mLastX - loc[0];
		mTouchOffsetY = mLastY - loc[1];
		mDragBitmap = snapshot(v);
		mDragSource = source;
		mDragInfo = dragInfo;
		mDragging = true;
		if (mListener != null) {
			mListener.onDragStart(source, dragInfo, dragAction);
		}
		// The view stays hidden until its source shows it again; WorkSpace does so in
		// onDropCompleted.
		v.setVisibility(View.INVISIBLE);
		moveTo(mLastX, mLastY);
	}

	/** Sees every event that reaches the layer first; takes them over while a drag runs. */
	boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		// The finger is recorded on every down, so a long click that starts a drag later knows
		// where it is.
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mLastX = ev.getX();
			mLastY = ev.getY();
			if (mDragging) {
				moveTo(mLastX, mLastY);
			}
			break;
		// A drag started while a child had the gesture can end here before onTouchEvent sees any
		// event.
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				drop(ev.getX(), ev.getY());
			}
			mTouching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				endDrag(null, false);
			}
			mTouching = false;
			break;
		}
		// True once a drag runs, so the layer takes the rest of the gesture from its children.
		return mDragging;
	}

	/** The events of a running drag: the image follows the finger and is dropped where it lifts. */
	boolean onTouchEvent(MotionEvent ev) {
		// False outside a drag leaves the event to FrameLayout's own handling.
		if (!mDragging) {
			return false;
		}
		mLastX = ev.getX();
		mLastY = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			moveTo(mLastX, mLastY);
			// Scrolls once per event while the finger is in a zone, so holding still near the edge
			// does not keep scrolling.
			scrollNearEdge(mLastY);
			break;
		case MotionEvent.ACTION_UP:
			moveTo(mLastX, mLastY);
			drop(mLastX, mLastY);
			mTouching = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag(null, false);
			mTouching = false;
			break;
		}
		return true;
	}

	/** Draws the dragged image over the layer's children. */
	void drawDragView(Canvas canvas) {
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX, mDragY, mPaint);
		}
	}

	private void moveTo(float x, float y) {
		mDragX = x - mTouchOffsetX;
		mDragY = y - mTouchOffsetY;
		if (mDragLayer != null) {
			mDragLayer.invalidate();
		}
	}

	private void scrollNearEdge(float y) {
		if (mScrollView == null || mDragScroller == null) {
			return;
		}
		// 30 dip at density 2 gives a 60 px zone.
		int zone = UIUtils.dip2px(mContext, SCROLL_ZONE);
		// The scroll view's top is taken in layer coordinates, the same as y.
		int top = locationInLayer(mScrollView)[1];
		if (y < top + zone) {
			mDragScroller.scrollUp();
		} else if (y > top + mScrollView.getHeight() - zone) {
			mDragScroller.scrollDown();
		}
	}

	/** The drop target under x, y (in the layer) takes the drop, in its own coordinates. */
	private void drop(float x, float y) {
		WorkSpace target = null;
		boolean success = false;
		// The first shown target whose bounds hold the point takes the drop (left and top edges
		// included, right and bottom not); later targets are not tried.
		for (WorkSpace t : mDropTargets) {
			int[] loc = locationInLayer(t);
			if (t.isShown() && x >= loc[0] && x < loc[0] + t.getWidth() && y >= loc[1]
					&& y < loc[1] + t.getHeight()) {
				target = t;
				success = t.onDrop(mDragSource, (int) x - loc[0], (int) y - loc[1], mDragInfo);
				break;
			}
		}
		// Called with no target too (null, false), so the image still glides and the source still
		// hears of the end.
		endDrag(target, success);
	}

	/**
	 * Ends the drag: the listener hears it at once; the image glides to the place the cell now
	 * has and the source hears that the drop completed when it gets there.
	 */
	private void endDrag(final View target, final boolean success) {
		// Cleared first, so the remaining events of the gesture are no longer handled as a drag.
		mDragging = false;
		final DragSource source = mDragSource;
		float toX = mDragX;
		float toY = mDragY;
		// After onDrop the cell's pos is its new place, so the image glides there; when the drop
		// was refused, pos is unchanged and it glides back. For another source the image stays
		// where it is.
		if (source instanceof WorkSpace && mDragInfo instanceof CellInfo) {
			WorkSpace workSpace = (WorkSpace) source;
			Rect place = new Rect();
			workSpace.getSlotRect(((CellInfo) mDragInfo).getPos(), place);
			int[] loc = locationInLayer(workSpace);
			toX = loc[0] + place.left;
			toY = loc[1] + place.top;
		}
		// Cleared before the listener hears the end; the glide's callback keeps source and target
		// in finals.
		mDragSource = null;
		mDragInfo = null;
		if (mListener != null) {
			mListener.onDragEnd();
		}
		mTween = tween(mDragX, mDragY, toX, toY, new TweenCallback() {
			@Override
			public void onTweenStarted() {
				if (mDragLayer != null) {
					mDragLayer.invalidate();
				}
			}

			@Override
			public void onTweenValueChanged(float x, float y) {
				mDragX = x;
				mDragY = y;
				if (mDragLayer != null) {
					mDragLayer.invalidate();
				}
			}

			@Override
			public void onTweenFinished() {
				mTween = null;
				mDragBitmap = null;
				if (mDragLayer != null) {
					mDragLayer.invalidate();
				}
				// The source hears only once the glide ends, so the hidden cell shows again just
				// as the image reaches its place.
				if (source != null) {
					source.onDropCompleted(target, success);
				}
			}
		});
	}

	private static ValueAnimator tween(final float fromX, final float fromY, final float toX,
			final float toY, final TweenCallback callback) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(TWEEN_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = (Float) animation.getAnimatedValue();
				// Fraction f runs 0 to 1, e.g. from 10 to 110 at f 0.25 gives 35.
				callback.onTweenValueChanged(fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				callback.onTweenStarted();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				callback.onTweenFinished();
			}
		});
		animator.start();
		return animator;
	}

	/** Where v lies in the drag layer (scrolling included). */
	private int[] locationInLayer(View v) {
		int[] loc = new int[2];
		// Window coordinates less the layer's own give layer coordinates; without a layer they
		// stay window coordinates.
		v.getLocationInWindow(loc);
		if (mDragLayer != null) {
			int[] layer = new int[2];
			mDragLayer.getLocationInWindow(layer);
			loc[0] -= layer[0];
			loc[1] -= layer[1];
		}
		return loc;
	}

	private static Bitmap snapshot(View v) {
		// A view not laid out yet gives no image, and drawDragView then draws nothing.
		if (v.getWidth() <= 0 || v.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		return bitmap;
	}
}
