package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelneren.smartcity.ui.SearchWordItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Shows the keyword suggestions of a search bar (RSS and plugin search pages). Each row is a
 * SearchWordItem inflated from the given layout and shows the map entry "word". The caller
 * keeps the list and refills it in place before notifyDataSetChanged.
 */
public class SearchAdapter extends BaseAdapter {
	public static final String KEY_WORD = "word";

	Context mContext;
	int mResource;
	/**
	 * The caller's list, held as given and refilled in place.
	 */
	ArrayList<Map<String, Object>> mData;

	public SearchAdapter(Context context, int resource, ArrayList<Map<String, Object>> data) {
		mContext = context;
		mResource = resource;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attach false takes its layout params while the list adds the
			// row itself.
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
		}
		Object word = mData.get(position).get(KEY_WORD);
		((SearchWordItem) convertView).setName(word == null ? "" : word.toString());
		return convertView;
	}
}
