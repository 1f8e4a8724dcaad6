package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.system.CloudManager;

import java.io.File;
import java.util.List;

/**
 * Rows of the file manager: names[i] shown with the icon for paths[i]. A storage root (the
 * manager's first list) gets the SD card icon, a directory the folder icon and a file the icon of
 * its suffix.
 */
public class FileListAdapter extends BaseAdapter {
	Context context;
	List<String> names;
	List<String> paths;

	public FileListAdapter(Context context, List<String> names, List<String> paths) {
		this.context = context;
		this.names = names;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// The count follows names; paths must be at least as long and in the same order.
		return names == null ? 0 : names.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives the path, not the shown name.
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so the icon and name below are set on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.file_list_item, null);
		}
		String name = names.get(position);
		File file = new File(paths.get(position));
		ImageView icon = (ImageView) convertView.findViewById(R.id.file_list_item_icon);
		// A path with no parent, or a row whose shown name is not the file's own name, counts as a
		// root.
		if (file.getParentFile() == null || !name.equals(file.getName())) {
			// The roots are listed under labels ("SD", internal memory), not their own names.
			icon.setImageBitmap(CloudManager.getInstance().getSDImage());
		} else if (file.isDirectory()) {
			icon.setImageBitmap(CloudManager.getInstance().getDirImage());
		} else {
			icon.setImageBitmap(CloudManager.getInstance().getFileImage(name));
		}
		((TextView) convertView.findViewById(R.id.file_list_item_name)).setText(name);
		return convertView;
	}
}
