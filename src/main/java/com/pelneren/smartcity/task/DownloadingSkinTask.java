/*
 * Downloads a skin package into the skin directory, resuming from a .tmp file, and registers it
 * with SkinManager. SkinManager's updatable-skin list serves as an in-progress marker: onExecute
 * ends early when the skin ID is already in it, adds it otherwise, and the ending paths remove it
 * again. A skin whose stored version is older is flagged as an update, so the old package file is
 * deleted once the new one is in place.
 */
package com.pelneren.smartcity.task;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.data.Skin;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.executer.DownloadingSkinExectuer;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

public class DownloadingSkinTask extends Task {
	private static final String TAG = "DownloadingSkinTask";
	Skin skin;
	DownloadingSkinExectuer executer;
	public DownloadingSkinTask(Skin skin) {
		// A null skin leaves every field unset; onExecute then takes the failure path with error
		// 5.
		if(skin!=null){
			this.skin = skin;
			skinDir = SkinManager.getInstance().getSkinApkDir();
			MyLogger.logI(TAG, "downloading  skin  dir..."+skinDir);
			MyLogger.logI(TAG, "downloading  skin  is..."+skin.getUrl());
		}
	

	}
	String path;
	long sizeDownloaded;
	String skinDir;
	boolean isUpdating;
	String skinVersion;
	@Override
	protected Object onExecute() {
		// A skin without a URL takes the same error-5 path as a null skin.
		if (skin!=null&&skin.getUrl()!=null) {
			Skin item =	SkinManager.getInstance().getUpdatableSkin(skin.getId());
			MyLogger.logI(TAG, "item ...."+item);
			if (item!=null) {
				if (taskListener != null) {
					taskListener.onTaskFinish(this, null);
				}
			}else{
		SkinManager.getInstance().addUpdatableSkin(skin);
		skinVersion = SkinManager.getInstance()
				.getCitySkinVersion(skin.getId());
		// With no stored version the skin counts as new; isUpdating is set only when
		// compareVersion rates the offered version above the stored one.
		if (skinVersion != null) {
			boolean result = StringHelper.compareVersion(skin.getVersion(),
					skinVersion);
			if (result) {
				isUpdating = true;
			}
		}

		sizeDownloaded = 0;
		path = skinDir + "/" + skin.getFileName() + ".apk";
		MyLogger.logI(TAG, "downloading  skin  path-1 is..."+path);
		// A finished .apk already present is registered without downloading, and the marker is
		// removed right away.
		if (FileHelper.isExists(path)) {
			SkinManager.getInstance().removeUpdatableSkin(skin.getId());
			if (taskListener != null) {
				taskListener.onTaskFinish(this, null);
				SkinManager.getInstance().updateOrAddCitySkin(skin);
			}
		} else {
			// The length of an existing .tmp file is passed to the executer as the start offset; 0
			// means downloading from the beginning.
			path = skinDir + "/" + skin.getFileName() + ".tmp";
			MyLogger.logI(TAG, "downloading  skin  path-2 is..."+path);
			if (FileHelper.isExists(path)) {
				sizeDownloaded = FileHelper.getFileSize(path);
			}
			MyLogger.logI(TAG, "downloading  skin sizeDownloaded is..."+sizeDownloaded);
			executer = new DownloadingSkinExectuer(skin.getUrl(), this, path,
					sizeDownloaded);
			executer.start();
		}
			}
	}
		else{
			onExecuterFail(5);
		}
		return null;
	}

	@Override
	protected void onFail(int error) {
		MyLogger.logI(TAG, "downloading  skin  is  fail...");
		SkinManager.getInstance().removeUpdatableSkin(skin.getId());
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}

	}

	@Override
	protected void onProgress(int percent) {

	}

	@Override
	protected void onFinish(Object object) {
		if (object != null) {
			MyLogger.logI(TAG, "downloading  skin  is  success...");
			String newPath = skinDir + "/" + skin.getFileName() + ".apk";
			// path still holds the .tmp name chosen in onExecute, which is renamed to .apk.
			FileHelper.renameFile(path, newPath);
			SkinManager.getInstance().updateOrAddCitySkin(skin);
			if (isUpdating) {
				// The old package name is id_version.apk; a skin with ID "sea" and stored version
				// "1.2" deletes "sea_1.2.apk".
				String oldpath = skinDir + "/" + skin.getId() + "_"
						+ skinVersion + ".apk";
				MyLogger.logI(TAG, "The old file  is ..."+oldpath);
				FileHelper.deleteFile(oldpath);
			}
		} else {
			MyLogger.logI(TAG, "downloading  skin  is  null...");
		}
		if (taskListener != null) {
			taskListener.onTaskFinish(this, null);
		}
		// The marker is removed after the listener is told, on success and on a null result alike.
		SkinManager.getInstance().removeUpdatableSkin(skin.getId());

	}

	@Override
	protected void onDestroy() {
		if (executer != null) {
			executer.stop();
		}
		SkinManager.getInstance().removeUpdatableSkin(skin.getId());

	}

	@Override
	protected void onPause(boolean manual) {

	}

}
