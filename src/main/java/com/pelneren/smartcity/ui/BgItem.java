package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

/**
 * One row of the background notice window (bg_notice_window): the icon and the name of a pushed
 * RSS feed or plugin. BgNoticeActivity fills the two views itself.
 */
public class BgItem extends LinearLayout {

	public ImageView imageView;
	public TextView textView;

	public BgItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With this as root, the views of bg_notice_item become children of this item; only the
		// XML constructor exists, so a BgItem comes from a layout.
		LayoutInflater.from(context).inflate(R.layout.bg_notice_item, this);
		imageView = (ImageView) findViewById(R.id.icon);
		textView = (TextView) findViewById(R.id.content);
	}
}
