/*
 * List view with a loading Wheel footer whose appearance is decided by a ListViewWheelListener.
 * onScroll stores the visible range and forwards it to the listener. When scrolling goes idle at
 * the end of the list, loading() is asked, and a true result shows the wheel, which the owner
 * hides again with loadingFinish(). A fling calls listSliding() instead.
 */
package com.pelneren.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelneren.smartcity.R;

/**
 * Shows a loading wheel at the bottom when loading cells by scrolling
 * 
 */
public class ListViewWheel extends ListView implements AbsListView.OnScrollListener {
	static String TAG = "ListViewWheel";
	@SuppressWarnings("unused")
	private AbsListView curView;
	private Wheel wheel;
	ListViewWheelListener listViewWheelListener;
	private int firstItem;
	private int lastItem;
	private int totalItem;
	@SuppressWarnings("unused")
	private int visibleItem;

	public ListViewWheel(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}

	private void init(Context context) {
		wheel = new Wheel(context, null);
		wheel.setVisibility(View.GONE);
		wheel.setTip(getResources().getString(R.string.tip_loading_data));
		wheel.setGravity(Gravity.CENTER);
		
		this.wheel.setClickable(false);
		this.wheel.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		this.wheel.setTipColor(getResources().getColor(R.color.black_E5000000));
		
		addFooterView(wheel);
		wheel.setVisibility(View.GONE);
		setFooterDividersEnabled(false);
		setOnScrollListener(this);
	}

	public ListViewWheelListener getListViewWheelListener() {
		return listViewWheelListener;
	}

	public void setListViewWheelListener(ListViewWheelListener listViewWheelListener) {
		this.listViewWheelListener = listViewWheelListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstItem = firstVisibleItem;
		// One past the last visible position, so lastItem == totalItem means the last row, footer
		// included, is on screen; for example, first 10, 8 visible and 18 total is the end.
		this.lastItem = firstVisibleItem + visibleItemCount;
		this.totalItem = totalItemCount;
		if (listViewWheelListener != null) {
			listViewWheelListener.indexChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// firstItem == 0 means the top of the list is visible too, so a list that fits on one
			// screen never triggers loading.
			if (firstItem == 0 || totalItem == 0 || lastItem != totalItem) {
				showWheel(false);
			} else {
				// Without a listener the wheel stays hidden, since only loading() returning true
				// shows it.
				if (listViewWheelListener != null) {
					boolean canLoading = listViewWheelListener.loading();
					if (canLoading) {
						showWheel(true);
					}
				}

			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if(listViewWheelListener!=null){
				listViewWheelListener.listSliding();
			}
		}
	}
	
	/**
	 * Hide the loading wheel when loading is done
	 */
	public void loadingFinish() {
		showWheel(false);
	}

	private void showWheel(boolean isShow) {
		wheel.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
	
	public void setWheelBackGround(int color){

		// color is a resource id resolved through getResources(), not a packed colour value.
		if(wheel!=null){
			this.wheel.setBackgroundColor(getResources().getColor(color));
		}
	}

}
