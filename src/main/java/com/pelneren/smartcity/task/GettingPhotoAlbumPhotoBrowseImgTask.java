/*
 * Downloads a full-size album photo into CloudManager's photo directory and, on success, decodes
 * it from disk sized to the screen rather than from the downloaded bytes. Failure, retry and
 * progress handling come unchanged from GettingImageTask.
 */
package com.pelneren.smartcity.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.PhoneHelper;
import com.pelneren.util.StringHelper;

public class GettingPhotoAlbumPhotoBrowseImgTask extends GettingImageTask {
	public static final String TASK_QUEUE = "GettingPhotoAlbumPhotoBrowseImgTask";
	public static final String TASK_QUEUE_FILE = "GettingPhotoAlbumPhotoBrowseImgTask";
	
	/**
	 * Passing size turns on progress messages from the parent, and the type is fixed to jpg.
	 */
	public GettingPhotoAlbumPhotoBrowseImgTask(String url, String imgName,
			int size, Handler handler) {
		super(url, "jpg", imgName, CloudManager.getInstance().getPhotoPath(), size,
				handler, CityHandler.WHAT_GETTING_PHOTO_BROWSE_IMG);
	}

	@Override
	protected void onFinish(Object result) {
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		Bitmap b = null;
		if(result != null){
			byte[] data = (byte[])result;
			// decode from the saved file, scaled to the screen
			String path = CloudManager.getInstance().getPhotoPath()
					+ "/" + StringHelper.toHashCode(url) + ".jpg";
			// The file is found by a hash of the url with a .jpg suffix, not by name. Screen
			// height is passed before width.
			b = ImageHelper.createBitmap(path,PhoneHelper.getHeight(Booter.getInstance()), PhoneHelper.getWidth(Booter.getInstance()));
			bundle.putString("ID", name);
			bundle.putParcelable("data", b);
			bundle.putString("source", url);
			bundle.putInt("status", 0);
		}else{
			// A null result is reported as status 2 with no "ID" or "source".
			bundle.putInt("status", 2);
		}
		msg.setData(bundle);
		msg.what = what;
		handler.sendMessage(msg);
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
	}
}
