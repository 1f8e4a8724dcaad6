/*
 * Turns maps holding a Category under Category.TAG into PluginCategoryItem rows, reusing recycled
 * rows and alternating two backgrounds by row parity.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.ui.PluginCategoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginCategoryAdapter extends SimpleAdapter{
	ArrayList<Map<String, Object>> dataList;
	Context mContext;
	
	public PluginCategoryAdapter(Context context,
			ArrayList<Map<String, Object>> data, int resourceId) {
		super(context, data, resourceId,null,null);
		this.mContext = context;
		this.dataList = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PluginCategoryItem pci = null;
		if(convertView == null){
			pci = new PluginCategoryItem(mContext,null);
		}else{
			pci = (PluginCategoryItem)convertView;
		}
		// Even positions get the first background and odd positions the second; this runs on every
		// bind because a recycled row may have sat at the other parity.
		if(position % 2 ==0){
			pci.setBackFirst();
		}else{
			pci.setBacksecond();
		}
		
		HashMap<String,Object> map = (HashMap<String,Object>)dataList.get(position);
		// A map without this key yields null, which is passed to setCatetory.
		Category category = (Category)map.get(Category.TAG);
		pci.setCatetory(category);
		return pci;
	}
	

}
