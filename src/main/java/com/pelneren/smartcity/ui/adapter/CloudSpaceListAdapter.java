package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.ui.CloudSpaceListItem;

import java.util.ArrayList;

/**
 * Rows of the cloud space list over the activity's live list of entries: a folder icon for a
 * directory, else the icon of the file's suffix, the name and the shared marker.
 */
public class CloudSpaceListAdapter extends BaseAdapter {
	Context context;
	/**
	 * Held as given; changes to the caller's list show after notifyDataSetChanged.
	 */
	ArrayList<SpaceFile> files;

	public CloudSpaceListAdapter(Context context, ArrayList<SpaceFile> files) {
		this.context = context;
		this.files = files;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so getItem and getView are not asked for rows.
		return files == null ? 0 : files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids do not follow entries when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudSpaceListItem item;
		if (convertView instanceof CloudSpaceListItem) {
			item = (CloudSpaceListItem) convertView;
		} else {
			item = new CloudSpaceListItem(context);
		}
		SpaceFile file = files.get(position);
		item.setName(file.getName());
		if (file.isDectionary()) {
			item.setIcon(CloudManager.getInstance().getDirImage());
		} else {
			// The icon is chosen from the suffix of the file name.
			item.setIcon(CloudManager.getInstance().getFileImage(file.getName()));
		}
		item.isShowShareIcon(file.isShare());
		return item;
	}
}
