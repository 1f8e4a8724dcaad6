/*
 * Search-results page built on PluginListPage. The search bar is hidden at construction.
 * searching() swaps the error tip for a loading wheel. getSearchResult() hides the wheel and shows
 * the list only when the pool has items; otherwise it shows an empty-result tip.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.SearchingPluginActivity;
import com.pelneren.smartcity.data.DataPool;

public class SearchResultListPage extends PluginListPage {

	
	public SearchResultListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 隐藏搜索框
		setSearchbarBound(false);
	}
	
	@Override
	public void getSearchResult(DataPool data) {
		// 父类接收数据
		super.getSearchResult(data);
		
		// 隐藏等待轮
		showWheel(false, R.string.tip_loading_data);
		
		// A null pool and a pool of size zero are handled the same way: both hide the list and
		// show the no-result tip.
		if (data != null && data.getSize() != 0) {
			// 数据源不为空，写入列表中
			listView.setVisibility(View.VISIBLE);
			updateDatas(data);
		} else {
			// 数据为空时，显示提示信息
			showErrorTip(true, R.string.tip_no_search_result, false);
			listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void searching() {
		super.searching();
		
		// 提示正在加载
		showErrorTip(false, R.string.tip_no_data, false);
		showWheel(true, R.string.tip_loading_data);
		
	}
	
	@Override
	public boolean checkNetWork() {
		// 根据网络情况提示操作
		super.checkNetWork();
		// Only a SearchingPluginActivity host can run the network check; any other context makes
		// this return false.
		if (mContext instanceof SearchingPluginActivity)
			return ((SearchingPluginActivity) mContext).checkNetwork(true,
					getResources().getString(R.string.delete_failed),
					getResources().getString(R.string.tip_delete_plu_failed),
					getResources().getString(R.string.tip_know));
		else
			return false;
	}

}
