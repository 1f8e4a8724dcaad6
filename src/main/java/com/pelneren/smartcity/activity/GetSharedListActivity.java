/*
 * Lists files shared with the user, one page at a time. onCreate builds the list and loads the
 * first page, and GetShareListTask results arrive in process. process replaces or extends dataList
 * and saves the next-page URL that loading() uses when the list asks for more. Each image file
 * gets an icon task whose bitmap is matched back by URL; icons are recycled in onPause and
 * onDestroy and requested again in onResume. Tapping an item marks it read and opens it, opens it
 * directly, or asks whether to remove a lost share through ShareUpdateTask.
 */
package com.pelneren.smartcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.GetShareListTask;
import com.pelneren.smartcity.task.GettingShareFileIconTask;
import com.pelneren.smartcity.task.ShareUpdateTask;
import com.pelneren.smartcity.ui.GettingSharedItem;
import com.pelneren.smartcity.ui.SubTitlebar;
import com.pelneren.smartcity.ui.adapter.GetShareListAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ErrorTip;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Class: GetSharedListActivity.java
 * 获取共享文件列表UI界面
 * */
public class GetSharedListActivity extends CityActivity	implements
		OnItemClickListener, OnClickListener, ListViewWheelListener
		{
	
	public static final String TAG = "GetSharedListActivity";
	
	SubTitlebar title;
	ListViewWheel listView;
	GetShareListAdapter adapter;
	/**
	 * Each entry is a HashMap holding one ShareFile under the key "shareFile". updateIcon,
	 * releaseIcons, getShareFile, getShareFileIndex and onResume all cast entries on that basis.
	 */
	ArrayList<Map<String, Object>> dataList;
	ArrayList<ShareFile> shareList;
	ResultData resultData;
	ErrorTip error;
	/** 下一页的地址 */
	String nextUrl;
	/** 是否正在加载下一页 */
	boolean isLoadingNext;
	 /** 提示正在读取匹配文件... */
	View sharedLoading;
	/** 正在更新的wheel */
    View waiting;
    Wheel wheel;
	ImageView waitingView;
	
	ArrayList<ShareFile> list;
	String ImageUrl;
	
	AlertDialog shareFileLoseDialog;
	boolean isReaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getting_shared_file_page);
		init();
		// A null URL asks for the first page with the "all" filter.
		loadData(null);
	}

	public void init(){
		title = (SubTitlebar)findViewById(R.id.tip_get_shared_page);
		title.setTitle(R.string.tip_get_shared);
		title.showBackIcon(true);	
		title.setBackOnClickListener(this);
		listView = (ListViewWheel) findViewById(R.id.get_shared_list_view);
		listView.setOnItemClickListener(this);
		listView.setListViewWheelListener(this);
		// The adapter is built on this same list object, so the later clear, add and remove calls
		// show up after notifyDataSetChanged.
		if(dataList==null){
			dataList= new ArrayList<Map<String,Object>>();
		}
		adapter = new GetShareListAdapter(this, dataList, R.layout.getting_shared_file_item);
		listView.setAdapter(adapter);
		sharedLoading = findViewById(R.id.shared_loading_wheel);
		waitingView = (ImageView)findViewById(R.id.rss_waiting_icon);
		setDataWaittingImage();
		waiting = findViewById(R.id.get_share_list_page_waiting);
		wheel = (Wheel) findViewById(R.id.get_share_list_page_wheel);
		error = (ErrorTip) findViewById(R.id.get_share_list_error_tip);
		error.setRetryOnClickListener(this);
		// Without a network the tip with retry is shown, but onCreate still queues the first-page
		// load.
		if (!ClientManager.getInstance().isLinked()) {
			showErrorTip(true, R.string.tip_rss_getItem_noNet, true);
		}
	}
	
	@Override
	public void process(Message msg) {
		// The loading view is hidden for every message type, including icon and share-update
		// results.
		sharedLoading.setVisibility(View.GONE);
		if(msg!=null){
			Bundle bundle = msg.getData();
			int result = bundle.getInt("status");
			if(msg.what==CityHandler.WHAT_GET_SHARE_LIST){
				// A failed next-page request resets the flag and tells the list view that loading
				// ended, so scrolling can trigger loading() again.
				if (result != 0 && isLoadingNext) {
					isLoadingNext = false;
					listView.loadingFinish();
				}
				if(result==0){
					ResultData datas = bundle.getParcelable("data");
					// A null result shows the no-shares tip, but the code goes on to update
					// nextUrl and call appendDatas.
					if (datas.getResult() == null) {
						showErrorTip(true, R.string.tip_no_shared, false);
					}
					// A next-page result is appended to the rows. A first-page result from
					// onCreate or retry clears the list first, so it replaces the rows.
					if(isLoadingNext){
						isLoadingNext = false;
					} else {
						dataList.clear();
						adapter.notifyDataSetChanged();
					}
					nextUrl = datas.getNext();
					MyLogger.logI(TAG, "requestUrl===" + nextUrl);
					appendDatas(datas);
				} else if (result == 9) {
						if (this instanceof CityActivity) {
							showRemindingLginDialog();
					}
				} else {
					showErrorTip(true, R.string.tip_rss_getItem_noNet, true);
				}
			} else if(msg.what==CityHandler.WHAT_GETTING_SHARE_FILE_ICON){
				if (result == 0) {
					Bitmap icon = bundle.getParcelable("data");
					String url = bundle.getString("source");
					ImageUrl = url;
					updateIcon(url, icon);
				}
			} else if(msg.what == CityHandler.WHAT_SHARE_UPDATE){
				if(result == 0){
					String id = bundle.getString("ID");
					String state = bundle.getString("data");
					// "readed" updates the stored state in place. "notice" hides the wheel that
					// the dialog showed and removes the row.
					if(state.equals("readed")){						
						getShareFile(id).setShareState("readed");
					} else if(state.equals("notice")){
						showWheel(false, null);
						dataList.remove(getShareFileIndex(id));
					}
					adapter.notifyDataSetChanged();
				} else {
					// A failed update only hides the wheel and leaves the list unchanged.
					showWheel(false, null);
				}
			}
		}
	}
	
	/**
	 * Stops at the first file whose URL matches, so if two files share a URL only the first gets
	 * the icon.
	 */
	private void updateIcon(String url, Bitmap icon){
		if(url==null||icon==null)return ;
		if(dataList==null||dataList.size()==0)return;
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = (HashMap<String, Object>) dataList.get(i);
			if(map==null)continue;
			ShareFile file = (ShareFile) map.get("shareFile");
			if(file==null)continue;
			if(url.equals(file.getUrl())){
				file.setIcon(icon);
				adapter.notifyDataSetChanged();
				return ;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(parent==listView){
			GettingSharedItem itemView = (GettingSharedItem) view;
			// State 0 (unread) is marked read on the server and opened, 1 is opened, 2 asks
			// whether to remove the share, and any other state does nothing.
			int state = itemView.getShareFile().getShareState();
			MyLogger.logD(TAG, " === id === " + itemView.getShareFile().getId());
			MyLogger.logD(TAG, " === name === " + itemView.getShareFile().getName());
			MyLogger.logD(TAG, " === url === " + itemView.getShareFile().getUrl());
			MyLogger.logD(TAG, " === user ===" +
					ClientManager.getInstance().getUserID());
			if (state == 0) {
				readyToChangeShareState(itemView.getShareFile().getId(), ClientManager.getInstance().getUserID(), "readed");
				openImage(itemView.getShareFile());
			} else if (state == 1) {
				openImage(itemView.getShareFile());
			} else if (state == 2) {
				setDialogShow(itemView.getShareFile(), position);
			}
		}
	}
	
	public void loadData(String url){
		GetShareListTask t = new GetShareListTask(handler, "all", url, false);
		TaskManager.getInstance().addTask(t);
		sharedLoading.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error and reloads from the first page, which replaces the list once it
		// succeeds.
		if (error!=null && v == error.getRetry()) {
			showErrorTip(false, 0, false);
			loadData(null);
		} else if (v == title.getBackView()) {
			exit();
		}
	}
	
	private void showErrorTip(boolean isVisible, int tip,
			boolean retryIsVisible) {
		if (error != null) {
			error.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			if (isVisible) {
				error.setTip(tip);
				error.showRetry(retryIsVisible);
			}
		}
	}
	
	/**
	 * Two overloads show or hide the waiting wheel, taking its tip as text or as a resource id.
	 */
	private void showWheel(boolean isVisible, String tip) {
		waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible) {
			wheel.setTip(tip);
		}
	}

	private void showWheel(boolean isVisible, int tipResid) {
		waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible) {
			wheel.setTip(tipResid);
		}
	}
	
	@Override
	public boolean loading() {
		boolean isBegin = false;
		// The isLoadingNext guard makes sure only one next-page request is in flight; it is
		// cleared when any 73 result arrives.
		if (nextUrl != null && !"".equals(nextUrl)) {
			// Returns true only when a request was actually queued. A null or empty nextUrl means
			// no more pages, so the list view is told loading is finished and false is returned.
			if (!isLoadingNext) {
				MyLogger.logI(TAG, "request next  is beginning...");
				isLoadingNext = true;
				// Next pages pass a null filter and the saved nextUrl instead of "all".
				TaskManager.getInstance().addTask(new GetShareListTask(handler, null, nextUrl, false));
				isBegin = true;
			}
		} else {
			listView.loadingFinish();
			MyLogger.logI(TAG, "requestUrl is null...");
		}
		return isBegin;
	}

	@Override
	public void listSliding() {
		
	}

	@Override
	public void indexChanged(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	
	private void readyToChangeShareState(String id, String userName, String state){
		MyLogger.logD(TAG, "addTask ShareUpdateTask ... ");
		ShareUpdateTask task = new ShareUpdateTask(handler,
				 id, userName, state);
		TaskManager.getInstance().addTask(task);
	}
	
	private void readyToGetIcon(ShareFile file) {
		if (file == null)
			return;
		// Only names that isImage accepts get an icon task.
		if (!isImage(file.getName())) {
			return;
		}
		GettingShareFileIconTask task = new GettingShareFileIconTask(
				file.getUrl(), file.getName(), handler);
		boolean isFile = CloudManager.getInstance().hasSharedIcon(file);
		// The task is queued under "GettingShareFileIconTask_FILE" when hasSharedIcon reports the
		// icon is held as a file, and under the other name otherwise.
		TaskManager.getInstance().addTask(
				isFile ? "GettingShareFileIconTask_FILE" : "GettingShareFileIconTask",
				task);
	}
	
	public void appendDatas(ResultData list) {
		if (list == null || list.getSize() == 0) {
			return;
		}
		int size = list.getSize();
		for (int i = 0; i < size; i++) {
			ShareFile file = (ShareFile) list.get(i);
			// Only files without an icon yet request one; every file is still added as a row.
			if (file.getIcon()==null) {
				readyToGetIcon(file);
			}
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("shareFile", file);
			dataList.add(map);
			MyLogger.logD(TAG, "datas size  = " + dataList.size());
		}
		adapter.notifyDataSetChanged();
	}
	
	public void releaseIcons(){
		// Returns early on a null or empty list. Each live bitmap is recycled and nulled so the
		// adapter stops drawing it.
		if(dataList==null||(dataList!=null&&dataList.size()==0)){
			return ;
		}
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> it = (HashMap<String, Object>) dataList.get(i);
			if(it==null)continue;
			ShareFile file = (ShareFile) it.get("shareFile");
			Bitmap bitmap = file.getIcon();
			if(bitmap!=null&&!bitmap.isRecycled()){
				bitmap.recycle();
				file.setIcon(null);
			}
			
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		releaseIcons();
		super.onDestroy();
	}
	
	public void openImage(ShareFile file) {
		Intent intent = new Intent(this, DownloadSharedImageActivity.class);
		intent.putExtra("text", file.getName());
		intent.putExtra("ID", file.getSize());
		intent.putExtra("source", file.getUrl());
		startActivity(intent);
	}
	
	public void setDialogShow(final ShareFile file, int index){

		// A new dialog is built on each call and kept in the field so both button listeners can
		// dismiss it.
		shareFileLoseDialog = new AlertDialog.Builder(this).create();
		shareFileLoseDialog.setCanceledOnTouchOutside(false);
		shareFileLoseDialog.setTitle(getText(R.string.tip_net_dlg_title));
		shareFileLoseDialog.setMessage(getText(R.string.tip_cloud_delete_share_item));
		shareFileLoseDialog.setButton(AlertDialog.BUTTON_POSITIVE, getText(R.string.button_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog , int which) {
						// The wheel shown here is hidden in process when the WHAT_SHARE_UPDATE
						// result arrives, whether it succeeds or fails.
						showWheel(true, R.string.tip_handling);
						readyToChangeShareState(file.getId(), ClientManager.getInstance().getUserID(), "notice");
						shareFileLoseDialog.dismiss();
					}
				});

		shareFileLoseDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getText(R.string.button_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shareFileLoseDialog.dismiss();
					}
				});
		shareFileLoseDialog.show();
	}
	
	/**
	 * 根据文件名判断文件是否为图片
	 * 
	 * */
	public boolean isImage(String name) {
		boolean isImage = false;
		// A null or empty name is never an image. Otherwise the name is lowercased and checked
		// against each suffix from the end of the array, so "Photo.JPG" matches a lowercase ".jpg"
		// suffix.
		if (!TextUtils.isEmpty(name)) {
			name = name.toLowerCase();
			for (int i = CloudManager.imageSufs.length - 1; i >= 0; i--) {
				if (name.endsWith(CloudManager.imageSufs[i])) {
					isImage = true;
					break;
				}
			}
		}
		return isImage;
	}
	
	/**
	 * Linear search by id that skips null entries and returns the first match, or null when the id
	 * is null or not found.
	 */
	private ShareFile getShareFile(String id){
		if (id == null) {
			return null;
		}
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> it = (HashMap<String, Object>) dataList
					.get(i);
			if (it == null)
				continue;
			ShareFile file = (ShareFile) it.get("shareFile");
			if (file == null)
				continue;
			if (file.getId().equals(id)) {
				return file;
			}
		}
		return null;
	}
	
	/**
	 * Same search as getShareFile, but it returns the row index, or -1 when the id is null, the
	 * list is empty or no row matches.
	 */
	private int getShareFileIndex(String id){
		if (id == null) {
			return -1;
		}
		if (dataList == null || dataList.size() == 0) {
			return -1;
		}
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> it = (HashMap<String, Object>) dataList
					.get(i);
			if (it == null)
				continue;
			ShareFile file = (ShareFile) it.get("shareFile");
			if (file == null)
				continue;
			if (file.getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}
	
	public void setDataWaittingImage() {
		waitingView.setImageBitmap(SkinManager.getInstance()
				.getDataWaittingImage());
	}
	
	@Override
	protected void onResume() {
		System.out.println(" === do onResume === ");
		super.onResume();
		// Icons are requested for every row on each resume because onPause recycled them.
		if(dataList != null && dataList.size() != 0){
			int size = dataList.size();
			for(int i = 0; i < size; i++){
				HashMap<String, Object> map = (HashMap<String, Object>)dataList.get(i);
				if(map == null) continue;
				ShareFile file = (ShareFile) map.get("shareFile");
				readyToGetIcon(file);
			}
		}
	}
	
	@Override
	protected void onPause() {
		System.out.println(" === do onPause === ");
		super.onPause();
		// Bitmaps are released on every pause so hidden rows don't keep them in memory until
		// onResume fetches them again.
		releaseIcons();
	}
	
}
