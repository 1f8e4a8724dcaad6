/*
 * Downloads an album thumbnail as a jpg into CloudManager's thumbnail path, reported under
 * WHAT_GETTING_PHOTO_ALBUM_THUMBNAIL.
 */
package com.pelneren.smartcity.task;

import android.os.Handler;

import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;

public class GettingPhotoAlbumThumbnailTask extends GettingImageTask {
	public static final String TASK_QUEUE = "GettingPhotoAlbumThumbnailTask";
	public static final String TASK_QUEUE_FILE = "GettingPhotoAlbumThumbnailTask_FILE";
	
	/**
	 * No size, flag or dimensions are passed, so no progress is sent and the bitmap is decoded at
	 * full size.
	 */
	public GettingPhotoAlbumThumbnailTask(String url, String imgName,
			Handler handler) {
		super(url, "jpg", imgName, CloudManager.getInstance().getThumbnailPath(),
				handler, CityHandler.WHAT_GETTING_PHOTO_ALBUM_THUMBNAIL);
	}

}
