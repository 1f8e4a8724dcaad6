package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The horizontal progress bar of the offline download page, with the percent written in its
 * middle. Its maximum is 100, so setProgress takes a percent.
 */
public class MyProgress extends ProgressBar {
	String text = "0%";
	Paint mPaint;

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.BLACK);
		// 14sp in pixels, scaled by the user's font size setting.
		mPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The text follows the bar, which clamps the value to 0..max.
		text = getProgress() * 100 / getMax() + "%";
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Centres the text across the bar's width.
		int x = (getWidth() - rect.width()) / 2;
		// Text baseline for vertical centring: a height of 40 with text 12 high puts it at 26.
		int y = (getHeight() + rect.height()) / 2;
		canvas.drawText(text, x, y, mPaint);
	}
}
