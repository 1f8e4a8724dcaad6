package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.ui.MyCloudMenuShareItem;

import java.util.ArrayList;

/**
 * Rows of a file's share records in its cloud menu: whom the file is shared with and when.
 */
public class MyCloudMenuShareAdapter extends BaseAdapter {
	ArrayList<ShareFile> shareList;
	Context context;

	public MyCloudMenuShareAdapter(ArrayList<ShareFile> shareList, Context context) {
		this.shareList = shareList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return shareList == null ? 0 : shareList.size();
	}

	@Override
	public Object getItem(int position) {
		return shareList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyCloudMenuShareItem item;
		// Reuses only a view of this row type; any other is replaced.
		if (convertView instanceof MyCloudMenuShareItem) {
			item = (MyCloudMenuShareItem) convertView;
		} else {
			item = new MyCloudMenuShareItem(context);
		}
		ShareFile shareFile = shareList.get(position);
		// Both fields are set on every bind, so a reused row keeps no old record.
		item.setShareObject(shareFile.getShareUser());
		item.setShareTime(shareFile.getShareTime());
		return item;
	}
}
