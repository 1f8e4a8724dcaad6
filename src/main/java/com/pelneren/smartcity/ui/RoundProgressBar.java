package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelneren.smartcity.R;

/**
 * A round progress bar over a plugin's icon while it downloads: an arc from the top, clockwise,
 * as long as the progress is of max. Its attributes (R.styleable.RoundProgressBar): max, fill
 * (a filled sector instead of a ring), Paint_Width (the ring's width), Paint_Color,
 * Show_Bottom (the whole ring drawn faintly under the arc) and Inside_Interval (the gap
 * between the view's edge and the ring).
 */
public class RoundProgressBar extends View {

	int max;
	int progress;
	boolean fill;
	float paintWidth;
	boolean showBottom;
	float insideInterval;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		fill = a.getBoolean(R.styleable.RoundProgressBar_fill, false);
		paintWidth = a.getDimension(R.styleable.RoundProgressBar_Paint_Width, 4);
		int color = a.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xFF2A8CE0);
		showBottom = a.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, false);
		insideInterval = a.getDimension(R.styleable.RoundProgressBar_Inside_Interval, 0);
		a.recycle();

		paint.setColor(color);
		paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
		paint.setStrokeWidth(paintWidth);
		bottomPaint.setColor(color);
		// Same colour at alpha 60 of 255, so the full ring shows faintly under the arc.
		bottomPaint.setAlpha(60);
		bottomPaint.setStyle(paint.getStyle());
		bottomPaint.setStrokeWidth(paintWidth);
	}

	/** Shows progress of max (0 to max; values out of it are held to it). */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A stroke is drawn centred on the oval's edge, so half its width is inset to keep the
		// ring inside the view; a sector needs none. Interval 2 and width 4 give an inset of 4.
		float inset = insideInterval + (fill ? 0 : paintWidth / 2);
		// The ring is a circle on the shorter side, centred in the view.
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2 + inset;
		float top = (getHeight() - size) / 2 + inset;
		oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		if (showBottom) {
			// -90 degrees starts at the top; a positive sweep runs clockwise.
			canvas.drawArc(oval, -90, 360, fill, bottomPaint);
		}
		// Guards the division; with max 0 or less only the faint ring is drawn.
		if (max > 0) {
			// Progress 25 of 100 sweeps 90 degrees.
			canvas.drawArc(oval, -90, 360f * progress / max, fill, paint);
		}
	}
}
