package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.ui.ShareViewItem;

import java.util.List;

/**
 * The share chooser: position 0 shares inside the app (with another user of the portal), the
 * positions after it are the apps that take a plain-text send, so app i sits at position i + 1.
 */
public class ShareListAdapter extends BaseAdapter {
	Context context;
	List<ResolveInfo> apps;

	public ShareListAdapter(Context context, List<ResolveInfo> apps) {
		this.context = context;
		this.apps = apps;
	}

	@Override
	public int getCount() {
		// The extra row is the in-app share, so there is one row even when apps is null.
		return (apps == null ? 0 : apps.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no ResolveInfo, so callers get null there.
		return position == 0 ? null : apps.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShareViewItem item;
		if (convertView instanceof ShareViewItem) {
			item = (ShareViewItem) convertView;
		} else {
			item = new ShareViewItem(context);
		}
		if (position == 0) {
			item.setAppIcon(context.getResources().getDrawable(R.drawable.icon));
			item.setAppName(context.getString(R.string.share_in_app));
		} else {
			// App i sits at position i + 1: position 3 shows apps[2].
			ResolveInfo info = apps.get(position - 1);
			PackageManager pm = context.getPackageManager();
			// Icon and label are loaded through the PackageManager on every bind.
			item.setAppIcon(info.loadIcon(pm));
			item.setAppName(String.valueOf(info.loadLabel(pm)));
		}
		return item;
	}
}
