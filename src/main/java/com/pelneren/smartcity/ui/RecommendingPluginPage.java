/*
 * A page that inflates recommending_plugin_page into itself. Of its ViewNotifier callbacks,
 * showNotify and hideNotify only log under TAG, and reset does nothing.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelneren.smartcity.R;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.util.MyLogger;

public class RecommendingPluginPage extends LinearLayout implements ViewNotifier{

	
	private static String TAG = "PluginCategoryListPage";
	
	
	
	public RecommendingPluginPage(Context c, AttributeSet as){
		super(c,as);
		
		LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.recommending_plugin_page, this);
	
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public void showNotify() {
		MyLogger.logD(TAG, "showNotify");
	}

	@Override
	public void hideNotify() {
		MyLogger.logD(TAG, "hideNotify");
	}
}
