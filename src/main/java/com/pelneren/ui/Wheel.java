/*
 * Progress spinner with a tip text and a points text, inflated from R.layout.wheel. XML attributes
 * of the Wheel styleable are applied once in the constructor. Later setters change the tip text,
 * the tip colour and the points' visibility, each skipping if its view was not found.
 */
package com.pelneren.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

/**
 * Show progress and tip
 * 
 */
public class Wheel extends RelativeLayout {
	ProgressBar progressBar;
	TextView tip,points;

	public Wheel(Context context, AttributeSet set) {
		super(context, set);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheel, this);
		progressBar = (ProgressBar) findViewById(R.id.wheel_progress_bar);
		tip = (TextView) findViewById(R.id.wheel_text);
		points = (TextView) findViewById(R.id.wheel_points);
		TypedArray ta = context.obtainStyledAttributes(set, R.styleable.Wheel);
		final int COUNT = ta.getIndexCount();
		for (int i = 0; i < COUNT; i++) {
			// Indices are positions in R.styleable.Wheel: 0 sets the tip text, and 1 colours both
			// tip and points, with 0 as the fallback colour.
			if (0 == ta.getIndex(i)) {
				tip.setText(ta.getString(0));
			}
			if (1 == ta.getIndex(i)) {
				int color = ta.getColor(1, 0);
				tip.setTextColor(color);
				points.setTextColor(color);
			}
		}
		if (ta != null) {
			// Recycled once read; the TypedArray must not be used after this.
			ta.recycle();
		}

	}
	
	public void setTip(int tipid){
		if(tip!=null){
			tip.setText(tipid);
		}
	}

	public void setTip(String tipid){
		if(tip!=null){
			tip.setText(tipid);
		}
	}
	
	public void setTipColor(int color){
		if(tip!=null){
			tip.setTextColor(color);
		}
	}
	
	public void showPoints(boolean isShow){
		if(points!=null){
			points.setVisibility(isShow?View.VISIBLE:View.GONE);
		}
	}
	
}
