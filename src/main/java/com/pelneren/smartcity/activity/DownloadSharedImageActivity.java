/*
 * Shows one shared cloud file and saves a copy of it to a folder the user picks. A name with an
 * image suffix is decoded from the local share cache on a background thread. Any other name gets a
 * file-type icon plus its name and size. Saving goes through the path dialog, or through
 * FileManagerActivity and onActivityResult, into downloadFile. That method either queues a
 * MyCloudDownloadFileTask or copies the cached image. Progress and the result of a queued task
 * come back through the receiver registered in init, and the isUpdatingData flag gates the
 * progress wheel and the back key.
 */
package com.pelneren.smartcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MyCloudFileStatusFilter;
import com.pelneren.smartcity.message.MyCloudFileStatusProcessor;
import com.pelneren.smartcity.message.MyCloudFileStatusReceiver;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.MyCloudDownloadFileTask;
import com.pelneren.smartcity.ui.ProgressWheel;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.Wheel;
import com.pelneren.ui.WindowListener;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.File;
import java.text.DecimalFormat;

public class DownloadSharedImageActivity extends CityActivity implements
		View.OnClickListener, MyCloudFileStatusProcessor {
	public static final String TAG = "DownloadSharedImageActivity";
	
	/**
	 * Overlay with a spinning wheel, shown while the shared image is being decoded.
	 */
	View waiting;
	ImageView imageView;
	/**
	 * Decoded shared image. It is recycled in onDestroy and also checked by downloadFile to decide
	 * whether the cached copy can be copied.
	 */
	Bitmap icon;
	String url;
	String name;
	TextView failView;
	/**
	 * File size from the "ID" extra. getFileSize shows it divided by 1024, and downloadFile passes
	 * it on to the download task.
	 */
	int size;
	TextView nameText;
	TextView sizeText;
	Wheel wheel;
	View downloadView;
	View nameView;
	View sizeView;
	
	MyCloudFileStatusReceiver receiver;
	/**
	 * Kept so that process can close a still-open cancel prompt once a download succeeds.
	 */
	AlertDialog dataCancelDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_cloud_image_download);
		init();
	}

	public void init() {
		Intent intent = getIntent();
		// The display name also serves as the file name inside the share cache and as the default
		// saved name.
		name = intent.getStringExtra("text");
		size = intent.getIntExtra("ID", 0);
		url = intent.getStringExtra("source");
		
		waiting = findViewById(R.id.get_share_image_waiting);
		wheel = (Wheel) findViewById(R.id.get_share_image_wheel);
		imageView = (ImageView) findViewById(R.id.get_shared_image);
		downloadView =  findViewById(R.id.get_shared_image_download_view);
		downloadView.setOnClickListener(this);
		nameView =  findViewById(R.id.tip_share_file_name_view);
		sizeView =  findViewById(R.id.tip_share_file_size_view);
		nameText = (TextView) findViewById(R.id.tip_share_file_name_text);
		sizeText = (TextView) findViewById(R.id.tip_share_file_size_text);
		failView = (TextView) findViewById(R.id.image_fail_text);
		progressWaitting = findViewById(R.id.cloud_shared_down_progress_waiting);
		progress = (ProgressWheel) findViewById(R.id.cloud_shared_down_progress_wheel);
		progress.setCancelOnClickListener(this);
		// The suffix test picks the branch: non-images show static info, while images must be
		// decoded first, off the UI thread.
		if (!isImage(name)) {
			Bitmap bm = CloudManager.getInstance().getFileImage(name);
			imageView.setImageBitmap(bm);
			nameView.setVisibility(View.VISIBLE);
			sizeView.setVisibility(View.VISIBLE);
			nameText.setText(name);
			// For example, a size of 1536 gives 1.5, which the "#" format rounds to "2 Kb".
			sizeText.setText(getFileSize(size)+" Kb");
		}else{
			showWheel(true, getString(R.string.tip_loading_img));
			ExecuterPool.run(new Runnable() {
				@Override
				public void run() {
					// The image is read from the share cache directory joined with the name, and
					// scaled to the screen.
					icon = getBitmap(CloudManager.getInstance().getSharePath() + "/" +
							name);
					// Views may only be touched on the UI thread, so the result is applied there.
					// A null bitmap marks the screen as failed, which disables the download
					// button.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showWheel(false, null);
							if (icon == null) {
								isFail = true;
								failView.setVisibility(View.VISIBLE);
							} else {
								imageView.setImageBitmap(icon);
								downloadView.setVisibility(View.VISIBLE);
							}
						}
					});
				}
			});
		}
		
		// Both progress and completion events arrive through this receiver. It must be
		// unregistered in onDestroy.
		receiver = new MyCloudFileStatusReceiver(this);
		registerReceiver(receiver, new MyCloudFileStatusFilter());
	}
	
	@Override
	public void process(Message msg) {
		// Status 0 means success, and any other value is treated as a failure.
		int statusCode =  msg.getData().getInt("status");
		MyLogger.logD(TAG, "msg " + msg.what + " statusCode " + statusCode  );
		switch (msg.what) {
		case CityHandler.WHAT_MY_CLOUD_DOWNLOAD_FILE:
			//0:下载成功
			showProgressWheel(false, "");
			isUpdatingData = false;
			if (statusCode == 0) {
				if (dataCancelDialog != null && dataCancelDialog.isShowing()) {
					dataCancelDialog.dismiss();
				}
				showToast(this, true, R.string.tip_download_success);
			} else {
				// On failure, dismissing the prompt clears the download queue and then retries
				// with the last target kept in tmpPath.
				showChoiceDialog(this,
						getString(R.string.recoverring_tip), getString(R.string.tip_file_download_fail),
						null, new WindowListener() {
							@Override
							public void onDismiss() {
								TaskManager.getInstance().dropTaskQueue(
										"MyCloudDownloadFileTask_SPACE");
								if (tmpPath != null) {
									downloadFile(tmpPath);
								}
							}
						}, null, null);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void uploadProgressUpdate(String fileName, String data, int progress) {
		
	}
	
	@Override
	public void downloadProgressUpdate(String fileName, String localPath,
			int progress) {
		MyLogger.logD(TAG, " progress  === " +  progress );
		//正在下载文件...
		showProgressWheel(true, "正在下载文件..." + progress + "%");
	}
	AlertDialog downloadPathDialog;
	
	public void showDownloadPathDialog(String path) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip_select_path);
		View view = LayoutInflater.from(this).inflate(
				R.layout.my_cloud_download_dialog, null);
		Button img = (Button) view.findViewById(R.id.my_cloud_download_dialog_img);
		TextView text = (TextView) view.findViewById(R.id.my_cloud_download_dialog_path);
		// When opened from the download button, path is the remembered directory and is shown as
		// is. Otherwise it is treated as a file path and its parent is shown.
		if (isFirst) {
			text.setText(path);
		} else {
			File file = new File(path);
			text.setText(file.getParent());
		}
		
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadSharedImageActivity.this,
						FileManagerActivity.class);
				intent.putExtra(FileManagerActivity.FROMCLASS,
						DownloadSharedImageActivity.class);
				intent.putExtra(FileManagerActivity.ISDOWNLOADTAG, true);
				intent.putExtra(FileManagerActivity.FILENAME, name);
				// The chosen folder comes back in onActivityResult as a full file path.
				startActivityForResult(intent, PICK_CONTACT_REQUEST);
				downloadPathDialog.dismiss();
			}
		});
		builder.setView(view);
		
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (path == null || "".equals(path)) {
							showToast(DownloadSharedImageActivity.this, true, "请选择下载路径");
						} else {
							// The target is the directory string joined directly with the display
							// name, with no separator added.
							downloadFile(path + name);
						}
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		downloadPathDialog = builder.create();
		downloadPathDialog.setCanceledOnTouchOutside(false);
		// Back on release closes only this dialog and consumes the key, so the activity stays
		// open.
		downloadPathDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& arg2.getAction() == KeyEvent.ACTION_UP
						&& downloadPathDialog.isShowing()) {
					downloadPathDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		downloadPathDialog.show();
	}
	
	static final int PICK_CONTACT_REQUEST = 0;// 目录选择
	/**
	 * Last download target, which the failure prompt in process reuses for a retry.
	 */
	String tmpPath;
	boolean isFirst = false;
	
	private void showWheel(boolean isVisible, String text) {
		waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible) {
			wheel.setTip(text);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Download works only after the image decoded. Otherwise isFail blocks the click.
		if (v == downloadView) {
			if (!isFail) {
				isFirst = true;
				// Marks the dialog to display the remembered directory unchanged, and keeps the file
				// in it as the retry target used in process.
				showDownloadPathDialog(CloudManager.getInstance().getLastPath());
				tmpPath = CloudManager.getInstance().getLastPath() + name;
			}
		} else if (v == progress.getCancelBtn()) {
			//取消选择?
			showCancelUpDatingDialog();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_CONTACT_REQUEST) {
			if (resultCode == RESULT_OK) {
				// This is a complete file path, already changed by FileManagerActivity to avoid an
				// existing name, so no name is appended here.
				String path = data.getStringExtra(FileManagerActivity.PATHNAME);
				isFirst = false;
				downloadFile(path);
				tmpPath = path;
			}
		}
	}
	
	/**
	 * The match ignores case and uses CloudManager.imageSufs, so "A.JPG" matches a ".jpg" entry. A
	 * null or empty name gives false.
	 */
	public boolean isImage(String name) {
		boolean result = false;
		if (!TextUtils.isEmpty(name)) {
			String temp = name.toLowerCase();
			for (int i = CloudManager.imageSufs.length - 1; i >= 0; i--) {
				if (temp.endsWith(CloudManager.imageSufs[i])) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * The name is split at its last dot, keeping the dot on the suffix: "a.b.pdf" gives {"a.b",
	 * ".pdf"}. With no dot the suffix slot stays null, and a null name gives a null result.
	 */
	private String[] getNameByFile(String name) {
		String[] result = null;
		if (name == null) {
			
		} else {
			int index = name.lastIndexOf(".");
			if (index == -1) {
				result = new String[2];
				result[0] = name;
			} else {
				result = new String[] {name.substring(0, index),
						name.substring(index)};
			}
		}
		return result;
	}

	/**
	 * Decoding is capped at the screen height and width to limit memory.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap result = null;
		if (path != null) {
			result = ImageHelper.createBitmap(path, PhoneHelper.getHeight(this),
					PhoneHelper.getWidth(this));
		} else {
			isFail = true;
			failView.setVisibility(View.VISIBLE);
		}

		return result;
	}
	
	final static DecimalFormat decimal = new DecimalFormat("#");
	
	/**
	 * The byte count is turned into whole kilobytes, rounded by the "#" pattern.
	 */
	private String getFileSize(float size) {
		float result = size / 1024;
		return decimal.format(result);
	}
	
	@Override
	protected void onDestroy() {
		// The bitmap is recycled here, so nothing may draw it after destruction.
		releaseIcons();
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void releaseIcons() {
		if (icon != null && !icon.isRecycled()) {
			icon.recycle();
		}
	}
	
	boolean isFail = false;
	// 下载
	protected void downloadFile(final String path) {
		// Nothing happens unless the network check passes.
		if (isLinkedDialog()) {
			// For example, "/sdcard/dl/a.pdf" splits into "/sdcard/dl" and "/a.pdf", and the name
			// part keeps its leading slash.
			String[] tmp = getPathAndFileName(path);
			String fileDir = tmp[0];
			String filename = tmp[1];
			// FileHelper.getNewName works out the final target path from the directory and name,
			// and the name is then taken back out of that result.
			final String newpath = FileHelper.getNewName(fileDir, filename);
			filename = getPathAndFileName(newpath)[1];
			
			if (!isImage(name)) {
				// Setting the flag before the task starts lets the progress callbacks show the
				// wheel and lets onKeyDown hold the back key.
				isUpdatingData = true;
				String[] tmp2 = getNameByFile(filename);
				String fName = tmp2[0];
				String fileSuffix = tmp2[1];
				MyCloudDownloadFileTask task = new MyCloudDownloadFileTask(handler,
						fileDir, url, fName, fileSuffix, 
						size, "shared");
				TaskManager.getInstance().addTask("MyCloudDownloadFileTask_SPACE", task);
			} else {
				// An image is copied from the local share cache instead of downloaded again, but
				// only if it was decoded.
				if (icon != null) {
					ExecuterPool.run(new Runnable() {
						@Override
						public void run() {
							final boolean flag = FileHelper.copyFile(CloudManager.getInstance().getSharePath() + "/" +
									name, newpath);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (flag) {
										showToast(DownloadSharedImageActivity.this, true, "已保存到:" + newpath);
									} else { 
										showToast(DownloadSharedImageActivity.this, true, R.string.tip_download_fail);
									}
								}
							});
							
							MyLogger.logD(TAG, "old Path === " + CloudManager.getInstance().getSharePath() + "/" + name);
							MyLogger.logD(TAG, "new Path === " + path);
						}
					});
				} else {
					showToast(this, true, R.string.tip_download_fail);
				}
			}
		}
	}
	
	/**
	 * The path is split at its last slash, and the slash stays on the name part. A path with no
	 * slash gives {path, ""}, and null gives null.
	 */
	private String[] getPathAndFileName(String path) {
		String[] result = null;
		if (path == null) {
		} else {
			int index = path.lastIndexOf("/");
			if (index == -1) {
				result = new String[] {path, ""};
			} else {
				result = new String[] {path.substring(0, index),
						path.substring(index)};
			}
		}
		
		return result;
	}
	
	boolean isUpdatingData = false;
	View progressWaitting;
	ProgressWheel progress;
	
	/**
	 * This does nothing unless a queued download is active. Hiding the wheel also clears the flag,
	 * so later progress events stay hidden.
	 */
	private void showProgressWheel(boolean isVisible, String text) {
		if (isUpdatingData) {
			if (!isVisible) {
				isUpdatingData = false;
			}
			progressWaitting.setVisibility(
					isVisible ? View.VISIBLE : View.INVISIBLE);
			if (isVisible) {
				progress.setText(text);
			}
		}
	}
	
	/**
	 * Returns the result of CityActivity.checkNetwork, passing the title and network-error message
	 * to show.
	 */
	public boolean isLinkedDialog() {
		return checkNetwork(true, getString(R.string.recoverring_tip),
				getString(R.string.tip_net_error_dialog), 
				null);
	}
	
	public void showCancelUpDatingDialog() {
		// The dialog is kept in dataCancelDialog so process can dismiss it when the download
		// finishes first.
		dataCancelDialog = showChoiceDialog(this, getString(R.string.recoverring_tip),
				getString(R.string.tip_cancel_download), null,
				new WindowListener() {
					public void onDismiss() {
						//取消选择?
						TaskManager.getInstance().dropTaskQueue(
								"MyCloudDownloadFileTask_SPACE");
						showProgressWheel(false, "");
						isUpdatingData = false;
					}
				}, null, null);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While a download is active, back returns false without reaching the superclass, so
			// the key does not leave the screen.
			if (isUpdatingData) {
				return false;
			}
		} 
		return super.onKeyDown(keyCode, event);
		
	}
}
