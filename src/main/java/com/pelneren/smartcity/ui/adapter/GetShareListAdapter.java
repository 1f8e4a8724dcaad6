/*
 * Adapts a list of maps, each holding a ShareFile under "shareFile", to GettingSharedItem rows,
 * reusing a recycled row when the list view passes one back.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.ui.GettingSharedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GetShareListAdapter extends SimpleAdapter {
	ArrayList<Map<String, Object>> dataList;
	Context mContext;

	public GetShareListAdapter(Context context,
			ArrayList<Map<String, Object>> data, int resourceId) {
		// No from/to arrays are given, so SimpleAdapter binds nothing and each row is filled only
		// in getView.
		super(context, data, resourceId, null, null);
		this.mContext = context;
		this.dataList = data;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GettingSharedItem gst = null;
		if (convertView == null) {
			try{
				gst = new GettingSharedItem(mContext, null);
			}catch(OutOfMemoryError e){
				e.printStackTrace();
			}
		} else {
			gst = (GettingSharedItem) convertView;

		}
		HashMap<String, Object> map = (HashMap<String, Object>) dataList
				.get(position);
		// A missing key yields null, which is passed on to setShareFile as is.
		ShareFile file = (ShareFile)map.get("shareFile");
		gst.setShareFile(file);
		return gst;
	}
}
