/*
 * Provides the title bar for the cloud screens, inflated from XML with attributes, with back, add,
 * upload and photo buttons and a title. The bar handles no click itself. Each button click is
 * forwarded unchanged to the MyCloudTitleBarListener, which can tell the buttons apart by
 * comparing with the views returned by the getters. The listener must be set before the first
 * click, since onClick calls it with no null check.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class MyCloudTitleBar extends RelativeLayout implements View.OnClickListener {
	ImageView backButton;
	ImageView addButton;
	ImageView uploadButton;
	ImageView photoButton;

	TextView titleView;

	MyCloudTitleBarListener listener;

	public MyCloudTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_cloud_titlebar, this);

		init();
	}

	private void init() {
		titleView = (TextView) findViewById(R.id.my_cloud_titlebar_title);
		backButton = (ImageView) findViewById(R.id.my_cloud_titlebar_get_back);
		addButton = (ImageView) findViewById(R.id.my_cloud_titlebar_add);
		uploadButton = (ImageView) findViewById(R.id.my_cloud_titlebar_upload);
		photoButton = (ImageView) findViewById(R.id.my_cloud_titlebar_photo);

		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);

	}

	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden button frees its layout space instead of leaving a
	 * gap.
	 */
	public void isShowPhotoButton(boolean isShow) {
		if (photoButton != null) {
			photoButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	
	public void isShowAddButton(boolean isShow){
		if (addButton != null) {
			addButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}
	public View getBackButton() {
		return backButton;
	}

	public View getAddButton() {
		return addButton;
	}

	public View getUploadButton() {
		return uploadButton;
	}

	public View getPhotoButtonn() {
		return photoButton;
	}

	public MyCloudTitleBarListener getListener() {
		return listener;
	}

	public void setMyCloudTitleBarListener(MyCloudTitleBarListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked view on, and the listener decides the action.
		listener.onClickButton(v);
	}
}
