/*
 * Compound view that inflates the progress_wheel layout into itself and exposes its cancel button
 * and text label, so callers can attach a cancel click handler and set the label from a string or
 * a string resource id.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class ProgressWheel extends RelativeLayout {

	ImageButton btn;
	TextView text;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root must happen before init, because init looks up the
		// button and label among the inflated children.
		inflater.inflate(R.layout.progress_wheel, this);
		init();
	}

	public View getCancelBtn() {
		return btn;
	}

	public void setCancelOnClickListener(View.OnClickListener listener) {
		if (btn != null) {
			btn.setOnClickListener(listener);
		}
	}

	private void init() {
		btn = (ImageButton) findViewById(R.id.progress_wheel_btn);
		text = (TextView) findViewById(R.id.progress_wheel_text);
	}

	public void setText(String tip) {
		text.setText(tip);
	}

	public void setText(int tip) {
		text.setText(tip);
	}

}
