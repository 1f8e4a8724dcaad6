/*
 * Inflates the loading_item layout into this FrameLayout and exposes its ad_jump and background
 * ImageViews as public fields, so callers can configure both views directly.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelneren.smartcity.R;

public class AdItem extends FrameLayout {
	public ImageView ad_jumpView;
	public ImageView background;

	public AdItem(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.loading_item, this);
		ad_jumpView = (ImageView) findViewById(R.id.ad_jump);
		background = (ImageView) findViewById(R.id.background);
	}
}
