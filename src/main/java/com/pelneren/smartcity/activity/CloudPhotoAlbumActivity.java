/*
 * Shows the cloud photo album as a grid that the user can browse folder by folder, and lets them
 * open a photo full screen, take one with the camera and upload it, and download, rename, share or
 * delete entries. Every remote step is queued on TaskManager with the shared CityHandler, and each
 * result comes back into process(Message), which updates curData and refreshes the adapter. The
 * stack tmpList holds the folders the user has entered, and its last entry is the current folder.
 * tmpLists and tmpFirstVisibleItem save each parent's listing and scroll position, so the user can
 * go back up. The root listing must arrive first, because checkRootDir pushes the photo folder and
 * starts the chain: a content page, then the thumbnail list for that page, then one image request
 * per matched thumbnail.
 */
package com.pelneren.smartcity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.data.SpaceSize;
import com.pelneren.smartcity.data.Thumbnail;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MyCloudFileStatusFilter;
import com.pelneren.smartcity.message.MyCloudFileStatusProcessor;
import com.pelneren.smartcity.message.MyCloudFileStatusReceiver;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.ContentDeleteTask;
import com.pelneren.smartcity.task.CreatingDirTask;
import com.pelneren.smartcity.task.FileSizeJudgeTask;
import com.pelneren.smartcity.task.GetContentListTask;
import com.pelneren.smartcity.task.GetDirThumbnailListTask;
import com.pelneren.smartcity.task.GetRootDirTask;
import com.pelneren.smartcity.task.GettingPhotoAlbumPhotoBrowseImgTask;
import com.pelneren.smartcity.task.GettingPhotoAlbumThumbnailTask;
import com.pelneren.smartcity.task.MyCloudDownloadFileTask;
import com.pelneren.smartcity.task.MyCloudFileUploadTask;
import com.pelneren.smartcity.task.NameUpdateTask;
import com.pelneren.smartcity.ui.GridViewWheel;
import com.pelneren.smartcity.ui.MyCloudMenu;
import com.pelneren.smartcity.ui.MyCloudMenuListener;
import com.pelneren.smartcity.ui.MyCloudTitleBar;
import com.pelneren.smartcity.ui.MyCloudTitleBarListener;
import com.pelneren.smartcity.ui.ProgressWheel;
import com.pelneren.smartcity.ui.adapter.CloudPhtotAlbumAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.UIUtils;
import com.pelneren.ui.Wheel;
import com.pelneren.ui.WindowListener;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;
import com.pelneren.util.StringHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts at once as grid click and paging listener, title bar and menu listener, file-status
 * processor and view click listener, so every callback runs on this one object and works on the
 * same fields.
 */
public class CloudPhotoAlbumActivity extends CityActivity implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		MyCloudTitleBarListener, MyCloudMenuListener,
		MyCloudFileStatusProcessor, View.OnClickListener,
		ListViewWheelListener {

	/**
	 * Tag passed to every MyLogger call in this class.
	 */
	private static final String TAG = "CloudPhotoAlbumActivity";

	/**
	 * Values of curUpdatingDataType; they pick which error, retry and cancel dialog text and task
	 * queue a transfer uses.
	 */
	public static final int TYPE_DOWNLOADING = 0;

	public static final int TYPE_UPLOADING = 1;

	/**
	 * Grid bound to curData; it also calls loading() to ask for the next page.
	 */
	GridViewWheel gridView;

	MyCloudTitleBar titleBar;

	CloudPhtotAlbumAdapter adapter;

	CityHandler handler;

	/**
	 * Folder stack: checkRootDir pushes the root photo folder and each folder tap pushes one more.
	 * The last entry's id must match a reply's ID before that reply's data is used. Size below 2
	 * means the album root.
	 */
	ArrayList<SpaceFile> tmpList;

	/**
	 * Copies of parent listings, pushed when a folder is entered and popped by updataListData on
	 * the way back, kept in step with tmpList.
	 */
	ArrayList<ArrayList<SpaceFile>> tmpLists;

	ArrayList<ArrayList<Thumbnail>> tmpThumbnailLists;

	/**
	 * Filled, cleared and edited in place and never reassigned after init, so the instance handed
	 * to the adapter stays the one being changed.
	 */
	ArrayList<SpaceFile> curData;

	/**
	 * Set while a next-page request is in flight and cleared by any WHAT_GET_CONTENT_LIST reply,
	 * so loading() cannot send a second request for the same page.
	 */
	boolean isLoadingNext;

	/**
	 * Next-page URL of the current folder's content list; null means no more pages, and the
	 * literal text "null" from the server is turned into null.
	 */
	String nextUrl;

	/**
	 * Page URL for the current folder's thumbnail list. It is sent with each getThumbnailList call
	 * and reset to null when a folder is entered.
	 */
	String thumbNextUrl;

	/**
	 * Dialogs are kept in fields so their own key listeners can check isShowing and dismiss them.
	 */
	AlertDialog renameDialog;

	AlertDialog delDialog;

	AlertDialog downloadPathDialog;

	AlertDialog dirMenu;

	AlertDialog createDirDialog;

	/**
	 * Cancel-transfer dialog; a finished upload or download dismisses it if it is still showing.
	 */
	AlertDialog dataCancelDialog;

	/**
	 * Folder id to the last next-page URL seen for it; back() reads it to restore paging for the
	 * parent.
	 */
	HashMap<String, String> urlMap;

	/**
	 * Folder id to the last thumbnail page URL seen for it, restored by back() the same way.
	 */
	HashMap<String, String> thumbUrlMap;

	PopupWindow filePopupWindow;

	/**
	 * True during a touch on the popup or a programmatic hide; while true, the popup's dismiss
	 * listener leaves the photo viewer open.
	 */
	boolean filePopupWindowIsTouched;

	MyCloudMenu myCloudMenu;

	/**
	 * Spinner with a tip text inside the waitting overlay, used for short operations and for image
	 * load progress.
	 */
	Wheel wheel;

	/**
	 * Registered in init and unregistered in onDestroy.
	 */
	MyCloudFileStatusReceiver receiver;

	/**
	 * One of TYPE_DOWNLOADING or TYPE_UPLOADING for the transfer in progress or the last one.
	 */
	int curUpdatingDataType;

	/**
	 * True while a size check, upload or download runs. It blocks the back key, and
	 * showProgressWheel does nothing while it is false.
	 */
	boolean isUpdatingData;

	/**
	 * photo browse
	 */
	ImageView photoBrowse;

	/**
	 * Photo shown in the full-screen viewer; browse-image replies for any other URL are not drawn.
	 */
	SpaceFile curFile;

	boolean isPhotoBrowse;

	/**
	 * Full image shown in the viewer; quitPhotoBrowse recycles it.
	 */
	Bitmap photoBrowseBitmap;

	/**
	 * Scaled preview of the last camera shot; quitShowPhotoByCamera recycles it.
	 */
	Bitmap cameraBitmap;

	/**
	 * Request code for the camera. openFileManager always uses request code 0, so the two results
	 * never mix.
	 */
	static final int CAMERA_RESULT = 1;

	/**
	 * up_date
	 */
	int curUploadProgress;

	/**
	 * Local path of the current transfer: the source file for uploads, the target file for
	 * downloads. Retries reuse it, and zoomImg builds the uploaded file's thumbnail from it.
	 */
	String curUpDatingpath;

	/**
	 * Values of openFileManagerType; onActivityResult uses them to decide whether the chosen path
	 * is a file to upload or a download target.
	 */
	static final int OPEN_FILE_MANAGER_UPLOAD = 0;

	static final int OPEN_FILE_MANAGER_DOWNLOAD = 1;

	int openFileManagerType;

	/**
	 * Entry chosen for download, kept across the file manager round trip and for a retry.
	 */
	SpaceFile downFile;

	static final int CLOUD_SPACE = 0;

	/**
	 * data_loading_bar
	 */
	View dataLoadingBar;

	/**
	 * check_net_view
	 */
	View checkNetView;

	Button noNetRetryBtn;

	/**
	 * progress_wheel
	 */
	View progressWaitting;

	/**
	 * Transfer progress wheel; its cancel button is handled in onClick.
	 */
	ProgressWheel progress;

	/**
	 * Overlay that holds wheel; both showWheel overloads toggle it.
	 */
	View waitting;

	/**
	 * no_file_tip
	 */
	View noFileTip;

	/**
	 * photo view
	 */
	View photoView;

	ImageView photoImg;

	View upLoadBtn;

	View retryBtn;

	boolean isCameraView;

	/**
	 * Cached camera file name, so capture, preview and upload all use the same path; openCamera
	 * clears it so each capture gets a new one.
	 */
	String curPhotoName;
	
	/**
	 * Scroll positions saved, one per folder entered, and popped by back() in the same order as
	 * tmpList.
	 */
	ArrayList<Integer> tmpFirstVisibleItem;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before init, because init looks up every view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_photo_album);
		init();
	}

	private ArrayList<Object> addData() {
		ArrayList<Object> datas = new ArrayList<Object>();
		for (int i = 0; i < 11; i++) {
			datas.add("0");
		}
		return datas;
	}

	/**
	 * Binds views and listeners, creates the lists and maps, registers the status receiver, then
	 * loads the root folder or shows the retry view if there is no connection.
	 */
	private void init() {
		gridView = (GridViewWheel) findViewById(R.id.cloud_photo_album_grid_view);
		titleBar = (MyCloudTitleBar) findViewById(R.id.cloud_photo_album_titlebar);
		titleBar.setMyCloudTitleBarListener(this);
		titleBar.isShowPhotoButton(true);
		gridView.setOnItemClickListener(this);
		tmpFirstVisibleItem = new ArrayList<Integer>();
		/**
		 * photo browse init
		 */
		photoBrowse = (ImageView) findViewById(R.id.cloud_photo_album_open_photo);
		photoBrowse.setOnClickListener(this);
		/**
		 * init startActivity take photo view
		 */
		photoView = findViewById(R.id.cloud_photo_album_photo_view);
		photoImg = (ImageView) findViewById(R.id.cloud_photo_album_photo_img);
		upLoadBtn = findViewById(R.id.cloud_photo_album_upload_button);
		retryBtn = findViewById(R.id.cloud_photo_album_retry_button);
		upLoadBtn.setOnClickListener(this);
		retryBtn.setOnClickListener(this);
		/**
		 * init loading linearlayout
		 */
		dataLoadingBar = findViewById(R.id.cloud_space_loading);
		/**
		 * init no_net_view
		 */
		checkNetView = findViewById(R.id.cloud_photo_album_no_net_view);
		noNetRetryBtn = (Button) findViewById(R.id.cloud_photo_album_no_net_bn);
		noNetRetryBtn.setOnClickListener(this);
		/**
		 * progress_wheel
		 */
		progressWaitting = findViewById(R.id.cloud_photo_album_progress_waiting);
		progress = (ProgressWheel) findViewById(R.id.cloud_photo_album_progress_wheel);
		progress.setCancelOnClickListener(this);
		/**
		 * init no_file_tip
		 */
		noFileTip = findViewById(R.id.cloud_photo_album_no_file);

		// The lists must exist before setTitleName reads tmpList and before the adapter is built
		// over curData.
		tmpList = new ArrayList<SpaceFile>();
		tmpLists = new ArrayList<ArrayList<SpaceFile>>();
		curData = new ArrayList<SpaceFile>();
		urlMap = new HashMap<String, String>();
		thumbUrlMap = new HashMap<String, String>();
		// Matched by unregisterReceiver in onDestroy.
		receiver = new MyCloudFileStatusReceiver(this);
		MyCloudFileStatusFilter filter = new MyCloudFileStatusFilter();
		registerReceiver(receiver, filter);
		handler = new CityHandler(this);
		setTitleName();
		wheel = (Wheel) findViewById(R.id.cloud_photo_album_wheel);
		waitting = findViewById(R.id.cloud_photo_album_waiting);
		adapter = new CloudPhtotAlbumAdapter(this, curData);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setListViewWheelListener(this);
		gridView.setOnItemLongClickListener(this);
		// With no connection the grid is replaced by the retry view; its button calls getRootDir
		// later while tmpList is still empty.
		if (isLinked()) {
			getRootDir();
		} else {
			showRetryView();
		}
	}

	/**
	 * Picks the title from the folder depth. With tmpList [photoRoot] (size 1) it shows the album
	 * title and the add button. With [photoRoot, Trip] it shows "Trip" and hides the add button,
	 * so new albums can only be made at the root.
	 */
	private void setTitleName() {
		if (titleBar != null) {
			if (tmpList.size() < 2) {
				titleBar.setTitle(getResources().getString(
						R.string.title_cloud_photo_album));
				titleBar.isShowAddButton(true);
			} else {
				if (tmpList.get(tmpList.size() - 1).getName() != null) {
					titleBar.setTitle(tmpList.get(tmpList.size() - 1)
							.getName());
				} else {
					titleBar.setTitle("");
				}
				titleBar.isShowAddButton(false);
			}
		}
	}

	/**
	 * A folder tap descends into it and a photo tap opens the viewer. Taps on other views are
	 * ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		if (l == gridView) {
			if (curData == null) {
				return;
			}
			SpaceFile file = curData.get(position);
			if (file != null) {
				if (file.isDectionary()) {
					// Push first so that setTitleName shows the new folder's name.
					tmpList.add(file);
					setTitleName();
					tmpFirstVisibleItem.add(gridView.getFirstVisiblePosition());
					// Copy the parent listing before clearing curData; addTmpLists copies, so the
					// clear does not empty the snapshot.
					addTmpLists(curData);
					curData.clear();
					updataListView();
					// Page URLs start over for the new folder; back() restores the parent's URLs
					// from the maps.
					nextUrl = null;
					thumbNextUrl = null;
					if (isLinked()) {
						getFileByDir(file.getId(), file.getUrl());
					} else {
						showRetryView();
					}
				} else {
					// Any entry that is not a folder is treated as an image to show full screen.
					getPhotoBrowseImage(file);
				}
			}
		}
	}

	/**
	 * Opens or closes the full-screen viewer and shows the wheel at 0% for the load. The wheel
	 * points stay hidden until the image reply arrives.
	 */
	private void isShowPhotoBrowse(boolean isShow) {
		isPhotoBrowse = isShow;
		photoBrowse.setVisibility(isShow ? View.VISIBLE : View.GONE);
		showWheel(isShow, getString(R.string.tip_loading_img) + "..." + 0 + "%");
		wheel.showPoints(false);
	}

	/**
	 * Refreshes the grid and hides the empty-folder tip when there is data; showing the tip is
	 * left to callers that know the list became empty.
	 */
	private void updataListView() {
		if (adapter != null) {
			MyLogger.logD(TAG, " updataListView ");
			adapter.notifyDataSetChanged();
		}
		// An empty list does not show the tip here, because an empty curData can also mean the
		// first page has not arrived yet.
		if (curData.size() != 0) {
			isShowNoFileView(false);
		}
	}

	/**
	 * Attaches a fetched thumbnail bitmap to the entry whose thumbnail URL matches. Only the first
	 * match gets it, and a null bitmap, URL or list does nothing.
	 */
	private void updateThumbnailIcon(Bitmap thumbnailIcon, String thumbnailUrl) {

		if (thumbnailUrl == null || thumbnailIcon == null || curData == null) {
			return;
		}
		if (curData.size() == 0) {
			return;
		}
		for (SpaceFile file : curData) {
			if (thumbnailUrl.equals(file.getThumbnailUrl())) {
				file.setThumbnailIcon(thumbnailIcon);
				updataListView();
				break;
			}
		}
	}

	/**
	 * Handles a thumbnail list page: for each thumbnail, finds the entry with the same id, stores
	 * its thumbnail URL and requests the image. Assumes tmpList holds at least the root folder.
	 */
	private void updateThumbnail(ResultData result, String requestID) {
		if (result != null) {
			ArrayList<Thumbnail> datas = (ArrayList<Thumbnail>) result
					.getResult();
			final int lastPosition = tmpList.size() - 1;
			SpaceFile curFile = tmpList.get(lastPosition);
			String curID = curFile.getId();
			// A reply for a folder the user has since left is dropped, so stale thumbnails never
			// reach the current listing.
			if (requestID.equals(curID)) {
				thumbNextUrl = result.getNext();
				if ("null".equals(thumbNextUrl)) {
					thumbNextUrl = null;
				}
				// The page URL is saved before the empty checks, so back() still finds it even if
				// no entries match.
				thumbUrlMap.put(requestID, thumbNextUrl);
				if (datas == null || curData == null || curData.size() == 0) {
					return;
				}
				for (Thumbnail file : datas) {
					MyLogger.logD(TAG, " thumburl  id " + file.getId()
							+ " isDir " + file.isDectionary() + " url "
							+ file.getSource().getUrl());
				}
				for (Thumbnail newData : datas) {
					// Inside this loop curData names each list element, not the field. Every
					// thumbnail is compared with every entry, so the work is the number of
					// thumbnails times the number of entries.
					for (SpaceFile curData : curData) {
						if (curData.getId() != null) {
							if (curData.getId().equals(newData.getId())) {
								curData.setThumbnailUrl(newData.getSource()
										.getUrl());
								getThumbnailImage(newData.getSource().getUrl());
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Handles one content page for the folder whose id is requestID. Matching pages are appended
	 * to curData and followed by a thumbnail list request, and the WHAT_GET_DIR_THUMBNAIL_LIST
	 * branch then hides the loading bar and refreshes the grid. Assumes tmpList holds at least the
	 * root folder.
	 */
	private void addData(ResultData result, String requestID) {
		if (result != null) {
			ArrayList<SpaceFile> datas = (ArrayList<SpaceFile>) result
					.getResult();
			final int lastPosition = tmpList.size() - 1;
			SpaceFile curFile = tmpList.get(lastPosition);
			String curID = curFile.getId();
			// Replies for any folder but the current one are ignored, which also drops late pages
			// after the user goes back.
			if (requestID.equals(curID)) {
				if (datas != null) {
					nextUrl = result.getNext();
					if ("null".equals(nextUrl)) {
						nextUrl = null;
					}
					urlMap.put(requestID, nextUrl);
					for (SpaceFile file : datas) {
						curData.add(file);
					}
					// A null thumbNextUrl is not equal to "", so the first page of a folder also
					// asks for thumbnails. Only an empty-string URL skips this and refreshes the
					// grid right away below.
					if (!"".equals(thumbNextUrl)) {
						getThumbnailList(requestID, thumbNextUrl);
						return;
					}
				} else {
					// A page without a result list ends loading; the empty-folder tip appears only
					// if nothing was loaded before.
					showDataLoadingBar(false);
					if (curData.size() == 0) {
						isShowNoFileView(true);
					}
					return;
				}
				showDataLoadingBar(false);
				updataListView();
			}
		}
	}

	/**
	 * Pushes every root entry of type "photo" onto the folder stack and asks for its first page
	 * (null URL). If several match, each is pushed and each is requested.
	 */
	private void checkRootDir(ArrayList<SpaceFile> rootFile) {
		if (rootFile != null) {
			for (SpaceFile file : rootFile) {
				if ("photo".equals(file.getType())) {
					tmpList.add(file);
					getFileByDir(file.getId(), null);
				}
			}
		}
	}

	/**
	 * Puts a newly created folder or uploaded photo at the top of the grid. For a photo, it builds
	 * a 60dp thumbnail from the local file in curUpDatingpath, so no download is needed.
	 */
	private void addData(SpaceFile data) {
		if (!data.isDectionary()) {
			Bitmap bitmap = zoomImg();
			if (bitmap != null) {
				data.setThumbnailIcon(bitmap);
			}
		}
		// Index 0 keeps the new entry at the head, above server-ordered pages.
		curData.add(0, data);
		updataListView();
	}

	/**
	 * Handles every task reply. msg.what picks the operation, and the bundle's "status" is 0 for
	 * success. Status 9 shows the login reminder for any operation before the switch runs.
	 */
	@Override
	public void process(Message msg) {
		Bundle responseData = msg.getData();
		int statusCode = responseData.getInt("status");
		MyLogger.logD(TAG, "msg " + msg.what + " statusCode " + statusCode);
		// Checked before the switch, so no branch runs for this status.
		if (statusCode == 9) {
			showRemindingLginDialog();
			return;
		}
		ResultData result = null;
		String requestID = null;
		switch (msg.what) {
		// Root listing: success hands the list to checkRootDir, which accepts null, and a null
		// list also shows the retry view.
		case CityHandler.WHAT_GET_ROOT_DIR:
			if (statusCode == 0) {
				ArrayList<SpaceFile> rootFile = (ArrayList<SpaceFile>) responseData
						.getSerializable("data");
				// checkRootDir still runs after this and does nothing on null.
				if (rootFile == null) {
					showRetryView();
				}
				checkRootDir(rootFile);
			} else {
				showRetryView();
			}
			break;
		case CityHandler.WHAT_GET_CONTENT_LIST:
			// Cleared for success and failure alike, so loading() can ask again after an error.
			isLoadingNext = false;
			if (statusCode == 0) {
				result = responseData.getParcelable("data");
				requestID = responseData.getString("ID");
				addData(result, requestID);
			} else {
				showRetryView();
			}
			break;
		// The loading bar and refresh run whatever the status, because addData left them to this
		// step.
		case CityHandler.WHAT_GET_DIR_THUMBNAIL_LIST:
			if (statusCode == 0) {
				result = responseData.getParcelable("data");
				requestID = responseData.getString("ID");
				updateThumbnail(result, requestID);
			}
			updataListView();
			showDataLoadingBar(false);
			break;
		// Delete: on success, removes the entry by the returned ID and updates counters; on
		// failure, shows the delete-failed tip.
		case CityHandler.WHAT_CONTENT_DELETE:
			showWheel(false, 0);
			if (statusCode == 0) {
				String tmpID = responseData.getString("ID");
				updataAfterDelFile(tmpID);
				showToast(R.string.tip_del_success, true);
			} else {
				showTipDialog(this, null,
						getString(R.string.tip_rss_fav_delete_failed), null,
						null);
			}
			break;
		case CityHandler.WHAT_NAME_UPDATE:
			showWheel(false, 0);
			if (statusCode == 0) {
				SpaceFile tmpFile = responseData.getParcelable("data");
				if (tmpFile != null) {
					showToast(R.string.tip_rename_success, true);
					updataAfterRename(tmpFile);
				}
			} else {
				showTipDialog(this, null, getString(R.string.tip_rename_fail),
						null, null);
			}
			break;
		case CityHandler.WHAT_DIR_CREATE:
			showWheel(false, 0);
			if (statusCode == 0) {
				SpaceFile data = responseData.getParcelable("data");
				if (data != null) {
					showToast(R.string.tip_create_success, true);
					addData(data);
				}
			} else {
				showTipDialog(this, null, getString(R.string.tip_create_fail),
						null, null);
			}
			break;
		// Share: on success, marks the entry shared. Code -1301 selects the not-registered-user
		// message and any other failure the generic one.
		case CityHandler.WHAT_SHARE_FILE:
			showWheel(false, 0);
			int shareFileCode = responseData.getInt("progress");
			MyLogger.logD(TAG, " process SHARE_FILE  code " + shareFileCode);
			if (statusCode == 0) {
				requestID = responseData.getString("ID");
				updataAfterShare(requestID);
				showToast(R.string.tip_share_success, true);
			} else {
				// The "progress" field carries the server error code in this reply, not a
				// percentage.
				if (shareFileCode == -1301) {
					showTipDialog(this, null,
							getString(R.string.tip_share_fail_not_reg_user),
							null, null);
				} else {
					showTipDialog(this, null,
							getString(R.string.tip_share_fail), null, null);
				}
			}
			break;
		// Upload finished. Success dismisses a pending cancel dialog, adds the uploaded size to
		// CloudManager's space figures and inserts the file. Codes -701/-703 and -702/-803 select
		// specific messages, and anything else offers a retry.
		case CityHandler.WHAT_FILE_UPLOAD:
			// Must run before isUpdatingData is cleared, because showProgressWheel only hides the
			// wheel while that flag is set.
			showProgressWheel(false, "");
			isUpdatingData = false;
			String text = responseData.getString("text");
			int code = responseData.getInt("ID");
			MyLogger.logD(TAG, " process message upload " + text + " code "
					+ code);
			if (statusCode == 0) {
				if (dataCancelDialog != null && dataCancelDialog.isShowing()) {
					dataCancelDialog.dismiss();
				}
				SpaceFile data = responseData.getParcelable("data");
				if (data != null) {
					// Adds the uploaded file's size to CloudManager's space size.
					CloudManager.getInstance().updateSpaceSize(4, 0,
							data.getSize());
					showToast(R.string.tip_upload_success, true);
					addData(data);
				}
			} else {
				// The same code groups and messages as the size-check branch below.
				if (code == -701 || code == -703) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_space_not_enough),
							null, null);
				} else if (code == -702 || code == -803) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_fail_same_name),
							null, null);
				} else {
					showUpdatingErrorDialog();
				}
			}
			break;
		case CityHandler.WHAT_MY_CLOUD_DOWNLOAD_FILE:
			showProgressWheel(false, "");
			isUpdatingData = false;
			if (statusCode == 0) {
				if (dataCancelDialog != null && dataCancelDialog.isShowing()) {
					dataCancelDialog.dismiss();
				}
				showToast(R.string.tip_download_success, true);
			} else {
				showUpdatingErrorDialog();
			}
			break;
		// Size check before an upload. On success, the reply's ID and source become the upload's
		// file name and path. On failure the wheel is hidden and a message is picked from the
		// error code.
		case CityHandler.WHAT_FILE_SIZE_JUDGE:
			String mes = responseData.getString("text");
			int tmpCode = responseData.getInt("progress");
			MyLogger.logD(TAG, " process message upload " + mes + " code "
					+ tmpCode);
			if (statusCode == 0) {
				requestID = responseData.getString("ID");
				String source = responseData.getString("source");
				SpaceSize tmpSize = responseData.getParcelable("data");
				if (tmpSize != null) {
					MyLogger.logD(
							TAG,
							" WHAT_FILE_SIZE_JUDGE usedSize "
									+ tmpSize.getUsedSize() + " size "
									+ tmpSize.getSize());
				}
				// isCon is false for a first attempt; only the retry dialog passes true.
				uploadTask(requestID, source, false);
			} else {
				showProgressWheel(false, null);
				if (tmpCode == -701 || tmpCode == -703) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_space_not_enough),
							null, null);
				} else if (tmpCode == -702 || tmpCode == -803) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_fail_same_name),
							null, null);
				} else {
					// isLinkedDialog shows its own network dialog when offline, so the generic
					// failure tip appears only when the network is up.
					if (isLinkedDialog()) {
						showTipDialog(this, null,
								getString(R.string.tip_upload_fail), null, null);
					}
				}
			}
			break;

		// One thumbnail image; it is matched to an entry by its source URL.
		case CityHandler.WHAT_GETTING_PHOTO_ALBUM_THUMBNAIL:
			if (statusCode == 0) {
				Bitmap thumbIcon = responseData.getParcelable("data");
				String url = responseData.getString("source");
				updateThumbnailIcon(thumbIcon, url);
			}
			break;
		// Full-screen image reply. Status 0 carries the bitmap, 10 carries a load percentage, and
		// anything else is a failure.
		case CityHandler.WHAT_GETTING_PHOTO_BROWSE_IMG:
			String url = responseData.getString("source");
			if (statusCode == 0) {
				showWheel(false, 0);
				wheel.showPoints(true);
				photoBrowseBitmap = responseData.getParcelable("data");
				if (photoBrowseBitmap == null) {
					showToast(R.string.tip_download_failed, true);
					return;
				}
				// A reply whose URL is not the viewer's current file is stored but not drawn, so a
				// late image never replaces the photo now open.
				if (url != null && url.equals(curFile.getUrl())) {
					try {
						photoBrowse.setImageBitmap(photoBrowseBitmap);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
				// The file menu opens once the image is loaded, giving access to actions on that
				// photo.
				initMenu(curFile);
			} else if (statusCode == 10) {
				int progress = responseData.getInt("progress");
				if (isPhotoBrowse) {
					if (url != null && url.equals(curFile.getUrl())) {
						showWheel(true,
								getString(R.string.tip_loading_img) + "..."
										+ progress + "%");
					}
				}
			} else {
				// On failure the menu still opens, so the user can act on the file or close the
				// viewer.
				showWheel(false, 0);
				wheel.showPoints(true);
				showToast(R.string.tip_download_failed, true);
				initMenu(curFile);
			}
			break;
		}
	}

	/**
	 * Marks the entry with the shared ID as shared and refreshes. It returns at the first entry
	 * already marked, and null or empty IDs are ignored.
	 */
	private void updataAfterShare(String requestID) {
		if (requestID == null || "".equals(requestID)) {
			return;
		}
		int dataSize = curData.size();
		for (int i = 0; i < dataSize; i++) {
			SpaceFile file = curData.get(i);
			String id = file.getId();
			if (requestID.equals(id)) {
				if (curData.get(i).isShare()) {
					return;
				}
				curData.get(i).setShare(true);
				updataListView();
			}
		}
	}

	/**
	 * Replaces the entry with the renamed copy from the server. For a photo, the locally saved
	 * image file is renamed to match the new URL and the loaded thumbnail is carried over, so
	 * nothing is fetched again.
	 */
	private void updataAfterRename(SpaceFile file) {
		int dataSize = curData.size();
		for (int i = 0; i < dataSize; i++) {
			SpaceFile tmpFile = curData.get(i);
			if (file != null && tmpFile.getId().equals(file.getId())) {
				if (!file.isDectionary()) {
					// Runs before the replacement, while tmpFile still holds the old URL.
					updateImgName(tmpFile.getUrl(), file.getUrl());
					if (tmpFile.getThumbnailIcon() != null) {
						file.setThumbnailIcon(tmpFile.getThumbnailIcon());
					}
				}
				curData.set(i, file);
				updataListView();
			}
		}
	}

	/**
	 * Saved images are named photoPath/hashOfUrl.jpg, so a URL change means a file rename. It does
	 * nothing if either URL is null or no file exists under the old name.
	 */
	private void updateImgName(String curUrl, String newUrl) {
		if (curUrl == null || newUrl == null) {
			return;
		}
		String curPath = CloudManager.getInstance().getPhotoPath() + "/"
				+ StringHelper.toHashCode(curUrl) + ".jpg";
		if (FileHelper.isExists(curPath)) {
			String newPath = CloudManager.getInstance().getPhotoPath() + "/"
					+ StringHelper.toHashCode(newUrl) + ".jpg";
			FileHelper.renameFile(curPath, newPath);
		}
	}

	/**
	 * Removes the first entry whose id equals requestID and takes its size off CloudManager's
	 * space figures. Both the viewer and the file menu are closed, because either may be showing
	 * the deleted file. requestID must not be null.
	 */
	private void updataAfterDelFile(String requestID) {
		SpaceFile file = null;
		String fileId = null;
		int dataSize = curData.size();
		for (int i = 0; i < dataSize; i++) {
			file = curData.get(i);
			if (file != null) {
				fileId = file.getId();
				if (requestID.equals(fileId)) {
					// Subtracts the deleted file's size from CloudManager's space size.
					CloudManager.getInstance().updateSpaceSize(4, 2,
							file.getSize());
					curData.remove(i);
					updataListView();
					// Exiting the viewer here avoids leaving a deleted photo on screen.
					if (isPhotoBrowse) {
						quitPhotoBrowse();
					}
					if (filePopupWindow != null && filePopupWindow.isShowing()) {
						filePopupWindow.dismiss();
					}
					break;
				}
			}
		}
		if (curData.size() == 0) {
			isShowNoFileView(true);
		}
	}

	/**
	 * Goes up one folder. Callers make sure tmpList has at least 2 entries. For [root, A, B] it
	 * restores A's page URLs, pops B, puts back the listing saved when B was entered, and scrolls
	 * to A's saved position.
	 */
	private void back() {
		SpaceFile tmpFile = tmpList.get(tmpList.size() - 2);
		final String requestID = tmpFile.getId();
		// A folder whose page URLs were never saved gets null, which loading() treats as no more
		// pages.
		if (urlMap.containsKey(requestID)) {
			nextUrl = urlMap.get(requestID);
		} else {
			nextUrl = null;
		}

		if (thumbUrlMap.containsKey(requestID)) {
			thumbNextUrl = thumbUrlMap.get(requestID);
		} else {
			thumbNextUrl = null;
		}

		// Popped before updataListData, because that method calls setTitleName, which must then
		// see the parent as current.
		tmpList.remove(tmpList.size() - 1);
		if (tmpLists.size() > 0) {
			updataListData(tmpLists.get(tmpLists.size() - 1));
		}
		// Scroll positions are popped with the folder stack so the grid returns to where the user
		// was.
		if (tmpFirstVisibleItem.size() > 0) {
			gridView.setSelection(tmpFirstVisibleItem
					.get(tmpFirstVisibleItem.size() - 1));
			tmpFirstVisibleItem.remove(tmpFirstVisibleItem.size() - 1);
		}
		showDataLoadingBar(false);
	}

	/**
	 * Checks each title bar button in turn; the add, upload and camera actions first require a
	 * network connection. Back leaves the activity only at the root.
	 */
	@Override
	public void onClickButton(View view) {
		if (view == titleBar.getAddButton()) {
			if (!isLinkedDialog()) {
				return;
			}
			showCreateDirDialog();
		}
		if (view == titleBar.getBackButton()) {
			if (tmpList.size() > 1) {
				back();
			} else {
				finish();
			}
		}
		if (view == titleBar.getUploadButton()) {
			if (!isLinkedDialog()) {
				return;
			}
			openFileManager(OPEN_FILE_MANAGER_UPLOAD, "");
		}
		if (view == titleBar.getPhotoButtonn()) {
			if (!isLinkedDialog()) {
				return;
			}
			openCamera();
		}
	}

	/**
	 * Starts the camera app, which writes the photo to getCameraPath(); the result arrives in
	 * onActivityResult with CAMERA_RESULT.
	 */
	private void openCamera() {
		// Clearing the cached name makes getCameraPath build a new time-based name for this
		// capture.
		curPhotoName = null;
		String imageFilePath = getCameraPath();
		File imageFile = new File(imageFilePath);
		Uri imageFileUri = Uri.fromFile(imageFile);
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
		startActivityForResult(i, CAMERA_RESULT);
	}

	/**
	 * Saves a separate list so that clearing curData later does not empty the snapshot.
	 */
	private void addTmpLists(ArrayList<SpaceFile> list) {
		ArrayList<SpaceFile> tmp = new ArrayList<SpaceFile>();
		for (SpaceFile file : list) {
			tmp.add(file);
		}
		tmpLists.add(tmp);
	}

	/**
	 * Long press opens the folder action dialog for a folder and the popup file menu for a photo.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (adapterView == gridView) {
			if (curData == null) {
				return false;
			}
			SpaceFile file = curData.get(position);
			if (file.isDectionary()) {
				showDirMenu(file);
			} else {
				view.setSelected(true);
				initMenu(file);
			}
		}
		// Returning true consumes the long press, so the item click listener is not also fired.
		return true;
	}

	private void getRootDir() {
		showDataLoadingBar(true);
		GetRootDirTask getRootDirTask = new GetRootDirTask(handler);
		TaskManager.getInstance().addTask(getRootDirTask);
	}

	/**
	 * A null requestUrl means the folder's first page, which also shows the loading bar; requests
	 * for later pages come from loading().
	 */
	private void getFileByDir(String dirId, String requestUrl) {
		if (requestUrl == null) {
			showDataLoadingBar(true);
		}
		GetContentListTask task = new GetContentListTask(handler, dirId,
				"all", requestUrl);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Replaces the grid data with a saved parent listing and pops that snapshot from tmpLists;
	 * null does nothing.
	 */
	private void updataListData(ArrayList<SpaceFile> datas) {
		if (datas != null) {
			// Bitmaps of the entries being dropped are recycled first, since nothing will show
			// them again.
			receleThumbIcon();
			curData.clear();
			for (SpaceFile file : datas) {
				curData.add(file);
			}
			setTitleName();
			// The pop matches the push done in onItemClick by addTmpLists.
			if (tmpLists.size() > 0) {
				tmpLists.remove(tmpLists.size() - 1);
			}
			updataListView();
		}
	}

	/**
	 * Used by the file menu and the folder dialog; the reply arrives as WHAT_NAME_UPDATE.
	 */
	@Override
	public void renameFile(String newName, String fileID, String fileType) {
		showWheel(true, R.string.tip_handling);
		NameUpdateTask nameUpdateTask = new NameUpdateTask(handler, fileID,
				fileType, newName);
		TaskManager.getInstance().addTask(nameUpdateTask);
	}

	/**
	 * The reply arrives as WHAT_CONTENT_DELETE with the deleted ID.
	 */
	@Override
	public void delFile(String dirID, String fileType) {
		showWheel(true, R.string.tip_handling);
		ContentDeleteTask contentDeleteTask = new ContentDeleteTask(handler,
				dirID, fileType);
		TaskManager.getInstance().addTask(contentDeleteTask);
	}

	/**
	 * Opens the viewer for a file and queues the image load under a named queue, which
	 * quitPhotoBrowse can drop. A null file or URL does nothing.
	 */
	private void getPhotoBrowseImage(SpaceFile data) {
		if (data == null) {
			return;
		}
		String url = data.getUrl();
		if (url != null) {
			isShowPhotoBrowse(true);
			curFile = data;
			// Both branches queue the same task with the URL, its hash and the file size.
			if (CloudManager.getInstance().hasPhotoBrowseImg(url)) {
				TaskManager.getInstance().addTask(
						"GettingPhotoAlbumPhotoBrowseImgTask",
						new GettingPhotoAlbumPhotoBrowseImgTask(url,
								StringHelper.toHashCode(url), curFile.getSize(),
								handler));
			} else {
				TaskManager.getInstance().addTask(
						"GettingPhotoAlbumPhotoBrowseImgTask",
						new GettingPhotoAlbumPhotoBrowseImgTask(url,
								StringHelper.toHashCode(url), curFile.getSize(),
								handler));
			}
		}
	}

	/**
	 * The reply arrives as WHAT_DIR_CREATE, and addData inserts the new folder at the top.
	 */
	private void createDir(String parentID, String dirName) {
		showWheel(true, R.string.tip_handling);
		CreatingDirTask creatingDirTask = new CreatingDirTask(handler,
				parentID, dirName);
		TaskManager.getInstance().addTask(creatingDirTask);
	}

	/**
	 * Action dialog for a folder: item 0 renames and item 1 deletes, each only after a network
	 * check. Back releases the dialog.
	 */
	private void showDirMenu(final SpaceFile file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("操作");
		builder.setItems(R.array.cloud_dir_menu,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!isLinkedDialog()) {
							return;
						}
						// Indexes follow the order of R.array.cloud_dir_menu.
						if (which == 0) {
							showRenameDialog(file);
						}
						if (which == 1) {
							showDelDialog(file);
						}
					}

				});

		dirMenu = builder.create();
		dirMenu.setCanceledOnTouchOutside(false);
		dirMenu.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = true;
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& dirMenu.isShowing()) {
					dirMenu.dismiss();
				} else {
					ret = false;
				}
				return ret;
			}
		});
		dirMenu.show();
	}

	/**
	 * Lets the user edit the part before the last dot and adds the old suffix back. "Summer.jpg"
	 * shows "Summer", and typing "Beach" renames it to "Beach.jpg"; a name without a dot gets no
	 * suffix.
	 */
	private void showRenameDialog(final SpaceFile file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_rename);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater
				.inflate(R.layout.dialog_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
		builder.setView(view);
		// Returns null only for a null name, in which case the edit box starts empty.
		String nameAndSuffix[] = getNameAndSuffix(file.getName());
		String name = "";
		final String suffix;
		if (nameAndSuffix != null) {
			name = nameAndSuffix[0];
			suffix = nameAndSuffix[1];
		} else {
			suffix = "";
		}
		edit.setText(name);
		edit.setSelectAllOnFocus(true);
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newName = edit.getText().toString();
						if (newName == null || newName.length() == 0) {
							keepDialog(dialog);
							showToast(R.string.tip_file_not_null, true);
						} else {
							// Rejected names keep the dialog open through keepDialog, and the
							// return skips closeDialog so it stays up.
							if (!StringHelper.checkIllegalChar(newName)) {
								keepDialog(dialog);
								showToast("\u4e0d\u80fd\u4f7f\u7528#\uffe5%&*_+ /<>?:.\u5b57\u7b26", true);
								return;
							}
							// Restores the showing flag so that the dialog can close after a valid
							// name.
							closeDialog(dialog);
							if (file != null) {
								// Appended after validation, so the dot in the suffix never fails
								// the illegal-character check.
								newName += suffix;
								renameFile(newName, file.getId(), "dir");
							}
						}
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeDialog(dialog);
					}
				});
		renameDialog = builder.create();
		renameDialog.setCanceledOnTouchOutside(false);
		renameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = true;
				// Runs first for any key, so a dialog held open by keepDialog can be closed with
				// back.
				closeDialog(dialog);
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& renameDialog.isShowing()) {
					renameDialog.dismiss();
				} else {
					ret = false;
				}
				return ret;
			}
		});
		renameDialog.show();
	}

	/**
	 * The back key works in priority order: ignored while a transfer runs, then closes the viewer,
	 * then the camera preview, then goes up a folder, and finally the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false during a transfer keeps the activity and its progress wheel in
			// place.
			if (isUpdatingData) {
				return false;
			}
			if (isPhotoBrowse) {
				quitPhotoBrowse();
			} else if (isCameraView) {
				quitShowPhotoByCamera();
			} else {
				if (tmpList.size() > 1) {
					back();
				} else {
					ret = super.onKeyUp(keyCode, event);
				}
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}

	/**
	 * Starts an upload by asking the server whether the file fits; the reply continues in the
	 * WHAT_FILE_SIZE_JUDGE branch.
	 */
	private void checkFileSizeJudge(String fileName, String fileUrl) {
		long fileSize = FileHelper.getFileSize(fileUrl);
		isUpdatingData = true;
		// isUpdatingData is set first because showProgressWheel does nothing without it, so the 0%
		// wheel would never appear.
		uploadProgressUpdate(null, null, 0);
		FileSizeJudgeTask fileSizeJudgeTask = new FileSizeJudgeTask(handler, 0,
				fileName, fileSize, fileUrl);
		TaskManager.getInstance().addTask(fileSizeJudgeTask);
	}

	/**
	 * Uploads a local file into the current folder under a named queue, so it can be cancelled. It
	 * does nothing when offline, with no folder loaded or with null arguments, and a name without
	 * a suffix is rejected with a tip.
	 */
	private void uploadTask(String fileName, String fileUrl, boolean isCon) {
		if (!this.isLinkedDialog()) {
			return;
		}
		if (tmpList.size() < 1) {
			return;
		}
		if (fileName == null || fileUrl == null) {
			return;
		}
		// fileName was checked for null above, so this split is never null.
		String nameAndSuffix[] = getNameAndSuffix(fileName);
		String suffix = nameAndSuffix[1];
		if ("".equals(suffix)) {
			showProgressWheel(false, null);
			showToast(R.string.tip_upload_file_fail_no_suffix, true);
		} else {
			this.curUpDatingpath = fileUrl;
			// The target is the last entry of the folder stack, the folder now on screen.
			String parentId = tmpList.get(tmpList.size() - 1).getId();
			isUpdatingData = true;
			curUpdatingDataType = TYPE_UPLOADING;
			MyCloudFileUploadTask myCloudFileUploadTask = new MyCloudFileUploadTask(
					handler, parentId, fileName, "photo", fileUrl, isCon);
			// The same queue name is dropped by the cancel dialog.
			TaskManager.getInstance().addTask(
					"MyCloudFileUploadTask_PHOTO",
					myCloudFileUploadTask);
			uploadProgressUpdate("", "", 0);
		}
	}

	/**
	 * Confirming the choice dialog sends the delete for this folder.
	 */
	private void showDelDialog(final SpaceFile file) {
		showChoiceDialog(this, getString(R.string.recoverring_tip),
				getString(R.string.tip_del_dir), null, new WindowListener() {
					@Override
					public void onDismiss() {
						if (file != null) {
							delFile(file.getId(), "dir");
						}
					}
				}, null, null);
	}

	/**
	 * Asks for a new album name, validates it like a rename, and creates the album under the
	 * current folder.
	 */
	private void showCreateDirDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip_create_photo_album);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View view = layoutInflater
				.inflate(R.layout.dialog_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
		builder.setView(view);
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String newName = edit.getText().toString();
						if (newName == null || newName.length() == 0) {
							keepDialog(dialog);
							showToast(R.string.tip_file_not_null, true);
						} else {
							if (!StringHelper.checkIllegalChar(newName)) {
								keepDialog(dialog);
								showToast("\u4e0d\u80fd\u4f7f\u7528#\uffe5%&*_+ /<>?:.\u5b57\u7b26", true);
								return;
							}
							closeDialog(dialog);
							// Without a loaded root folder there is no parent id, so nothing is
							// created.
							if (tmpList.size() == 0) {
								return;
							}
							String parentID = tmpList
									.get(tmpList.size() - 1).getId();
							createDir(parentID, newName);
						}
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeDialog(dialog);
					}
				});
		createDirDialog = builder.create();
		createDirDialog.setCanceledOnTouchOutside(false);
		createDirDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = true;
				// Restores the showing flag first, so that back can close a dialog held open by
				// keepDialog.
				closeDialog(dialog);
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& createDirDialog.isShowing()) {
					createDirDialog.dismiss();
				} else {
					ret = false;
				}
				return ret;
			}
		});
		createDirDialog.show();
	}

	/**
	 * Builds a new popup menu for the file and shows it at the bottom of the grid. Closing it by
	 * an outside tap or back also closes the viewer; a close done by hideFileMenu or during a
	 * touch on the menu does not.
	 */
	private void initMenu(SpaceFile tmpFile) {
		myCloudMenu = new MyCloudMenu(this, tmpFile, handler);
		myCloudMenu.setListener(this);
		filePopupWindow = new PopupWindow(myCloudMenu,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		filePopupWindow.setFocusable(true);
		filePopupWindow.setOutsideTouchable(true);
		filePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		filePopupWindow.setAnimationStyle(R.style.PopupAnimation);
		filePopupWindow.showAtLocation(gridView, Gravity.BOTTOM, 0, 0);
		// The flag is reset after each dismiss so the next close is judged afresh.
		filePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!filePopupWindowIsTouched) {
					if (isPhotoBrowse) {
						quitPhotoBrowse();
					}
				}
				filePopupWindowIsTouched = false;
				updataListView();

			}
		});
		// The flag is true while a touch on the popup is in progress and cleared on ACTION_UP.
		// Returning false lets the popup handle the touch as usual.
		filePopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				filePopupWindowIsTouched = true;
				if ((v != myCloudMenu) || (v == myCloudMenu)) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						filePopupWindowIsTouched = false;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Closes the menu from code; the flag keeps the viewer open through the dismiss listener.
	 */
	@Override
	public void hideFileMenu() {
		if (filePopupWindow != null && filePopupWindow.isShowing()) {
			// Set before dismiss, because the listener reads it while dismiss runs.
			filePopupWindowIsTouched = true;
			filePopupWindow.dismiss();
		}
	}

	/**
	 * Grid paging callback. It returns false and tells the grid loading is done when there is no
	 * next page, returns false while a page is already loading, and otherwise requests the next
	 * page of the current folder.
	 */
	@Override
	public boolean loading() {
		if (nextUrl == null || "".equals(nextUrl)) {
			gridView.loadingFinish();
			MyLogger.logI(TAG, "requestUrl is null...");
			return false;
		}
		// A request is already running; its reply clears the flag.
		if (isLoadingNext) {
			return false;
		}

		MyLogger.logI(TAG, "request next  is beginning...");
		isLoadingNext = true;
		getFileByDir(tmpList.get(tmpList.size() - 1).getId(), nextUrl);
		return true;
	}

	@Override
	public void listSliding() {
	}

	@Override
	public void indexChanged(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Opens the file manager to pick a file to upload or a download target; the result arrives
	 * with request code 0, and openFileManagerType says how to use it.
	 */
	public void openFileManager(int type, String fileName) {
		openFileManagerType = type;
		Intent intent = new Intent(this, FileManagerActivity.class);
		intent.putExtra("class", CloudSpaceActivity.class);
		if (openFileManagerType == OPEN_FILE_MANAGER_UPLOAD) {
			intent.putExtra("isDownLoadTag", false);
		} else {
			intent.putExtra("isDownLoadTag", true);
			intent.putExtra("filename", fileName);
		}
		intent.putExtra("file_type", 1);
		startActivityForResult(intent, 0);
	}

	/**
	 * Request 0 returns a path from the file manager: a file to upload or a download target. The
	 * camera request shows a screen-sized preview of the shot with upload and retake buttons.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == Activity.RESULT_OK) {
				// The path is read before the folder check, but nothing is done unless a folder is
				// loaded.
				String pathName = data.getStringExtra("pathname");
				if (tmpList.size() < 1) {
					return;
				}
				if (openFileManagerType == OPEN_FILE_MANAGER_UPLOAD) {
					String fileName = getNameByPath(pathName);
					checkFileSizeJudge(fileName, pathName);
				} else {
					downloadFile(downFile, pathName);
				}
			}
		}

		// The preview is read from the same cached path the camera wrote to.
		if (requestCode == CAMERA_RESULT) {
			if (resultCode == Activity.RESULT_OK) {
				isCameraView = true;
				photoView.setVisibility(View.VISIBLE);
				String url = getCameraPath();
				if (url != null) {
					try {
						cameraBitmap = zoomPhotoImg(url);
						photoImg.setImageBitmap(cameraBitmap);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * INVISIBLE keeps the bar's space in the layout.
	 */
	public void showDataLoadingBar(boolean show) {
		dataLoadingBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Also disables the file menu buttons while the wheel shows, so no second action starts during
	 * one in progress.
	 */
	@Override
	public void showWheel(boolean show, int tipResId) {
		setCloudMenuEnable(!show);
		waitting.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		if (show) {
			wheel.setTip(tipResId);
		}
	}

	/**
	 * Variant with literal text for image load progress; unlike the resource variant, it leaves
	 * the menu buttons as they are.
	 */
	private void showWheel(boolean show, String tip) {
		waitting.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		if (show) {
			wheel.setTip(tip);
		}
	}

	@Override
	public void showToast(String tip, boolean isLong) {
		CityActivity.showToast(this, isLong, tip);
	}

	@Override
	public void showToast(int resId, boolean isLong) {
		CityActivity.showToast(this, isLong, resId);
	}

	/**
	 * Returns the text after the last slash: "/sdcard/a/b.jpg" gives "b.jpg", a path without a
	 * slash is returned whole (index -1 + 1 = 0), and null gives "".
	 */
	private String getNameByPath(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf("/") + 1,
				path.length());
	}

	private void getThumbnailList(String parentID, String url) {
		GetDirThumbnailListTask getDirThumbnailListTask = new GetDirThumbnailListTask(
				handler, parentID, url);
		TaskManager.getInstance().addTask(getDirThumbnailListTask);
	}

	/**
	 * Fetches one thumbnail image. Cached images go to the shared "_FILE" queue, and the rest go
	 * to a queue named after the current folder's id, so tmpList must not be empty.
	 */
	private void getThumbnailImage(String url) {
		GettingPhotoAlbumThumbnailTask gettingThumbnailTask = new GettingPhotoAlbumThumbnailTask(
				url, StringHelper.toHashCode(url), handler);
		boolean hasNewsFile = CloudManager.getInstance()
				.hasPhotoAlbumThumbnailIcon(url);
		TaskManager.getInstance().addTask(
				hasNewsFile ? "GettingPhotoAlbumThumbnailTask_FILE"
						: "GettingPhotoAlbumThumbnailTask_"
								+ tmpList.get(tmpList.size() - 1).getId(),
				gettingThumbnailTask);
	}

	/**
	 * Splits at the last dot and keeps the dot in the suffix: "a.b.jpg" gives ["a.b", ".jpg"],
	 * "readme" gives ["readme", ""], ".hidden" gives ["", ".hidden"], and null gives null.
	 */
	private String[] getNameAndSuffix(String name) {
		String nameAndSuffix[] = null;
		if (name == null) {
			return null;
		}
		final int index = name.lastIndexOf(".");
		if (index == -1) {
			nameAndSuffix = new String[2];
			nameAndSuffix[0] = name;
			nameAndSuffix[1] = "";
		} else {
			nameAndSuffix = new String[2];
			nameAndSuffix[0] = name.substring(0, index);
			nameAndSuffix[1] = name.substring(index);
		}
		return nameAndSuffix;
	}

	/**
	 * Splits at the last slash and keeps the slash on the file part: "/sdcard/x.jpg" gives
	 * ["/sdcard", "/x.jpg"], a path without a slash gives [path, ""], and null gives null.
	 */
	private String[] getPathAndFileName(String path) {
		String pathAndFileName[] = null;
		if (path == null) {
			return null;
		}
		final int index = path.lastIndexOf("/");
		if (index == -1) {
			pathAndFileName = new String[2];
			pathAndFileName[0] = path;
			pathAndFileName[1] = "";
		} else {
			pathAndFileName = new String[2];
			pathAndFileName[0] = path.substring(0, index);
			pathAndFileName[1] = path.substring(index);
		}
		return pathAndFileName;
	}

	/**
	 * Downloads a cloud file to fileUrl under a name FileHelper.getNewName picks in the target
	 * folder, on a named queue so it can be cancelled. fileUrl must not be null, and nothing
	 * happens when offline.
	 */
	private void downloadFile(SpaceFile file, String fileUrl) {
		if (!isLinkedDialog()) {
			return;
		}
		// If getNewName keeps the name, "/sdcard/DCIM/pic.jpg" gives path "/sdcard/DCIM", file
		// name "/pic" and suffix ".jpg", since the slash stays on the file part.
		String tmpPath[] = getPathAndFileName(fileUrl);
		String path = tmpPath[0];
		String pathFile = tmpPath[1];
		String newFileName = FileHelper.getNewName(path, pathFile);
		// getNewName's result is split again, keeping only the file part.
		pathFile = getPathAndFileName(newFileName)[1];
		String tmpName[] = getNameAndSuffix(pathFile);
		String fileName = tmpName[0];
		String suffix = tmpName[1];
		isUpdatingData = true;
		// Kept so a failed download can be retried to the same target.
		this.curUpDatingpath = newFileName;
		curUpdatingDataType = TYPE_DOWNLOADING;
		MyCloudDownloadFileTask downloadFileTask = new MyCloudDownloadFileTask(
				handler, path, file.getUrl(), fileName, suffix,
				file.getSize(), "space");
		TaskManager.getInstance().addTask(
				"MyCloudDownloadFileTask_PHOTO", downloadFileTask);
	}

	/**
	 * Offers CloudManager's last path as the download target or a file manager pick. OK joins the
	 * last path and the file name directly, with no separator added. Cancel does nothing.
	 */
	@Override
	public void showDownloadPathDialog(final SpaceFile file) {
		// Stored so onActivityResult and a retry still know which file to download after the file
		// manager returns.
		this.downFile = file;
		MyLogger.logD(TAG, " showDownloadPathDialog ");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip_select_path);
		View contextView = LayoutInflater.from(this).inflate(
				R.layout.my_cloud_download_dialog, null);
		Button btn = (Button) contextView
				.findViewById(R.id.my_cloud_download_dialog_img);
		final TextView text = (TextView) contextView
				.findViewById(R.id.my_cloud_download_dialog_path);
		final String path = CloudManager.getInstance().getLastPath();
		text.setText(path);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFileManager(OPEN_FILE_MANAGER_DOWNLOAD, file.getName());
				downloadPathDialog.dismiss();
			}
		});
		builder.setView(contextView);
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (path == null || "".equals(path)) {
							return;
						}
						if (file == null) {
							return;
						}
						// Does nothing if no last path is known or the file is null.
						downloadFile(file, path + file.getName());
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		downloadPathDialog = builder.create();
		downloadPathDialog.setCanceledOnTouchOutside(false);
		downloadPathDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean ret = true;
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
						&& (event.getAction() == KeyEvent.ACTION_UP)
						&& downloadPathDialog.isShowing()) {
					downloadPathDialog.dismiss();
				} else {
					ret = false;
				}
				return ret;
			}
		});
		downloadPathDialog.show();
	}

	/**
	 * Saves the percentage so cancel can be refused once it passes 98.
	 */
	@Override
	public void uploadProgressUpdate(String type, String id, int progress) {
		curUploadProgress = progress;
		showProgressWheel(true, "正在上传图片..." + progress + "%");
	}

	/**
	 * Progress text only; downloads have no cancel cutoff.
	 */
	@Override
	public void downloadProgressUpdate(String type, String path, int progress) {
		showProgressWheel(true, "正在下载图片..." + progress + "%");
	}

	/**
	 * Recycles the loaded thumbnails and unregisters the receiver registered in init.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		receleThumbIcon();
		unregisterReceiver(receiver);
	}

	/**
	 * Stays the same while curPhotoName is cached, so every call during one capture returns the
	 * same file.
	 */
	private String getCameraPath() {
		return CloudManager.getInstance().getPhotoPath() + "/"
				+ getPhotoNameByTime();
	}

	/**
	 * Handles the viewer tap, the camera preview's upload and retake buttons, transfer cancel, and
	 * the offline view's retry.
	 */
	@Override
	public void onClick(View v) {
		if (v == photoBrowse) {
			if (filePopupWindow == null || !filePopupWindow.isShowing()) {
				initMenu(curFile);
			}
		}
		// The preview is closed before the upload starts; the file on disk is still at
		// getCameraPath().
		if (v == upLoadBtn) {
			quitShowPhotoByCamera();
			checkFileSizeJudge(getNameByPath(getCameraPath()), getCameraPath());
		}
		// openCamera clears the cached name first, so the retake is written to a new file.
		if (v == retryBtn) {
			openCamera();
			quitShowPhotoByCamera();
		}

		// Cancel is refused once an upload has passed 98%.
		if (v == progress.getCancelBtn()) {
			if (isUpdatingData && (curUpdatingDataType == TYPE_UPLOADING)
					&& (curUploadProgress > 98)) {
				showToast(R.string.tip_upload_not_cancel, true);
				return;
			}
			showCancelUpDatingDialog();
		}
		// Retry reloads from where the user was: the root listing if no folder is known, otherwise
		// the current folder by its URL.
		if (v == noNetRetryBtn) {
			if (isLinked()) {
				checkNetView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				showDataLoadingBar(true);
				// An empty stack means the root listing never arrived.
				if (tmpList.size() == 0) {
					getRootDir();
				} else {
					SpaceFile curFile = tmpList.get(tmpList.size() - 1);
					getFileByDir(curFile.getId(), curFile.getUrl());
				}
			} else {
				showRetryView();
			}
		}
	}

	/**
	 * Returns checkNetwork's result, passing the tip and network-error texts with true.
	 */
	@Override
	public boolean isLinkedDialog() {
		return checkNetwork(true, getString(R.string.recoverring_tip),
				getString(R.string.tip_net_error_dialog), null);
	}

	/**
	 * Silent check used where the retry view is shown instead of a dialog.
	 */
	private boolean isLinked() {
		return ClientManager.getInstance().isLinked();
	}

	/**
	 * Offers a retry after a failed transfer. A download first drops its queue, then restarts with
	 * downFile and curUpDatingpath. An upload restarts with the same path and isCon true.
	 */
	private void showUpdatingErrorDialog() {
		if (curUpdatingDataType == TYPE_DOWNLOADING) {
			showChoiceDialog(this, getString(R.string.recoverring_tip),
					getString(R.string.tip_photo_download_fail), null,
					new WindowListener() {
						@Override
						public void onDismiss() {
							TaskManager.getInstance().dropTaskQueue(
									"MyCloudDownloadFileTask_PHOTO");
							if (downFile != null && curUpDatingpath != null) {
								downloadFile(downFile, curUpDatingpath);
							}
						}
					}, null, null);
		} else {
			showChoiceDialog(this, getString(R.string.recoverring_tip),
					getString(R.string.tip_photo_upload_fail), null,
					new WindowListener() {
						@Override
						public void onDismiss() {
							if (curUpDatingpath != null) {
								uploadTask(
										getNameByPath(curUpDatingpath),
										curUpDatingpath, true);
							}
						}
					}, null, null);
		}
	}

	/**
	 * Asks before cancelling the transfer. Confirming drops the matching task queue and hides the
	 * progress wheel. The dialog is stored so a finishing transfer can dismiss it.
	 */
	public void showCancelUpDatingDialog() {
		if (curUpdatingDataType == TYPE_DOWNLOADING) {
			dataCancelDialog = showChoiceDialog(this,
					getString(R.string.recoverring_tip),
					getString(R.string.tip_cancel_download), null,
					new WindowListener() {
						@Override
						public void onDismiss() {
							TaskManager.getInstance().dropTaskQueue(
									"MyCloudDownloadFileTask_PHOTO");
							showProgressWheel(false, "");
							isUpdatingData = false;
						}
					}, null, null);
		} else {
			dataCancelDialog = showChoiceDialog(this,
					getString(R.string.recoverring_tip),
					getString(R.string.tip_cancel_upload), null,
					new WindowListener() {
						@Override
						public void onDismiss() {
							// Checked again on confirm, since the upload may have passed 98% while
							// the dialog was open.
							if (isUpdatingData
									&& (curUpdatingDataType == TYPE_UPLOADING)
									&& (curUploadProgress > 98)) {
								showToast(R.string.tip_upload_not_cancel, true);
								return;
							}
							TaskManager.getInstance().dropTaskQueue(
									"MyCloudFileUploadTask_PHOTO");
							showProgressWheel(false, "");
							isUpdatingData = false;
						}
					}, null, null);
		}

	}

	/**
	 * Does nothing unless isUpdatingData is true, so callers set that flag before showing the
	 * wheel. Hiding also clears it, and the menu buttons are disabled while the wheel shows.
	 */
	private void showProgressWheel(boolean isVisible, String text) {
		if (isUpdatingData) {
			if (!isVisible) {
				isUpdatingData = false;
			}
			progressWaitting.setVisibility(isVisible ? View.VISIBLE
					: View.INVISIBLE);
			if (isVisible) {
				progress.setText(text);
			}
			setCloudMenuEnable(!isVisible);
		}
	}

	/**
	 * 不关闭dialog的rethink
	 * 
	 * @param dialog
	 */
	public void keepDialog(DialogInterface dialog) {
		// Sets the dialog's mShowing field, found on the superclass, to false so the dismiss that
		// follows a button click returns early and the dialog stays up. Reflection errors are only
		// printed.
		try {
			Field mShowField = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowField.setAccessible(true);
			mShowField.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the dialog's showing flag so that it can be dismissed again.
	 * 
	 * @param dialog
	 */
	public void closeDialog(DialogInterface dialog) {
		// Must run before any dismiss of a dialog held open by keepDialog. Like keepDialog, it
		// expects mShowing on the direct superclass of the dialog's class.
		try {
			Field mShowField = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowField.setAccessible(true);
			mShowField.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared mark on every entry with this id; null or empty ids are ignored.
	 */
	@Override
	public void delShare(String id) {
		if (id != null && !"".equals(id)) {
			int dataSize = curData.size();
			for (int i = 0; i < dataSize; i++) {
				SpaceFile file = curData.get(i);
				String tmpId = file.getId();
				if (id.equals(tmpId)) {
					curData.get(i).setShare(false);
					updataListView();
				}
			}
		}
	}

	/**
	 * Hides the camera preview and frees its bitmap.
	 */
	private void quitShowPhotoByCamera() {
		photoView.setVisibility(View.GONE);
		// The view lets go of the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		photoImg.setImageBitmap(null);
		receleBitmap(cameraBitmap);
		cameraBitmap = null;
		isCameraView = false;
	}

	/**
	 * Recycles every thumbnail in curData and clears the reference on each entry.
	 */
	private void receleThumbIcon() {
		for (SpaceFile file : curData) {
			if (file != null) {
				Bitmap bitmap = file.getThumbnailIcon();
				if (bitmap != null) {
					receleBitmap(bitmap);
					bitmap = null;
					file.setThumbnailIcon(bitmap);
				}
			}
		}
	}

	/**
	 * Closes the viewer, drops any queued full-image load and frees the bitmap; the view lets go
	 * of it before recycling.
	 */
	private void quitPhotoBrowse() {
		showWheel(false, 0);
		TaskManager.getInstance().dropTaskQueue(
				"GettingPhotoAlbumPhotoBrowseImgTask");
		photoBrowse.setVisibility(View.GONE);
		photoBrowse.setImageBitmap(null);
		receleBitmap(photoBrowseBitmap);
		photoBrowseBitmap = null;
		isPhotoBrowse = false;
	}

	/**
	 * Accepts null and bitmaps that are already recycled.
	 */
	private void receleBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Formats the current time with the pattern and adds ".jpg"; the result is cached until
	 * openCamera clears it.
	 */
	private String getPhotoNameByTime() {
		if (curPhotoName == null) {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMDDHHssmm");
			curPhotoName = sdf.format(date).toString() + ".jpg";
		}
		return curPhotoName;
	}

	/**
	 * Scales the file in curUpDatingpath to 60dp by 60dp for an uploaded file's grid icon.
	 */
	private Bitmap zoomImg() {
		return ImageHelper.createBitmap(curUpDatingpath, UIUtils.dip2px(this, 60.0f), UIUtils.dip2px(this, 60.0f));
	}

	/**
	 * Scales the camera file to the screen size for the preview.
	 */
	private Bitmap zoomPhotoImg(String url) {
		return ImageHelper.createBitmap(url, PhoneHelper.getHeight(this),
				PhoneHelper.getWidth(this));
	}

	/**
	 * Skipped if the view was not found.
	 */
	private void isShowNoFileView(boolean isShow) {
		if (noFileTip != null) {
			noFileTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Replaces the grid with the offline view and stops the loading bar; the retry button in
	 * onClick reverses this.
	 */
	private void showRetryView() {
		checkNetView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.GONE);
		showDataLoadingBar(false);
	}

	/**
	 * Acts only while the file menu popup is showing.
	 */
	private void setCloudMenuEnable(boolean enable) {
		if (filePopupWindow != null && filePopupWindow.isShowing()
				&& myCloudMenu != null) {
			myCloudMenu.setButtonEnable(enable);
		}
	}

}
