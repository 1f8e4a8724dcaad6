/*
 * Callbacks from a search bar for results, a searching state and keyword suggestions.
 */
package com.pelneren.smartcity.ui;

import com.pelneren.smartcity.data.DataPool;

import java.util.ArrayList;

public interface SearchbarListener {
	
	/**
	 * 获取搜索结果
	 */
	void getSearchResult(DataPool data);

	/**
	 * 正在搜索
	 */
	void searching();

	/**
	 * 获取关键词
	 */
	void getKeywords(ArrayList<String> keywords);
	
}
