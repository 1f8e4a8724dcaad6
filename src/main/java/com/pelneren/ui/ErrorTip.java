/*
 * Error panel that inflates R.layout.error_tip into itself and offers setters for the tip text,
 * its colour, and the retry button's listener, text and visibility. The tip and listener setters
 * skip when their view is null; the retry text and visibility setters have no such check.
 */
package com.pelneren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

/**
 * Shows error tip and retry button when happens exception when loading data
 * 
 */
public class ErrorTip extends LinearLayout {
	TextView tip;
	Button retry;

	public ErrorTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.error_tip, this);
		tip = (TextView) findViewById(R.id.network_error_tip);
		// findViewById returns null if the inflated layout lacks the id, which the null checks
		// below cover.
		retry = (Button) findViewById(R.id.network_error_retry);
	}

	public void setTip(int resid) {
		if (tip != null) {
			tip.setText(resid);
		}
	}

	public void setTip(String tip) {
		if (this.tip != null) {
			this.tip.setText(tip);
		}
	}

	public void setTipColor(int color) {
		if (tip != null) {
			tip.setTextColor(color);
		}
	}

	public void setRetryOnClickListener(OnClickListener onClickListener) {
		if (retry != null) {
			retry.setOnClickListener(onClickListener);
		}
	}

	public Button getRetry() {
		return retry;
	}

	public void setRetryText(int resid) {
		retry.setText(resid);
	}

	public void setRetryText(String text) {
		retry.setText(text);
	}

	public void showRetry(boolean isShow) {
		// GONE rather than INVISIBLE, so the hidden button frees its layout space.
		retry.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
