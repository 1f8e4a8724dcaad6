package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.ui.CloudPhotoAlbumItem;

import java.util.ArrayList;

/**
 * Cells of the cloud photo album grid over the activity's live list (kept as in
 * CloudSpaceListAdapter): an album (directory) shows the album icon and its name, a photo its
 * thumbnail once loaded and the default photo before.
 */
public class CloudPhtotAlbumAdapter extends CloudSpaceListAdapter {

	public CloudPhtotAlbumAdapter(Context context, ArrayList<SpaceFile> files) {
		super(context, files);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CloudPhotoAlbumItem item;
		// Reuses only a view of this cell type; any other recycled view is replaced, not cast.
		if (convertView instanceof CloudPhotoAlbumItem) {
			item = (CloudPhotoAlbumItem) convertView;
		} else {
			item = new CloudPhotoAlbumItem(context);
		}
		SpaceFile file = files.get(position);
		boolean isDir = file.isDectionary();
		// Set on every bind, because a reused cell may have shown the other kind.
		item.setPhotoAlbumGrid(isDir);
		item.isShowImg(true);
		if (isDir) {
			item.setImg(CloudManager.getInstance().getCloudPhotoAlbumDefaultAlbumImage());
			item.setName(file.getName());
		} else {
			Bitmap thumbnail = file.getThumbnailIcon();
			// A recycled thumbnail (the list was left) must not be drawn again.
			if (thumbnail == null || thumbnail.isRecycled()) {
				thumbnail = CloudManager.getInstance().getCloudPhotoAlbumDefaultImage();
			}
			item.setImg(thumbnail);
			// A photo shows no name; this clears the name a reused album cell had.
			item.setName("");
		}
		// Set every time, so a reused cell never keeps another file's marker.
		item.isShowShareIcon(file.isShare());
		return item;
	}
}
