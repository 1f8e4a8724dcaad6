/*
 * Callbacks ListViewWheel makes on scroll, on idle at the list end, and on fling.
 */
package com.pelneren.ui;

import android.widget.AbsListView;

public interface ListViewWheelListener {
	public void indexChanged(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

	public boolean loading();

	public void listSliding();
}
