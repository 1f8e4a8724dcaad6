/*
 * Builds a share-record row from the same my_cloud_menu_list_item layout as MyCloudMenuListItem.
 * It exposes setters for the recipient text and the time text, and each setter skips a view that
 * was not found.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class MyCloudMenuShareItem extends LinearLayout {
	TextView shareObject;
	TextView shareTime;

	Context context;

	public MyCloudMenuShareItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_cloud_menu_list_item, this);

		init();
	}

	private void init() {
		shareObject = (TextView) findViewById(R.id.my_cloud_menu_list_item_share);
		shareTime = (TextView) findViewById(R.id.my_cloud_menu_list_item_share_time);
	}

	/**
	 * object is shown as-is in the share text view.
	 */
	public void setShareObject(String object) {
		if (shareObject != null) {
			shareObject.setText(object);
		}
	}
	
	public void setShareTime(String time){
		if (shareTime != null) {
			shareTime.setText(time);
		}
	}
}
