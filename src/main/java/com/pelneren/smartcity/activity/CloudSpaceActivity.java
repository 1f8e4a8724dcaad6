/*
 * Browses the user's cloud "space" storage as a drill-down file list and runs folder and file
 * operations on it. Each server call is queued on TaskManager as a task holding the CityHandler.
 * Results come back through process(Message), which switches on msg.what and updates curData, the
 * list adapter and the waiting and progress views. Folder navigation uses three parallel stacks
 * (entered directories in tmpList, saved parent listings in tmpLists, scroll positions in
 * tmpFirstVisibleItem) plus urlMap of next-page links per directory; onItemClick pushes onto them
 * and back() pops them. Uploads and downloads pick a path in FileManagerActivity, continue in
 * onActivityResult, and share the isUpdatingData and curUpdatingDataType state with the progress
 * wheel and the cancel and retry dialogs.
 */
package com.pelneren.smartcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.data.SpaceSize;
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
import com.pelneren.smartcity.task.GetRootDirTask;
import com.pelneren.smartcity.task.MyCloudDownloadFileTask;
import com.pelneren.smartcity.task.MyCloudFileUploadTask;
import com.pelneren.smartcity.task.NameUpdateTask;
import com.pelneren.smartcity.ui.MyCloudMenu;
import com.pelneren.smartcity.ui.MyCloudMenuListener;
import com.pelneren.smartcity.ui.MyCloudTitleBar;
import com.pelneren.smartcity.ui.MyCloudTitleBarListener;
import com.pelneren.smartcity.ui.ProgressWheel;
import com.pelneren.smartcity.ui.adapter.CloudSpaceListAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.Wheel;
import com.pelneren.ui.WindowListener;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class CloudSpaceActivity extends CityActivity implements
		MyCloudTitleBarListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, MyCloudMenuListener,
		ListViewWheelListener, MyCloudFileStatusProcessor,
		View.OnClickListener {
	/**
	 * Log tag for every MyLogger call in this activity.
	 */
	private static final String TAG = "CloudSpaceActivity";

	/**
	 * Values stored in curUpdatingDataType. The cancel and error dialogs read them to choose
	 * between the download and upload task queues.
	 */
	public static final int TYPE_DOWNLOADING = 0;
	public static final int TYPE_UPLOADING = 1;

	// ///////////////////////////////////////
	// common data
	ProgressWheel progress;
	Wheel wheel;
	MyCloudTitleBar titleBar;
	AlertDialog createDirDialog;
	AlertDialog downloadPathDialog;
	AlertDialog renameDialog;
	AlertDialog dirMenu;
	AlertDialog delDialog;
	AlertDialog dataCancelDialog;
	PopupWindow filePopupWindow;

	ListViewWheel listView;
	MyCloudMenu myCloudMenu;
	CloudSpaceListAdapter adapter;
	View noFileTip;
	View waitting;
	View progressWaitting;
	View dataLoadingBar;
	View checkNetView;
	Button noNetRetryBtn;
	// //////////////////////////////////////////
	// data
	ArrayList<SpaceFile> curData;
	/**
	 * Next-page link of each visited directory, keyed by directory id. back() reads the parent's
	 * entry to restore paging; a null value means that directory has no further pages.
	 */
	HashMap<String, String> urlMap;
	/**
	 * Stack of list scroll positions, one pushed per directory entered, so back() can scroll the
	 * restored parent listing to where the user left it.
	 */
	ArrayList<Integer> tmpFirstVisibleItem;

	/**
	 * Breadcrumb stack of entered directories. The top entry is the directory shown, and its id is
	 * the target for paging, uploads and folder creation. Size 1 means the space root, where back
	 * closes the activity.
	 */
	ArrayList<SpaceFile> tmpList;
	/**
	 * Stack of copies of parent listings, one per directory entered, kept in step with tmpList so
	 * back() can show the parent again without a new request.
	 */
	ArrayList<ArrayList<SpaceFile>> tmpLists;
	SpaceFile curDir;
	/**
	 * Paging link for the directory on screen. Null or empty stops loading() from asking for more.
	 */
	String nextUrl;
	CityHandler handler;
	MyCloudFileStatusReceiver receiver;

	/**
	 * Request code passed to startActivityForResult. It equals OPEN_FILE_MANAGER_UPLOAD by value,
	 * but the two are used separately: this one for the result check, the other for the chosen
	 * mode.
	 */
	static final int CLOUD_SPACE = 0x00;
	static final int OPEN_FILE_MANAGER_UPLOAD = 0x00;
	static final int OPEN_FILE_MANAGER_DOWNLOAD = 0x01;
	int openFileManagerType;

	// ////////////////////////////////////////
	// uploadData

	boolean isLoadingNext;// 正在请求加载
	/**
	 * Set while a transfer runs. showProgressWheel does nothing unless it is true, and onKeyDown
	 * ignores back while it is set.
	 */
	boolean isUpdatingData;// 正在下载或上传
	int curUpdatingDataType;// 当前下载类型
	/**
	 * Last upload percentage reported. Above 98 the cancel button refuses to cancel.
	 */
	int curUploadProgress;

	/**
	 * Path of the file being transferred. The retry dialogs reuse it after a failure.
	 */
	String curUpDatingpath;
	/**
	 * File chosen for download, kept here so onActivityResult can start the download once the file
	 * manager returns a path.
	 */
	SpaceFile downFile;

	/**
	 * Only inflates the layout; all state and views are set up in init(), which needs the layout
	 * already in place.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_space);
		init();
	}

	/**
	 * Redraws the list after any curData change. It hides the empty-folder tip when entries exist
	 * but never shows it; callers that can leave the list empty do that themselves.
	 */
	private void updataListView() {
		if (adapter != null) {
			MyLogger.logD(TAG, " updataListView ");
			adapter.notifyDataSetChanged();

		}
		if (curData.size() != 0) {
			isShowNoFileView(false);
		}
	}

	/*
	 * 加载更多
	 */
	private void addData(ResultData data, String id) {
		// Adds one page of listing results, but only if the id matches the directory on top of
		// tmpList. A late reply for a folder the user has already left is dropped. The literal
		// string "null" as the next link is treated as no further pages.
		if (data != null) {
			String curId = tmpList.get(tmpList.size() - 1).getId();
			if (id.equals(curId)) {// 同一目录才更新
				ArrayList<SpaceFile> list = (ArrayList<SpaceFile>) data
						.getResult();
				String url = data.getNext();
				if ("null".equals(url)) {
					url = null;
				}
				// Saved per directory as well as in nextUrl, so paging can resume after navigating
				// back to this directory.
				urlMap.put(id, url);
				nextUrl = url;
				if (list != null) {
					for (SpaceFile spaceFile : list) {
						curData.add(spaceFile);
					}
					updataListView();
				} else {
					// A page with no result list only shows the empty tip if nothing was loaded
					// before, so an empty later page does not hide earlier entries.
					if (curData.size() == 0) {
						isShowNoFileView(true);
					}
				}
			}
		}
	}

	/*
	 * 检查根目录中的空间目录
	 */
	private void checkRootDir(ArrayList<SpaceFile> list) {

		// Pushes each root entry of type "space" onto tmpList and requests its listing. With one
		// space entry, tmpList holds exactly that space and it becomes the browsable root; with
		// several, only the last pushed passes the id check in addData.
		if (list != null) {
			for (SpaceFile spaceFile : list) {
				if ("space".equals(spaceFile.getType())) {
					tmpList.add(spaceFile);
					getFileByDir(spaceFile.getId(), null);
				}
			}
		}
	}

	/*
	 * 更新新增加的数据
	 */
	private void addData(SpaceFile file) {

		// Inserts at index 0 so a newly uploaded file or created folder appears at the top of the
		// list.
		curData.add(0, file);
		updataListView();

	}

	/**
	 * Receives the result of every queued task. A status of 9 shows the login reminder and skips
	 * all other handling. Otherwise 0 means success, and the error code is read from a different
	 * bundle key per message type ("progress" or "ID").
	 */
	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData();
		int statusCode = bundle.getInt("status");
		if(statusCode==9){
			showRemindingLginDialog();
			return;
		}
		MyLogger.logD(TAG, "msg " + msg.what + " statusCode " + statusCode);
		switch (msg.what) {
		case CityHandler.WHAT_GET_ROOT_DIR:
			// A null list with status 0 shows the retry view. checkRootDir then ignores the null
			// list.
			if (0 == statusCode) {
				ArrayList<SpaceFile> list = (ArrayList<SpaceFile>) bundle
						.getSerializable("data");
				if (list == null) {
					showRetryView();
				}
				checkRootDir(list);

			} else {
				showRetryView();
			}
			break;
		case CityHandler.WHAT_GET_CONTENT_LIST: {
			// Cleared before the status check, so loading() can request the next page even after a
			// failed one.
			isLoadingNext = false;
			showDataLoadingBar(false);
			if (0 == statusCode) {
				ResultData data = bundle.getParcelable("data");
				String id = bundle.getString("ID");
				MyLogger.logD(TAG, "ResultData " + data);
				addData(data, id);
			} else {
				showRetryView();
			}
			break;
		}
		case CityHandler.WHAT_FILE_SIZE_JUDGE: {
			String str = bundle.getString("text");
			int code = bundle.getInt("progress");
			MyLogger.logD(TAG, " process message upload " + str + " code "
					+ code);
			if (0 == statusCode) {
				String name = bundle.getString("ID");
				String path = bundle.getString("source");
				SpaceSize space = bundle.getParcelable("data");
				if (space != null) {
					MyLogger.logD(TAG, " WHAT_FILE_SIZE_JUDGE usedSize "
							+ space.getUsedSize() + " size " + space.getSize());
				}
				// Space check passed; the real upload starts only now, as a fresh upload
				// (isContinue false).
				uploadTask(name, path, false);
			} else {
				showProgressWheel(false, null);
				// Codes -701 and -703 show the not-enough-space tip, -702 and -803 the same-name
				// tip. Any other failure shows the generic tip only if the network check passes.
				if (code == -701 || code == -703) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_space_not_enough),
							null, null);
				} else if (code == -702 || code == -803) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_fail_same_name),
							null, null);
				} else {
					if (isLinkedDialog()) {
						showTipDialog(this, null,
								getString(R.string.tip_upload_fail), null,
								null);
					}
				}
			}
			break;
		}
		case CityHandler.WHAT_FILE_UPLOAD: {
			showProgressWheel(false, "");
			isUpdatingData = false;
			String tip = bundle.getString("text");
			int tmpCode = bundle.getInt("ID");
			MyLogger.logD(TAG, " process message upload " + tip + " code "
					+ tmpCode);
			if (0 == statusCode) {
				// Closes the cancel confirmation if the user opened it while the transfer was
				// finishing, so it cannot act on a transfer that is already done.
				if (dataCancelDialog != null && dataCancelDialog.isShowing()) {
					dataCancelDialog.dismiss();
				}
				SpaceFile file = bundle.getParcelable("data");
				if (file != null) {
					// Updates the space usage held by CloudManager by the new file's size before
					// adding the file to the top of the list.
					CloudManager.getInstance().updateSpaceSize(5, 0,
							file.getSize());
					showToast(R.string.tip_upload_success, true);
					addData(file);
				}
			} else {
				// Same code mapping as the size check, read here from the "ID" key. Other failures
				// offer a retry through showUpdatingErrorDialog.
				if (tmpCode == -701 || tmpCode == -703) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_space_not_enough),
							null, null);
				} else if (tmpCode == -702 || tmpCode == -803) {
					showTipDialog(this, null,
							getString(R.string.tip_upload_fail_same_name),
							null, null);
				} else {

					showUpdatingErrorDialog();
				}
			}
			break;
		}
		case CityHandler.WHAT_DIR_CREATE: {
			showWheel(false, 0);
			if (0 == statusCode) {
				SpaceFile file = bundle.getParcelable("data");
				if (file != null) {
					showToast(R.string.tip_create_success, true);
					addData(file);
				}
			} else {
				showTipDialog(this, null,
						getString(R.string.tip_create_fail), null, null);
			}
			break;
		}
		case CityHandler.WHAT_CONTENT_DELETE: {
			showWheel(false, 0);
			if (0 == statusCode) {
				String id = bundle.getString("ID");

				updataAfterDelFile(id);
				showToast(R.string.tip_del_success, true);
			} else {
				showTipDialog(this, null,
						getString(R.string.tip_rss_fav_delete_failed), null,
						null);
			}
			break;
		}
		case CityHandler.WHAT_NAME_UPDATE: {
			showWheel(false, 0);
			if (0 == statusCode) {
				SpaceFile file = bundle.getParcelable("data");
				if (file != null) {
					showToast(R.string.tip_rename_success, true);
					updataAfterRename(file);
				}
			} else {
				showTipDialog(this, null,
						getString(R.string.tip_rename_fail), null, null);
			}
			break;
		}
		case CityHandler.WHAT_SHARE_FILE: {
			showWheel(false, 0);
			int resultCode = bundle.getInt("progress");
			if (0 == statusCode) {
				String id = bundle.getString("ID");
				updataAfterShare(id);
				showToast(R.string.tip_share_success, true);
			} else {
				// Code -1301 shows the not-registered-user tip; other share failures show the
				// generic share failure tip.
				if (resultCode == -1301) {
					showTipDialog(this, null,
							getString(R.string.tip_share_fail_not_reg_user),
							null, null);
				} else {
					showTipDialog(this, null,
							getString(R.string.tip_share_fail), null, null);
				}
			}
			break;
		}
		case CityHandler.WHAT_MY_CLOUD_DOWNLOAD_FILE:
			showProgressWheel(false, "");
			isUpdatingData = false;
			if (0 == statusCode) {
				if (dataCancelDialog != null && dataCancelDialog.isShowing()) {
					dataCancelDialog.dismiss();
				}
				showToast(R.string.tip_download_success, true);
			} else {

				showUpdatingErrorDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the share flag on the entry with this id and redraws. A null or empty id does
	 * nothing, and an id not in the current listing changes nothing.
	 */
	@Override
	public void delShare(String id) {

		if (id != null && !"".equals(id)) {
			final int size = curData.size();
			for (int i = 0; i < size; i++) {
				String tmpID = curData.get(i).getId();
				if (id.equals(tmpID)) {
					curData.get(i).setShare(false);
					updataListView();
				}
			}
		}

	}

	/*
	 * 共享成功后就更新数据
	 */
	private void updataAfterShare(String id) {
		// Marks the entry as shared after a successful share. If it is already shared it returns
		// at once and skips the redraw.
		if (id != null && !"".equals(id)) {
			final int size = curData.size();
			for (int i = 0; i < size; i++) {
				String tmpID = curData.get(i).getId();
				if (id.equals(tmpID)) {
					if(curData.get(i).isShare()){
						return;
					}
					curData.get(i).setShare(true);
					updataListView();
				}
			}
		}
	}

	/*
	 * 重命名成功后
	 */
	private void updataAfterRename(SpaceFile file) {
		// Replaces the matching entry with the SpaceFile the server returned, so the new name and
		// any other changed fields show up.
		final int size = curData.size();
		for (int i = 0; i < size; i++) {
			final SpaceFile tmpFile = curData.get(i);
			if (file != null && tmpFile.getId().equals(file.getId())) {
				curData.set(i, file);
				updataListView();
			}
		}
	}

	/**
	 * Removes the first entry with this id. The break is needed because the loop bound was cached
	 * before removing, so going on would step past the end of the shrunk list. The space size in
	 * CloudManager is updated and the file menu closed before the empty check.
	 */
	private void updataAfterDelFile(String id) {
		final int size = curData.size();
		for (int i = 0; i < size; i++) {
			final SpaceFile file = curData.get(i);
			if (file != null && id.equals(file.getId())) {
				CloudManager.getInstance().updateSpaceSize(5, 2,
						file.getSize());
				curData.remove(i);
				updataListView();
				hideFileMenu();
				break;
			}
		}
		if (curData.size() == 0) {
			isShowNoFileView(true);
		}

	}

	/**
	 * Creates the navigation stacks and the receiver before any view work, because the listeners
	 * and the first request use them. The receiver registered here is unregistered in onDestroy.
	 * The adapter is built over curData, and every later curData change is followed by
	 * updataListView. The first load runs only when ClientManager reports a link; otherwise the
	 * retry view is shown.
	 */
	private void init() {
		tmpList = new ArrayList<SpaceFile>();
		tmpLists = new ArrayList<ArrayList<SpaceFile>>();
		curData = new ArrayList<SpaceFile>();
		urlMap = new HashMap<String, String>();
		tmpFirstVisibleItem = new ArrayList<Integer>();
		receiver = new MyCloudFileStatusReceiver(this);
		registerReceiver(receiver, new MyCloudFileStatusFilter());
		handler = new CityHandler(this);

		titleBar = (MyCloudTitleBar) findViewById(R.id.cloud_space_titlebar);
		titleBar.setMyCloudTitleBarListener(this);
		titleBar.isShowPhotoButton(false);
		setTitleName();
		noFileTip = findViewById(R.id.cloud_space_no_file);
		dataLoadingBar = findViewById(R.id.cloud_space_loading);
		progressWaitting = findViewById(R.id.cloud_space_progress_waiting);
		progress = (ProgressWheel) findViewById(R.id.cloud_space_progress_wheel);
		progress.setCancelOnClickListener(this);
		checkNetView = findViewById(R.id.cloud_space_no_net_view);
		noNetRetryBtn = (Button) findViewById(R.id.cloud_space_no_net_bn);
		noNetRetryBtn.setOnClickListener(this);

		wheel = (Wheel) findViewById(R.id.cloud_space_wheel);
		waitting = findViewById(R.id.cloud_space_waiting);
		listView = (ListViewWheel) findViewById(R.id.cloud_space_list_view);
		listView.setListViewWheelListener(this);
		adapter = new CloudSpaceListAdapter(this, curData);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		if (isLinked()) {
			getRootDir();
		} else {
			showRetryView();
		}
	}

	private void addTest() {
		SpaceFile f = null;
		f = new SpaceFile();
		f.setName("文件夹");
		f.setDectionary(true);
		f.setShare(true);
		for (int i = 0; i < 15; i++) {
			curData.add(f);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * With fewer than two entries in tmpList the user is at the space root and sees the generic
	 * title; deeper, the title is the current directory's name, or empty if it has none.
	 */
	private void setTitleName() {
		if (titleBar != null) {
			if (tmpList.size() < 2) {
				titleBar.setTitle(getResources().getString(
						R.string.title_cloud_space));
			} else {
				if(tmpList.get(tmpList.size() - 1).getName()!=null){
					titleBar.setTitle(tmpList.get(tmpList.size() - 1).getName());
				}else{
					titleBar.setTitle("");
				}
			}
		}
	}

	/*
	 * 返回上一级的操作
	 */
	private void updataListData(ArrayList<SpaceFile> list) {
		// Restores a saved parent listing during back(). By then back() has already popped
		// tmpList, so setTitleName shows the parent's name, and the matching tmpLists entry is
		// popped here.
		if (list != null) {

			curData.clear();
			for (SpaceFile spaceFile : list) {
				curData.add(spaceFile);
			}
			setTitleName();
			if (tmpLists.size() > 0) {
				tmpLists.remove(tmpLists.size() - 1);
			}
			updataListView();
		}
	}

	/**
	 * Handles the three title-bar buttons. Add and upload first pass the network check with its
	 * error dialog. Back goes up a level inside a folder and closes the activity at the space
	 * root.
	 */
	@Override
	public void onClickButton(View v) {
		if (v == titleBar.getAddButton()) {
			if (!isLinkedDialog()) {
				return;
			}
			showCreateDirDialog();
		}
		if (v == titleBar.getBackButton()) {
			if (tmpList.size() > 1) {
				back();
			} else {
				finish();
			}
		}
		if (v == titleBar.getUploadButton()) {
			if (!isLinkedDialog()) {
				return;
			}
			openFileManager(OPEN_FILE_MANAGER_UPLOAD, "");
		}
	}

	/**
	 * Saves a copy instead of the list itself, because the caller clears curData right after and
	 * would otherwise empty the saved parent listing too.
	 */
	private void addTmpLists(ArrayList<SpaceFile> list) {
		ArrayList<SpaceFile> tmp = new ArrayList<SpaceFile>();
		for (SpaceFile spaceFile : list) {
			tmp.add(spaceFile);
		}
		tmpLists.add(tmp);
	}

	/**
	 * Tapping a folder drills into it; tapping a file selects its row and opens the file action
	 * popup. For a folder the stacks are pushed in this order: directory, scroll position, copy of
	 * the current listing. Then curData is cleared and nextUrl reset, so no stale paging runs
	 * before the new listing arrives.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == listView && curData != null) {
			SpaceFile file = curData.get(position);
			if (file != null) {
				if (file.isDectionary()) {
					listView.loadingFinish();
					tmpList.add(file);
					setTitleName();
					tmpFirstVisibleItem.add(listView.getFirstVisiblePosition());
					addTmpLists(curData);
					curData.clear();
					updataListView();
					nextUrl = null;
					if (isLinked()) {
						getFileByDir(file.getId(), file.getUrl());
					} else {
						showRetryView();
					}
				} else {
					view.setSelected(true);
					initMenu(file);
				}
			}

		}
	}

	/**
	 * Long press opens the rename/delete menu for folders only. Files return false, so the long
	 * press is not consumed.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (parent == listView && curData != null) {
			SpaceFile file = curData.get(position);
			if (file.isDectionary()) {
				showDirMenu(file);
				return true;
			}
		}
		return false;
	}

	/*
	 * 得到根目录
	 */
	private void getRootDir() {
		// Starts the first load. The reply arrives as WHAT_GET_ROOT_DIR and continues in
		// checkRootDir.
		showDataLoadingBar(true);
		GetRootDirTask task = new GetRootDirTask(handler);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Requests a directory listing with the "all" filter. The loading bar is shown only when no
	 * url is given; paging calls from loading() always pass a url and skip it.
	 */
	private void getFileByDir(String id, String url) {
		if (url == null) {
			showDataLoadingBar(true);
		}
		GetContentListTask task = new GetContentListTask(handler, id,
				"all", url);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Also called by the file menu through its listener interface. The wheel disables the menu
	 * buttons until WHAT_NAME_UPDATE hides it again.
	 */
	@Override
	public void renameFile(String name, String id, String type) {
		showWheel(true, R.string.tip_handling);
		NameUpdateTask task = new NameUpdateTask(handler, id, type, name);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	public void delFile(String id, String type) {
		showWheel(true, R.string.tip_handling);
		ContentDeleteTask task = new ContentDeleteTask(handler, id, type);
		TaskManager.getInstance().addTask(task);
	}

	private void createDir(String id, String name) {
		showWheel(true, R.string.tip_handling);
		CreatingDirTask task = new CreatingDirTask(handler, id, name);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Folder actions by item index: 0 renames, 1 deletes, so the order of R.array.cloud_dir_menu
	 * must match. Both actions first pass the network check.
	 */
	private void showDirMenu(final SpaceFile file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CloudSpaceActivity.this);
		builder.setTitle("操作");
		builder.setItems(R.array.cloud_dir_menu, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isLinkedDialog()) {
					return;
				}
				if (which == 0) {
					showRenameDialog(file);
				}
				if (which == 1) {
					showDelDialog(file);
				}
			}
		});
		// create alert dialog
		dirMenu = builder.create();
		dirMenu.setCanceledOnTouchOutside(false);
		dirMenu.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& dirMenu.isShowing()) {
					dirMenu.dismiss();
					return true;
				}
				return false;
			}
		});
		dirMenu.show();

	}
	/*
	 * 重命名对话框
	 */

	private void showRenameDialog(final SpaceFile file) {
		// Only the part before the last dot can be edited; the suffix is added back on OK. For
		// "notes.txt" edited to "memo" the request is renameFile("memo.txt", id, "dir"). Type
		// "dir" is fixed because this dialog is only reached from the folder menu.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.button_rename);
		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View view = factory.inflate(R.layout.dialog_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
		builder.setView(view);
		String name = "";
		String path = "";
		String[] tmp = getNameAndSuffix(file.getName());
		if (tmp != null) {
			name = tmp[0];
			path = tmp[1];
		}
		final String suffix = path;
		edit.setText(name);
		edit.setSelectAllOnFocus(true);
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						String name = edit.getText().toString();
						if (name == null || name.length() == 0) {
							showToast(R.string.tip_file_not_null, true);
							// Marks the dialog as already closed so the dismiss that follows the
							// button press leaves it on screen for the user to correct the name.
							keepDialog(dialog);
							return;
						}
						if (!StringHelper.checkIllegalChar(name)) {
							showToast("不能使用 #￥%&*_+ /<>?:.字符", true);
							keepDialog(dialog);
							return;
						}
						// Resets the flag set by keepDialog so this press and later ones can close
						// the dialog.
						closeDialog(dialog);
						if (file != null) {
							renameFile(name + suffix, file.getId(), "dir");
						}
					}
				});

		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						closeDialog(dialog);
					}
				});
		renameDialog = builder.create();
		renameDialog.setCanceledOnTouchOutside(false);
		renameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				closeDialog(dialog);
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& renameDialog.isShowing()) {
					renameDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		renameDialog.show();
	}

	/**
	 * isUpdatingData is set before uploadProgressUpdate because showProgressWheel ignores calls
	 * while it is false, so the 0% wheel would not appear. The size and path go to
	 * FileSizeJudgeTask, whose reply WHAT_FILE_SIZE_JUDGE goes on to uploadTask.
	 */
	private void checkFileSizeJudge(String name, String path) {

		long size = FileHelper.getFileSize(path);
		isUpdatingData = true;
		uploadProgressUpdate(null, null, 0);
		FileSizeJudgeTask task = new FileSizeJudgeTask(handler, 0, name, size,
				path);
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Uploads into the directory on top of tmpList and does nothing before a directory is loaded.
	 * Names without a dot are refused, since getNameAndSuffix gives an empty suffix for them. The
	 * task goes into the named queue "MyCloudFileUploadTask_SPACE", which the cancel dialog drops.
	 * isContinue is true only from the retry dialog.
	 */
	private void uploadTask(String name, String path, boolean isContinue) {
		if (isLinkedDialog() && tmpList.size() >= 1) {

			if (name != null && path != null) {
				curUpDatingpath = path;
				String tmp = getNameAndSuffix(name)[1];
				if ("".equals(tmp)) {
					showProgressWheel(false, null);
					showToast(R.string.tip_upload_file_fail_no_suffix, true);
					return;
				}
				String id = tmpList.get(tmpList.size() - 1).getId();
				isUpdatingData = true;
				curUpdatingDataType = TYPE_UPLOADING;
				MyCloudFileUploadTask task = new MyCloudFileUploadTask(handler,
						id, name, "space", path, isContinue);
				TaskManager.getInstance().addTask(
						"MyCloudFileUploadTask_SPACE", task);
				uploadProgressUpdate("", "", 0);
			}
		}
	}

	/**
	 * Deletes the folder when the confirmation dialog's listener fires. The result arrives as
	 * WHAT_CONTENT_DELETE and updataAfterDelFile removes the entry.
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
	 * Checks the name the same way as rename and creates the folder under the top of tmpList; if
	 * no directory is loaded yet, OK only closes the dialog.
	 */
	private void showCreateDirDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip_create_dir);
		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View view = factory.inflate(R.layout.dialog_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
		builder.setView(view);

		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

						String name = edit.getText().toString();
						if (name == null || name.length() == 0) {
							showToast(R.string.tip_file_not_null, true);
							keepDialog(dialog);
							return;
						}
						if (!StringHelper.checkIllegalChar(name)) {
							showToast("不能使用 #￥%&*_+ /<>?:.字符", true);
							keepDialog(dialog);
							return;
						}
						closeDialog(dialog);
						if (tmpList.size() != 0) {
							createDir(tmpList.get(tmpList.size() - 1).getId(),
									name);
						}
					}
				});

		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						closeDialog(dialog);
					}
				});
		createDirDialog = builder.create();
		createDirDialog.setCanceledOnTouchOutside(false);
		createDirDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				closeDialog(dialog);
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& createDirDialog.isShowing()) {
					createDirDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		createDirDialog.show();
	}

	/**
	 * Builds a new popup for each tapped file. The empty BitmapDrawable background is the usual
	 * requirement for PopupWindow to close on an outside touch. Closing it redraws the list.
	 */
	private void initMenu(SpaceFile file) {

		myCloudMenu = new MyCloudMenu(this, file, handler);
		myCloudMenu.setListener(this);
		filePopupWindow = new PopupWindow(myCloudMenu,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		filePopupWindow.setFocusable(true);
		filePopupWindow.setOutsideTouchable(true);
		filePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		filePopupWindow.setAnimationStyle(R.style.PopupAnimation);
		filePopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						updataListView();
					}
				});
		filePopupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Also called after a delete succeeds, so the menu for the removed file does not stay open.
	 */
	@Override
	public void hideFileMenu() {
		if (filePopupWindow != null && filePopupWindow.isShowing()) {
			filePopupWindow.dismiss();
		}
	}

	/**
	 * Paging callback from ListViewWheel; it returns whether a request was started. isLoadingNext
	 * blocks a second request until WHAT_GET_CONTENT_LIST clears it. Without a next link the
	 * list's loading state is ended at once.
	 */
	@Override
	public boolean loading() {
		boolean isRquset = false;
		if (nextUrl != null && !"".equals(nextUrl)) {
			if (!isLoadingNext) {
				MyLogger.logI(TAG, "request next  is beginning...");
				isLoadingNext = true;
				getFileByDir(tmpList.get(tmpList.size() - 1).getId(), nextUrl);
				isRquset = true;
			}
		} else {
			listView.loadingFinish();
			MyLogger.logI(TAG, "requestUrl is null...");
		}
		return isRquset;
	}

	@Override
	public void indexChanged(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void listSliding() {

	}

	/**
	 * Opens FileManagerActivity with request code 0. Upload mode only sets the download flag to
	 * false; download mode also passes the suggested file name. openFileManagerType tells
	 * onActivityResult which flow to continue.
	 */
	public void openFileManager(int type, String fileName) {
		openFileManagerType = type;
		Intent intent = new Intent(this, FileManagerActivity.class);
		Class<?> cls = CloudSpaceActivity.class;
		intent.putExtra("class", (java.io.Serializable) cls);
		if (openFileManagerType == OPEN_FILE_MANAGER_UPLOAD) {
			intent.putExtra("isDownLoadTag", false);
		} else {
			intent.putExtra("isDownLoadTag", true);
			intent.putExtra("filename", fileName);
		}
		intent.putExtra("file_type", -1);
		startActivityForResult(intent, 0);
	}

	/**
	 * Continues the chosen flow with the selected "pathname": upload checks space for the file
	 * named after the last "/", download starts for the file saved in downFile.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CLOUD_SPACE && resultCode == RESULT_OK) {
			String path = data.getStringExtra("pathname");
			if (openFileManagerType == OPEN_FILE_MANAGER_UPLOAD) {
				String name = getNameByPath(path);
				checkFileSizeJudge(name, path);
			} else {
				downloadFile(downFile, path);
			}
		}
	}

	public void showDataLoadingBar(boolean isShow) {
		dataLoadingBar.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * The int-resource version also disables the file menu buttons while showing and enables them
	 * when hiding; the String version only changes the waiting view.
	 */
	@Override
	public void showWheel(boolean isShow, int str) {
		setCloudMenuEnable(!isShow);
		waitting.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		if (isShow) {
			wheel.setTip(str);
		}
	}

	private void showWheel(boolean isShow, String str) {

		waitting.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		if (isShow) {
			wheel.setTip(str);
		}
	}

	/**
	 * Does nothing unless a transfer is marked as running. Hiding also clears isUpdatingData, so
	 * calls after a transfer ends are ignored until the next transfer sets it.
	 */
	private void showProgressWheel(boolean isShow, String str) {
		if (isUpdatingData) {
			if (!isShow) {
				isUpdatingData = false;
			}
			progressWaitting.setVisibility(isShow ? View.VISIBLE
					: View.INVISIBLE);
			if (isShow) {
				progress.setText(str);
			}
			setCloudMenuEnable(!isShow);
		}
	}

	@Override
	public void showToast(String msg, boolean isImportant) {
		CityActivity.showToast(this, isImportant, msg);
	}

	@Override
	public void showToast(int resId, boolean isImportant) {
		CityActivity.showToast(this, isImportant, resId);
	}

	/**
	 * Returns the text after the last "/": "/sdcard/a.txt" gives "a.txt". With no "/" the index
	 * becomes 0 and the whole string is returned; null gives "".
	 */
	private String getNameByPath(String path) {
		if (path == null) {
			return "";
		} else {
			return path.substring(path.lastIndexOf("/") + 1, path.length());
		}
	}

	/**
	 * 
	 * @param name
	 * @return 0是文件名1是后缀
	 */
	private String[] getNameAndSuffix(String name) {
		// Splits at the last dot and keeps the dot in the suffix: "report.pdf" gives {"report",
		// ".pdf"}, "a.b.c" gives {"a.b", ".c"}, "readme" gives {"readme", ""}. Null gives null,
		// which callers that index the result must not pass.
		String[] tmp = null;
		if (name == null) {
			tmp = null;
		} else if (name.lastIndexOf(".") == -1) {
			tmp = new String[] { name, "" };
		} else {
			int index = name.lastIndexOf(".");
			tmp = new String[] { name.substring(0, index),
					name.substring(index) };
		}
		return tmp;
	}

	/**
	 * 
	 * @param path
	 * @return 0是路径1是文件名
	 */
	private String[] getPathAndFileName(String path) {
		// Splits at the last "/" and keeps the slash in the second part: "/sdcard/a.txt" gives
		// {"/sdcard", "/a.txt"}. With no "/" the whole path is the first part and the second is
		// empty.
		String[] tmp = null;
		if (path == null) {
			tmp = null;
		} else if (path.lastIndexOf("/") == -1) {
			tmp = new String[] { path, "" };
		} else {
			int index = path.lastIndexOf("/");
			tmp = new String[] { path.substring(0, index),
					path.substring(index) };
		}
		return tmp;
	}

	/**
	 * Works out the target name through FileHelper.getNewName and splits that result again. For
	 * "/sdcard/dl/a.txt" the directory is "/sdcard/dl" and the second part "/a.txt" splits into
	 * name "/a" and suffix ".txt". The final path is kept in curUpDatingpath for a retry, and the
	 * task goes into the named queue the cancel dialog drops.
	 */
	private void downloadFile(SpaceFile file, String path) {
		if (isLinkedDialog()) {
			String fileDir = getPathAndFileName(path)[0];
			String fileNameAll = getPathAndFileName(path)[1];
			String newPath = FileHelper.getNewName(fileDir, fileNameAll);
			fileNameAll = getPathAndFileName(newPath)[1];
			String fileName = getNameAndSuffix(fileNameAll)[0];
			String fileSuffix = getNameAndSuffix(fileNameAll)[1];
			isUpdatingData = true;
			curUpDatingpath = newPath;
			curUpdatingDataType = TYPE_DOWNLOADING;
			MyCloudDownloadFileTask task = new MyCloudDownloadFileTask(handler,
					fileDir, file.getUrl(), fileName, fileSuffix,
					file.getSize(), "space");
			TaskManager.getInstance().addTask(
					"MyCloudDownloadFileTask_SPACE", task);
		}
	}

	/**
	 * Offers the last used download path from CloudManager, or a browse button that opens the file
	 * manager in download mode and closes this dialog. OK appends the file name straight to the
	 * stored path with no separator added, and does nothing when no path is stored.
	 */
	@Override
	public void showDownloadPathDialog(final SpaceFile file) {
		downFile = file;
		MyLogger.logD(TAG, " showDownloadPathDialog ");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.tip_select_path);
		LayoutInflater factory = LayoutInflater.from(this);// 提示框
		final View view = factory.inflate(R.layout.my_cloud_download_dialog,
				null);
		Button btn = (Button) view.findViewById(R.id.my_cloud_download_dialog_img);
		TextView text = (TextView) view
				.findViewById(R.id.my_cloud_download_dialog_path);
		final String path = CloudManager.getInstance().getLastPath();

		/**
		 * 优先使用上次的路径
		 */
		text.setText(path);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFileManager(OPEN_FILE_MANAGER_DOWNLOAD, file.getName());
				downloadPathDialog.dismiss();
			}
		});
		builder.setView(view);
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						if (path != null && !"".equals(path) && file != null) {
							downloadFile(file, path + file.getName());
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
		downloadPathDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_UP
						&& downloadPathDialog.isShowing()) {
					downloadPathDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		downloadPathDialog.show();
	}

	/**
	 * Every progress report goes through showProgressWheel, so it only shows while isUpdatingData
	 * is set. The percentage is also saved for the cancel limit.
	 */
	@Override
	public void uploadProgressUpdate(String path, String name, int progress) {
		curUploadProgress = progress;
		showProgressWheel(true, "正在上传文件..." + progress + "%");
	}

	@Override
	public void downloadProgressUpdate(String name, String path, int progress) {
		showProgressWheel(true, "正在下载文件..." + progress + "%");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * Goes up one level, so tmpList must hold at least two entries. nextUrl is restored from the
	 * parent's urlMap entry before the pop. The saved listing and scroll position are popped after
	 * it, keeping the three stacks the same depth.
	 */
	private void back() {
		String id = tmpList.get(tmpList.size() - 2).getId();
		if (urlMap.containsKey(id)) {
			nextUrl = urlMap.get(id);
		} else {
			nextUrl = null;
		}
		tmpList.remove(tmpList.size() - 1);
		if (tmpLists.size() > 0) {
			updataListData(tmpLists.get(tmpLists.size() - 1));
		}
		if (tmpFirstVisibleItem.size() > 0) {
			listView.setSelection(tmpFirstVisibleItem
					.get(tmpFirstVisibleItem.size() - 1));
			tmpFirstVisibleItem.remove(tmpFirstVisibleItem.size() - 1);
		}

		showDataLoadingBar(false);
	}

	/**
	 * While a transfer runs the back key returns false without reaching super or back(). Inside a
	 * folder it goes up a level; at the root it falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isUpdatingData) {
				return false;
			}
			if (tmpList.size() > 1) {
				back();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Network check that shows an error dialog when offline, using the inherited checkNetwork.
	 * isLinked below asks ClientManager with no dialog.
	 */
	@Override
	public boolean isLinkedDialog() {
		return checkNetwork(true, getString(R.string.recoverring_tip),
				getString(R.string.tip_net_error_dialog), null);
	}

	private boolean isLinked() {
		return ClientManager.getInstance().isLinked() ? true : false;
	}

	/**
	 * The progress cancel button refuses once an upload is above 98%; otherwise it asks for
	 * confirmation. The retry button reloads the root if nothing is loaded yet, else the directory
	 * on top of tmpList, using its stored url.
	 */
	@Override
	public void onClick(View v) {
		if (v == progress.getCancelBtn()) {
			if (isUpdatingData && curUpdatingDataType == TYPE_UPLOADING
					&& curUploadProgress > 98) {
				showToast(R.string.tip_upload_not_cancel, true);
				return;
			}
			showCancelUpDatingDialog();
		}
		if (v == noNetRetryBtn) {
			if (isLinked()) {
				checkNetView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				showDataLoadingBar(true);
				if (tmpList.size() == 0) {
					getRootDir();
				} else {
					SpaceFile file = tmpList.get(tmpList.size() - 1);
					getFileByDir(file.getId(), file.getUrl());
				}
			} else {
				showRetryView();
			}
		}
	}

	/**
	 * Offers a retry for a failed transfer. A download retry drops its queue and downloads again
	 * to curUpDatingpath; an upload retry sends the same path again with isContinue true.
	 */
	private void showUpdatingErrorDialog() {
		if (curUpdatingDataType == TYPE_DOWNLOADING) {
			showChoiceDialog(this, getString(R.string.recoverring_tip),
					getString(R.string.tip_file_download_fail), null,
					new WindowListener() {

						@Override
						public void onDismiss() {
							TaskManager
									.getInstance()
									.dropTaskQueue(
											"MyCloudDownloadFileTask_SPACE");
							if (downFile != null && curUpDatingpath != null) {
								downloadFile(downFile, curUpDatingpath);
							}
						}
					}, null, null);
		} else {
			showChoiceDialog(this, getString(R.string.recoverring_tip),
					getString(R.string.tip_file_upload_fail), null,
					new WindowListener() {
						@Override
						public void onDismiss() {
							if (curUpDatingpath != null) {
								uploadTask(getNameByPath(curUpDatingpath),
										curUpDatingpath, true);
							}
						}
					}, null, null);
		}
	}

	/**
	 * Asks before cancelling and keeps the dialog in dataCancelDialog so a finishing transfer can
	 * close it. Cancelling drops the matching named task queue and hides the progress. The upload
	 * branch checks the 98% limit again because progress may have moved on while the dialog was
	 * open.
	 */
	public void showCancelUpDatingDialog() {
		if (curUpdatingDataType == TYPE_DOWNLOADING) {
			dataCancelDialog = showChoiceDialog(this,
					getString(R.string.recoverring_tip),
					getString(R.string.tip_cancel_download), null,
					new WindowListener() {
						@Override
						public void onDismiss() {
							TaskManager
									.getInstance()
									.dropTaskQueue(
											"MyCloudDownloadFileTask_SPACE");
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
							if (isUpdatingData
									&& curUpdatingDataType == TYPE_UPLOADING
									&& curUploadProgress > 98) {
								showToast(R.string.tip_upload_not_cancel, true);
								return;
							}
							TaskManager
									.getInstance()
									.dropTaskQueue(
											"MyCloudFileUploadTask_SPACE");
							showProgressWheel(false, "");
							isUpdatingData = false;
						}
					}, null, null);
		}
	}

	/**
	 * 保持对话框不关闭
	 */
	public void keepDialog(final DialogInterface dialog) {
		// Uses reflection to set the private mShowing field declared on the dialog's superclass to
		// false. Dialog's dismiss logic reads this flag, so the window stays up after the button
		// handler. Any reflection failure is only printed.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭对话框
	 */
	public void closeDialog(final DialogInterface dialog) {
		// Sets the same mShowing field back to true so the next dismiss closes the dialog. Every
		// path that called keepDialog must call this before the dialog can close.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使对话框可以关闭
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void isShowNoFileView(boolean isShow) {
		if (noFileTip != null) {
			noFileTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Swaps the list for the no-network panel and hides the loading bar; the retry button in
	 * onClick swaps them back.
	 */
	private void showRetryView() {
		checkNetView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		showDataLoadingBar(false);

	}

	/**
	 * Only changes the buttons of a file menu popup that is currently showing; a closed or
	 * never-built menu is left as it is.
	 */
	private void setCloudMenuEnable(boolean isEnable) {
		if (filePopupWindow != null && filePopupWindow.isShowing()) {
			if (myCloudMenu != null) {
				myCloudMenu.setButtonEnable(isEnable);
			}

		}
	}
}
