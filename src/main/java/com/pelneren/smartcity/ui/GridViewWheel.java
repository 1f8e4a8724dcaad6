package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.pelneren.ui.ListViewWheelListener;

/**
 * The grid counterpart of ListViewWheel: it reports scrolling to its listener and, when scrolling
 * stops at the end of a grid that was scrolled, asks the listener to load the next page. A
 * GridView takes no footer, so unlike the list it shows no wheel of its own.
 */
public class GridViewWheel extends GridView implements AbsListView.OnScrollListener {
	ListViewWheelListener listViewWheelListener;
	private int firstItem;
	private int lastItem;
	private int totalItem;

	public GridViewWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The grid listens to its own scrolling; another setOnScrollListener would replace this
		// one and silence the listener.
		setOnScrollListener(this);
	}

	public void setListViewWheelListener(ListViewWheelListener listViewWheelListener) {
		this.listViewWheelListener = listViewWheelListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
		// One past the last visible position: first 10 with 6 visible gives 16, which equals
		// totalItem only while the grid's last cell shows.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
		if (listViewWheelListener != null) {
			listViewWheelListener.indexChanged(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// firstItem != 0 keeps a grid whose cells all fit from asking for a page it was never
			// scrolled to; totalItem != 0 skips an empty grid.
			if (firstItem != 0 && totalItem != 0 && lastItem == totalItem && listViewWheelListener != null) {
				listViewWheelListener.loading();
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			if (listViewWheelListener != null) {
				listViewWheelListener.listSliding();
			}
		}
	}

	/**
	 * Called when there is no further page; with no footer wheel there is nothing to hide.
	 */
	public void loadingFinish() {
	}
}
