/*
 * Loads a stored PNG icon from local storage, with no network request, and reports it to the
 * listener as a Bitmap, or as null when the file is absent.
 */
package com.pelneren.smartcity.task.executer;

import android.graphics.Bitmap;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.UIUtils;

public class GettingRSSContentIconExecuter extends Executer {

	String path;
	String name;

	public GettingRSSContentIconExecuter(String storagePath, String iconName,
			ExecuterListener listener) {
		super(listener);
		path = storagePath;
		name = iconName;
	}

	@Override
	public void run() {
		Bitmap bitmap = null;
		// Joins the directory, a slash, the name and ".png"; for path "/data/icons" and name "12"
		// this gives "/data/icons/12.png".
		String iconPath = new StringBuilder().append(path).append("/")
				.append(name).append(".png").toString();
		if (FileHelper.isExists(iconPath)) {
			// The target size is 130 by 150 dip, converted to pixels for the current screen.
			bitmap = ImageHelper.cutBitmap(iconPath,
					UIUtils.dip2px(Booter.getInstance(), 130f),
					UIUtils.dip2px(Booter.getInstance(), 150f));
		}
		if (executerListener != null) {
			executerListener.onExecuterFinish(bitmap);
		}
	}

}
