/*
 * List view that adds a hidden loading Wheel as its footer and listens to its own scrolling.
 * onScroll stores the visible range. When scrolling stops with the end of the list in view and the
 * first row not visible, the wheel is shown and isStartTask is set; otherwise both are cleared.
 */
package com.pelneren.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelneren.smartcity.R;

/**
 * Attach a wheel when scrolling the world list view to the bottom of the list
 * 
 */
public class ListViewFooter extends ListView implements AbsListView.OnScrollListener {
	private Wheel wheel;
	private int firstItem;
	private int lastItem;
	private int totalItem;
	/**
	 * Static, so every ListViewFooter shares this one flag.
	 */
	public static boolean isStartTask;

	public ListViewFooter(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		wheel = new Wheel(context, null);
		wheel.setVisibility(View.GONE);
		wheel.setTip(R.string.tip_loading_data);
		// 64 dp in pixels, rounded by adding 0.5 before truncation; at density 1.5 this gives
		// 96.5, so 96.
		wheel.setMinimumHeight((int) (64 * this.getResources().getDisplayMetrics().density + 0.5f));
		wheel.setGravity(Gravity.CENTER);
		this.addFooterView(wheel);
		setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstItem = firstVisibleItem;
		this.lastItem = firstVisibleItem + visibleItemCount;
		this.totalItem = totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (firstItem == 0 || totalItem == 0 || lastItem != totalItem) {
				wheel.setVisibility(View.GONE);
				isStartTask = false;
			} else {
				wheel.setVisibility(View.VISIBLE);
				isStartTask = true;
			}
			break;
		}
	}
}
