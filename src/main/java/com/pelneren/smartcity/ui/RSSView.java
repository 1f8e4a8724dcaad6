/*
 * Shows the user's RSS subscriptions as a two-column grid of cells inside a drag-enabled
 * workspace, and handles opening, reordering, deleting and adding them. loadData queues
 * GettingChiefRSSesTask, whose reply comes back through mHandler into process(), which rebuilds
 * rssList and one cell per entry. Icon tasks are then queued per RSS, and their replies are
 * written back by setIcon. Index i in rssList must match child i of mWorkspace; the loops that
 * walk the workspace stop one short of its child count, leaving the last child untouched.
 * Long-click enters edit mode (isDrag) and exitDrag leaves it. hideNotify saves the cell order and
 * recycles icons.
 */
package com.pelneren.smartcity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.RssAddActivity;
import com.pelneren.smartcity.activity.RssItemListActivity;
import com.pelneren.smartcity.activity.SettingActivity;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.message.RSSStatusProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.GettingChiefRSSesTask;
import com.pelneren.smartcity.task.GettingRSSContentIconTask;
import com.pelneren.smartcity.task.OfflineDownloadService;
import com.pelneren.smartcity.task.UpdatingLocalRSSesTask;
import com.pelneren.smartcity.task.UpdatingUserRssConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.ui.BackKeyKeeper;
import com.pelneren.ui.MenuReformer;
import com.pelneren.ui.TouchEventListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.WaitingController;
import com.pelneren.ui.drag.CellInfo;
import com.pelneren.ui.drag.DragController;
import com.pelneren.ui.drag.DragLayer;
import com.pelneren.ui.drag.DragSource;
import com.pelneren.ui.drag.WorkSpace;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Default RSS view <code>R.layout.rss_view</code>. implements the rss list
 * window of main activity.<br/>
 * <p>
 * Components:<br/>
 * 1. Main list R.id.rss_workspace: load and display rsses<br/>
 * 2. Add entrance R.id.rss_add_cell: opens <code>RssAddActivity</code><br/>
 * <p>
 * GettingChiefRSSesTask will load data
 * 
 */
public class RSSView extends LinearLayout implements ViewNotifier,
		TitlebarReformer, View.OnClickListener, DragController.DragListener,
		View.OnLongClickListener, MessageProcessor, RSSStatusProcessor,
		MenuReformer, BackKeyKeeper {
	private static String TAG = "RSSView";
	Context mContext;
	/**
	 * IDs in display order, rebuilt by updateUnfixedRSSList on a background thread in hideNotify
	 * and passed to UpdatingLocalRSSesTask.
	 */
	ArrayList<String> unfixedRSSList; 
	/** handler to process message of tasks */
	CityHandler mHandler;
	/** load the rss data from local or server by task 'GettingChiefRSSesTask' */
	ArrayList<RSS> rssList;

	/** order(pos) == index in workspace */
	WorkSpace mWorkspace;
	/**
	 * One controller shared by mDragLayer and mWorkspace; setupViews wires all three together.
	 */
	DragController mDragController;
	DragLayer mDragLayer;
	ScrollView mScrollView;
	/**
	 * Cell last long-pressed; onDragEnd reads its tag, so onDragEnd relies on onLongClick having
	 * set it first.
	 */
	View mDragView;
	View mCellAddView;

	/**
	 * Coordinates of the previous ACTION_MOVE seen by dispatchTouchEvent, used to get per-move
	 * deltas.
	 */
	int lastMoveX;
	int lastMoveY;
	/**
	 * Edit-mode flag, set by onLongClick on a regular cell and cleared only by exitDrag; while
	 * set, taps leave edit mode instead of opening a feed.
	 */
	boolean isDrag;

	/**
	 * Stores whether icons should load once data arrives and marks data as not loaded; the reply
	 * reaches process() through mHandler, which sets dataIsLoaded again whatever the status.
	 */
	public void loadData(boolean isPictured){
		this.isPictured = isPictured;
		dataIsLoaded = false;
		GettingChiefRSSesTask task = new GettingChiefRSSesTask(mHandler);
		TaskManager.getInstance().addTask(task);
	}
	
	public boolean dataIsLoaded(){
		return dataIsLoaded;
	}
	
	/**
	 * Inflation must come before setupViews, which looks up the inflated children; mHandler is
	 * created last and must exist before loadData is called.
	 */
	public RSSView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater l = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.rss_view, this);
		isDrag = false;
		images = new ArrayList<Bitmap>();
		mContext = context;
		setupViews();
		getRSSOptions();
		mHandler = new CityHandler(this);
	
	}

	/**
	 * Read once in the constructor; showNotify and startOfflineDownload use this reference.
	 */
	RSSOptions rssOptionss;
	private void getRSSOptions() {
		rssOptionss = RSSManager.getInstance().getRSSOptions();
	}

	boolean dataIsLoaded;
	boolean isPictured;
	/**
	 * The first call after loadData(false) loads icons with isUpdatable true and sets isPictured,
	 * so later calls pass false. Example: loadData(false), showNotify, showNotify gives true, then
	 * false. The mobile-data warning appears only when linked on mobile data, options ask for
	 * pictures, neither dialog button has been pressed (dogetImage false), and neither
	 * ClientManager nor this view has shown it yet.
	 */
	@Override
	public void showNotify() {
		MyLogger.logD(TAG, "RSSView showNotify");
		boolean isUpdatable = false;
		if(!isPictured){
			isUpdatable = true;
			isPictured = true;
		}
		loadIcons(rssList, isUpdatable);
		if(ClientManager.getInstance().isLinked() && PhoneHelper.isMobileAvailable(mContext)
	            && rssOptionss.isPictured() && !RSSManager.dogetImage && !ClientManager.getInstance().gprsDialogIsShowed()
	            && !isShowGprsDialog){
			gprsDialog();
			ClientManager.getInstance().setGprsDialogIsShowed(true);
		}
	}

	/**
	 * Leaves edit mode first so delete buttons are hidden and homeListener is told; the order is
	 * then collected on an ExecuterPool thread, where any Exception or Error is printed and
	 * swallowed. releaseIcons runs right away on the calling thread without waiting for that task.
	 */
	@Override
	public void hideNotify() {
		MyLogger.logD(TAG, "RSSView hideNotify");
		if (isDrag) {
			exitDrag();
		}
		ExecuterPool.run(new Runnable() {
			@Override
			public void run() {
				try {
					updateUnfixedRSSList();
					UpdatingLocalRSSesTask task = new UpdatingLocalRSSesTask(
							unfixedRSSList);
					TaskManager.getInstance().addTask(task);
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
		});
		releaseIcons();
	}

	@Override
	public void reset() {
		clear();
	}

	/**
	 * Empties cells, icons and the list, in that order.
	 */
	private void clear() {
		clearCellViews();
		releaseIcons();
		if (rssList != null) {
			rssList.clear();
		}
	}

	/**
	 * The add cell opens RssAddActivity even in edit mode. Outside edit mode a tap on the
	 * workspace background is ignored, and a cell tap opens RssItemListActivity with the RSS as
	 * the "data" extra. In edit mode any other tap, background included, leaves edit mode.
	 */
	@Override
	public void onClick(View v) {
		if (v == mCellAddView) {
			// 点击新增项.
			mContext.startActivity(new Intent(mContext, RssAddActivity.class));
		} else if (!isDrag) {
			if (v == mWorkspace) {
				return;
			}
			Intent intent = new Intent(mContext, RssItemListActivity.class);
			CellInfo cur = (CellInfo) v.getTag();
			// The cell's view position doubles as its rssList index, which holds only while list
			// and workspace stay aligned.
			RSS rss = rssList.get(cur.getViewPos());
			intent.putExtra("data", rss);
			mContext.startActivity(intent);
		} else {// edit mode
			exitDrag();
		}
	}

	/**
	 * Move events are claimed first, even on the add cell, so touchEventListener must already be
	 * set. For a regular cell this enters edit mode, shows every delete button, hides the add
	 * cell, notifies homeListener, and starts dragging. It returns true to consume the press; a
	 * long press on the add cell returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		boolean result = false;
		touchEventListener.moveEventOccupied();
		if (v != mCellAddView) {
			isDrag = true;
			showDeleteButton();
			mCellAddView.setVisibility(View.GONE);
			if (homeListener != null){
				homeListener.edit(0);
			}
			// setupViews disabled haptics on the workspace, so the flag is needed to make this
			// vibration happen anyway.
			mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			ImageButton btn = (ImageButton) v.findViewById(R.id.cell_del);
			// The dragged cell's own delete button is hidden while it moves; onDragEnd shows it
			// again.
			btn.setVisibility(View.GONE);
			mWorkspace.startDrag(v);
			mDragView = v;
			result = true;
		}
		return result;
	}

	@Override
	public void reform(Titlebar titleBar) {
		if (titleBar != null) {
			titleBar.setMode(0);

		}
	}

	/** edit listener */
	HomeListener homeListener;

	public void setHomeListener(HomeListener homeListener) {
		this.homeListener = homeListener;
	}

	public HomeListener getHomeListener() {
		return homeListener;
	}

	/**
	 * Nothing to do here; onLongClick has already set up edit mode.
	 */
	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	/**
	 * A null RSS counts as not fixed; otherwise RSSManager decides by ID.
	 */
	private boolean isFixed(RSS rss) {
		return rss == null ? false : RSSManager.getInstance().isFixedRSS(
				rss.getID());
	}

	/**
	 * Restores the delete button hidden in onLongClick and releases move events. Fixed cells were
	 * created with moving disabled, so dragging one ends with a toast saying it cannot move.
	 */
	@Override
	public void onDragEnd() {
		((ImageButton) mDragView.findViewById(R.id.cell_del))
				.setVisibility(View.VISIBLE);
		touchEventListener.moveEventReleased();
		CellInfo cell = (CellInfo) mDragView.getTag();
		RSS infoRss = (RSS) cell.getObject();
		if (isFixed(infoRss)) {
			CityActivity.showToast(mContext, true, R.string.tip_fix_no_move);
		}
	}

	/**
	 * An ACTION_UP that reaches this view in edit mode (a release away from the cells) leaves edit
	 * mode; the event still goes to super.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP) {
			if (isDrag) {
				exitDrag();
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Outside edit mode a finger lift releases move events. On each move, a mostly vertical step
	 * claims them. Example: last (100,200), now (104,180) gives deltaX -4 and deltaY 20; 4 < 20,
	 * so the move is claimed. lastMoveX/Y change only on ACTION_MOVE, so the first move of a
	 * gesture is compared with the last point of the previous one.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float TouchX = ev.getX();
		float TouchY = ev.getY();

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!isDrag) {
				touchEventListener.moveEventReleased();
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			int deltaX = (int) (lastMoveX - TouchX);
			int deltaY = (int) (lastMoveY - TouchY);

			if (Math.abs(deltaX) < Math.abs(deltaY)) {
				touchEventListener.moveEventOccupied();
			}
			lastMoveX = (int) TouchX;
			lastMoveY = (int) TouchY;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The workspace is the only drop target and also scrolls for the controller; this view
	 * receives drag start and end. The workspace gets this click listener so onClick can treat
	 * background taps as leaving edit mode.
	 */
	private void setupViews() {
		mDragController = new DragController(mContext);
		mDragLayer = (DragLayer) findViewById(R.id.rss_drag_layer);
		mWorkspace = (WorkSpace) findViewById(R.id.rss_workspace);
		mScrollView = (ScrollView) findViewById(R.id.rss_scroll_view);
		mCellAddView = (View) findViewById(R.id.rss_add_cell);

		mDragLayer.setDragController(mDragController);
		mWorkspace.setDragController(mDragController);
		mWorkspace.setHapticFeedbackEnabled(false);
		mWorkspace.setScrollView(mScrollView);
		mDragController.setDragScoller(mWorkspace);
		mDragController.setScrollView(mScrollView);
		mDragController.addDropTarget(mWorkspace);
		mDragController.setDragListener(this);

		mWorkspace.setOnClickListener(this);
		mCellAddView.setOnClickListener(this);

		// Grid of 2 cells per row, each 150 by 130, values passed to WorkSpace as they are.
		mWorkspace.setChildCountInRow(2);
		mWorkspace.setChildWidth(150);
		mWorkspace.setChildHeight(130);
	}

	/**
	 * A null list adds nothing. Entry i goes to workspace index i so cell order matches list
	 * order, then the add cell is shown.
	 */
	private void addViews(ArrayList<RSS> rssList) {
		if (rssList == null) {
			return;
		}
		int size = rssList.size();

		for (int i = 0; i < size; i++) {
			RSS cur = rssList.get(i);
			addCellView(cur, i);
		}
		mCellAddView.setVisibility(View.VISIBLE);
	}

	/**
	 * CellInfo in the tag links the view to its RSS; fixed feeds get moving disabled so the drag
	 * code will not move them. rssAdded passes the current list size as pos, placing the new cell
	 * after the existing ones.
	 */
	private void addCellView(RSS rss, int pos) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.cell_layer, null);
		setupCellView(view, rss);
		view.setOnClickListener(this);
		CellInfo info = new CellInfo();
		if (isFixed(rss)) {
			MyLogger.logI(TAG, "the rss is fixed! rss id = " + rss.getID());
			info.setMovingEnable(false);
		} else {
			info.setMovingEnable(true);
			MyLogger.logI(TAG, "the rss id = " + rss.getID());
		}
		view.setOnLongClickListener(this);
		info.setObject(rss);
		info.setView(view);
		view.setTag(info);
		setDeleteListener(view);
		mWorkspace.addView(view, pos);
	}
	
	/**
	 * Shows the trimmed name and the default icon until setIcon replaces it.
	 */
	private void setupCellView(View v, RSS rss){
		TextView textView = (TextView) v.findViewById(R.id.cell_text);
		textView.setText(rss.getName().trim());
		ImageView imageView = (ImageView) v.findViewById(R.id.cell_img);
		imageView.setImageBitmap(RSSManager.getInstance().getDefaultRSSIcon());
	}

	/**
	 * Does nothing when the list is null or empty. Otherwise it removes children from the
	 * second-to-last down to index 0, so removals never shift an index still to be visited.
	 * Example: 5 children removes 3, 2, 1, 0 and keeps the last. It also empties rssList.
	 */
	private void clearCellViews() {
		if (mWorkspace == null || rssList == null || rssList.size() == 0) {
			return;
		}
		mCellAddView.setVisibility(View.GONE);
		int total = mWorkspace.getChildCount();
		for (int i = total - 2; i >= 0; i--) {
			mWorkspace.removeViewAt(i);
		}
		mCellAddView.setVisibility(View.VISIBLE);
		rssList.clear();
	}

	/**
	 * The tag is read when the button is pressed, so the position used is the cell's position at
	 * that moment. Fixed feeds only get a toast. Users whose type is not 1 must be linked, or they
	 * get the offline dialog; type 1 deletes without that check. The cell stays until a successful
	 * DEL reply reaches process().
	 */
	private void setDeleteListener(View view) {
		ImageButton btn = (ImageButton) view.findViewById(R.id.cell_del);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CellInfo cell = (CellInfo) view.getTag();
				int delIndex = cell.getViewPos();
				RSS rss = rssList.get(delIndex);
				if (isFixed(rss)) {
					CityActivity.showToast(mContext, true,
							R.string.tip_rss_delete_frobiden);
					return;
				}
				if (ClientManager.getInstance().getUser().getType() != 1) {
					
					if(ClientManager.getInstance().isLinked()){
						removeRSS(delIndex);
						showWait(R.string.tip_rss_delete_wait);
					}else{
						showNetdelDialog();
					}
					
				} else {
				
					removeRSS(delIndex);
					showWait(R.string.tip_rss_delete_wait);
				}
			}

		});
	}
	
	/**
	 * An outside touch cannot close it; its single button dismisses it.
	 */
	private void showNetdelDialog(){
		netdelDialog = new AlertDialog.Builder(mContext).create();
		netdelDialog.setCanceledOnTouchOutside(false);
		netdelDialog.setTitle(mContext.getString(R.string.noline_del_fail));
		netdelDialog.setMessage(mContext.getString(R.string.sy_noline_del_message));
		netdelDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.button_offline_knowed), new  DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				netdelDialog.dismiss();
			}
		});
		netdelDialog.show();
	}
	
	AlertDialog gprsWarningDialog;
	AlertDialog netdelDialog;
	/**
	 * Set once gprsDialog has run, so showNotify will not show the dialog again from this view.
	 */
	private boolean isShowGprsDialog = false;
	
	/**
	 * Both buttons set RSSManager.dogetImage, which showNotify checks, so after either choice the
	 * warning is not offered again. The positive button also opens SettingActivity.
	 */
	public void gprsDialog(){
		gprsWarningDialog = new AlertDialog.Builder(mContext).create();
		isShowGprsDialog = true;
		gprsWarningDialog.setTitle(mContext.getString(R.string.tip_net_dlg_title));
		gprsWarningDialog.setMessage(mContext.getString(R.string.tip_item_net_tip));
		gprsWarningDialog.setButton(AlertDialog.BUTTON_NEGATIVE, mContext.getString(R.string.tip_cancel), new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gprsWarningDialog.dismiss();
				RSSManager.dogetImage = true;
			}
		});
		gprsWarningDialog.setButton(AlertDialog.BUTTON_POSITIVE, mContext.getString(R.string.title_setting), new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent i = new Intent();
				i.setClass(mContext, SettingActivity.class);
				mContext.startActivity(i);
				RSSManager.dogetImage = true;
			}
		});
		gprsWarningDialog.show();
	}

	/**
	 * Hides the delete button on every child but the last, shows the add cell, clears the flag and
	 * tells homeListener. hideNotify, onClick, onTouchEvent, keepBackKey and onEditFinished all
	 * call it.
	 */
	private void exitDrag() {
		mCellAddView.setVisibility(View.VISIBLE);
		int viewChildCount = mWorkspace.getChildCount() - 1;
		for (int i = 0; i < viewChildCount; i++) {
			View v = mWorkspace.getChildAt(i);
			((ImageButton) v.findViewById(R.id.cell_del))
					.setVisibility(View.GONE);
		}
		isDrag = false;

		if (homeListener != null) {
			homeListener.editFinished(0);
		}
	}

	/**
	 * Queues the server update tagged "DEL", whose reply arrives as WHAT_UPDATING_RSS_CONFIG, and
	 * records a user action with code 9 on its own executer. The list is not changed here.
	 */
	private void removeRSS(int delIndex) {
		RSS rss = rssList.get(delIndex);
		UpdatingUserRssConfigTask task = new UpdatingUserRssConfigTask(
				mHandler, rss, "DEL");
		
		AddingUserActionExecuter ex = new AddingUserActionExecuter(UserAction.getAction(9, 0L, rss.getID(), rss.getName(), null, null, null, null));
		ex.start();
		
		TaskManager.getInstance().addTask(task);
	}
	
	/**
	 * Linear search by ID that returns -1 for a null or empty list or no match; every entry is
	 * expected to have a non-null ID.
	 */
	private int getRSSIndex(String rssID){
		if(rssList == null || rssList.size() == 0){
			return -1;
		}
		int size = rssList.size();
		for(int i = 0; i < size; i++){
			RSS rss = rssList.get(i);
			if(rss.getID().equals(rssID)){
				MyLogger.logI(TAG, "delindex " + i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Fixed feeds still show the button, with a gray background; pressing it only gives the
	 * "forbidden" toast in setDeleteListener.
	 */
	private void showDeleteButton() {
		int viewChildCount = mWorkspace.getChildCount() - 1;
		for (int i = 0; i < viewChildCount; i++) {
			View v = mWorkspace.getChildAt(i);
			CellInfo cell = (CellInfo) v.getTag();
			RSS rss = (RSS) cell.getObject();
			ImageButton btn = (ImageButton) v.findViewById(R.id.cell_del);
			btn.setVisibility(View.VISIBLE);
			if (isFixed(rss)) {
				btn.setBackgroundResource(R.drawable.cell_delete_gray_icon);
			}
		}
	}

	/**
	 * 处理<code>GettingChiefRSSesTask</code>，<code>GettingRSSContentIconTask</code>
	 * , <code>UpdatingUserRssConfigTask</code>发送的消息。
	 * <p>
	 * 是UI操作的<b>主要入口</b>。<br/>
	 * <b>WHAT_GETTING_RSSES</b>: data bundle key: "data" <br/>
	 * <b>WHAT_GETTING_RSS_CONTENT_ICON</b>: data bundle key: "data"(the icon
	 * bitmap) <br/>
	 * <b>WHAT_UPDATING_USER_RSSES_CONFIG</b> <br/>
	 */
	@Override
	public void process(Message msg) {
		// Every reply carries "status"; 0 is success, and 9 in the RSS and config cases opens the
		// login reminder when the context is a CityActivity.
		Bundle bd = msg.getData();
		int statusCode = bd.getInt("status");
		switch (msg.what) {
		case CityHandler.WHAT_GETTING_RSSES:
			MyLogger.logI(TAG,
					"WHAT_GETTING_RSSES StatusCode" + statusCode);
			// The existing list object is kept. clear() removes old cells and entries before the
			// new ones are copied in and views are built.
			if (statusCode == 0) {
				ArrayList<RSS> tmp = bd
						.getParcelableArrayList("data");
				if (rssList == null) {
					rssList = new ArrayList<RSS>();
				}
				clear();
				for (RSS cur : tmp) {
					rssList.add(cur);
				}
				addViews(rssList);
			} else if (statusCode == 9) {
				if (mContext instanceof CityActivity) {
					((CityActivity) mContext).showRemindingLginDialog();
				}
			}
			
			// Reached for every status, so the data counts as loaded and the wait indicator is
			// hidden even after a failure; 1000 is passed to the WaitingController as it is.
			dataIsLoaded = true;
			hideWait(1000);
			if(isPictured){
				loadIcons(rssList, true);
			}
			MyLogger.logD("current time ", "RSSView load data finished");
			break;
		// Replies are matched by "ID". On failure the default content icon is set only if the feed
		// has none yet, so an icon loaded earlier is kept.
		case CityHandler.WHAT_GETTING_RSS_CONTENT_ICON:
			String rssID = bd.getString("ID");
			if (statusCode == 0) {
				Bitmap icon = bd.getParcelable("data");
				setIcon(icon, rssID);
			} else if (getIcon(rssID) == null) {
				// load error
				setIcon(RSSManager.getInstance().getDefaultRSSContentIcon(),
						rssID);
			}
			break;
		// "data" holds the action that was sent. A successful DEL removes the entry and the cell
		// at the same index to keep them aligned, and shows the success toast even if the ID is no
		// longer present.
		case CityHandler.WHAT_UPDATING_RSS_CONFIG:
			String doAction = bd.getString("data");

			if (statusCode == 0) {
				if ("DEL".equals(doAction)) {
					String rssid = bd.getString("ID");
					int delIndex = getRSSIndex(rssid);
					if (delIndex >= 0) {
						rssList.remove(delIndex);
						mWorkspace.removeViewAt(delIndex);
					}
					CityActivity.showToast(mContext, true,
							R.string.tip_rss_delete_success);
				}
			} else if (statusCode == 9) {
				if (mContext instanceof CityActivity) {
					((CityActivity) mContext).showRemindingLginDialog();
				}
			} else {
				if ("DEL".equals(doAction)) {
					CityActivity.showToast(mContext, true,
							R.string.tip_rss_delete_failed);
				}
			}
			// Closes the wait shown by the delete button, whatever the outcome.
			hideWait(0);
			break;
		default:
			break;
		}
	}


	/**
	 * Null icon or ID does nothing. The bitmap is stored on the first RSS with that ID and shown
	 * in the cell at the same index. rssList must be non-null when an icon reply arrives.
	 */
	private void setIcon(Bitmap icon, String rssID) {
		if (icon == null || rssID == null) {
			return;
		}
		int size = rssList.size();
		for (int i = 0; i < size; i++) {
			RSS rss = rssList.get(i);
			if (rss == null) {
				continue;
			}
			if (rssID.equals(rss.getID())) {
				MyLogger.logI(TAG, "get  rssName " + rss.getName() + " id " + rss.getID() + " url " + rss.getIconUrl());
				rss.setContentIcon(icon);
				View view = mWorkspace.getChildAt(i);
				if (view == null) {
					return;
				}
				ImageView imgView = (ImageView) view.findViewById(R.id.cell_img);
				if (imgView == null) {
					return;
				}
				imgView.setImageBitmap(icon);
				return;
			}
		}
	}

	/**
	 * Returns the first matching feed's icon, or null when none matches or the icon was released.
	 */
	private Bitmap getIcon(String rssID) {
		Bitmap result = null;
		if (rssID != null) {
			int size = rssList.size();
			for (int i = 0; i < size; i++) {
				RSS rss = rssList.get(i);
				if (rssID.equals(rss.getID())) {
					result = rss.getContentIcon();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Recycles each feed's own bitmap but skips the two shared default icons, which other cells
	 * may still show. The cell falls back to the default icon, and the reference is cleared, so a
	 * later failed icon reply will set the default icon.
	 */
	private void releaseIcons() {
		if (rssList == null || rssList.size() == 0) {
			return;
		}
		int size = rssList.size();
		for (int i = 0; i < size; i++) {
			RSS rss = rssList.get(i);
			if (rss == null) {
				continue;
			}
			Bitmap icon = rss.getContentIcon();
			if (icon == null) {
				continue;
			}
			if (icon == RSSManager.getInstance().getDefaultRSSIcon()
					|| icon == RSSManager.getInstance()
							.getDefaultRSSContentIcon()) {
				continue;
			}
			if (!icon.isRecycled()) {
				icon.recycle();
			}
			View view = mWorkspace.getChildAt(i);
			if (view != null) {
				ImageView imgView = (ImageView) view.findViewById(R.id.cell_img);
				if (imgView != null) {
					imgView.setImageBitmap(RSSManager.getInstance().getDefaultRSSIcon());
				}
			}
			rss.setContentIcon(null);
		}
	}

	ArrayList<Bitmap> images;
	
	/**
	 * A null or empty list does nothing; null entries are skipped.
	 */
	private void loadIcons(ArrayList<RSS> rsses, boolean isUpdatable) {
		MyLogger.logD(TAG, "load rss icons");
		if (rsses == null || rsses.size() == 0) {
			return;
		}
		Iterator<RSS> i = rsses.iterator();
		while (i.hasNext()) {
			RSS rss = i.next();
			if (rss == null) {
				continue;
			}
			loadIcon(rss, isUpdatable);
		}
		MyLogger.logD(TAG, "load rss icons finished");
	}

	/**
	 * The task is queued under one of two names, chosen by whether RSSManager already has a stored
	 * icon for this feed. Its result returns as WHAT_GETTING_RSS_CONTENT_ICON.
	 */
	private void loadIcon(RSS rss, boolean isUpdatable) {
		if (rss == null) {
			return;
		}
		MyLogger.logD(TAG, "load rss icon" + rss.getName());
		GettingRSSContentIconTask task = new GettingRSSContentIconTask(rss,
				mHandler, isUpdatable);
		boolean hasFile = RSSManager.getInstance().hasRssContentIcon(rss);
		TaskManager.getInstance()
				.addTask(
						hasFile ? "GettingRSSContentIconTask_FILE"
								: "GettingRSSContentIconTask", task);
		MyLogger.logD(TAG, "load rss icon finished" + rss.getName());
	}

	/**
	 * Does nothing unless the context implements WaitingController; hideWait follows the same
	 * rule.
	 */
	private void showWait(int resId) {
		if (mContext instanceof WaitingController) {
			((WaitingController) mContext).showWaiting(resId);
		}
	}

	private void hideWait(Object stuff) {
		if (mContext instanceof WaitingController) {
			((WaitingController) mContext).hideWaiting(stuff);
		}
	}
	
	/**
	 * Reuses the list and walks every child but the last. Each ID is inserted at its CellInfo pos,
	 * or appended if pos is past the end. Example: A pos 2, B pos 0, C pos 1 gives [A], then
	 * [B,A], then [B,C,A].
	 */
	private void updateUnfixedRSSList(){
		if(unfixedRSSList == null){
			unfixedRSSList = new ArrayList<String>();
		}else{
			unfixedRSSList.clear();
		}
		int viewChildCount = mWorkspace.getChildCount();
		for(int i = 0; i < viewChildCount - 1; i++){
			View child = mWorkspace.getChildAt(i);
			CellInfo info = (CellInfo) child.getTag();
			RSS rss = (RSS)info.getObject();
			int pos = info.getPos();
			if(pos > unfixedRSSList.size()){
				unfixedRSSList.add(rss.getID());
			}else{
				unfixedRSSList.add(pos, rss.getID());
			}
		}
	}

	/**
	 * Ignored if RSSManager does not know the ID, if the list has not loaded yet, or if the ID is
	 * already shown. The cell is added at the old list size before the entry is appended, keeping
	 * index alignment. Its icon is then loaded with updating allowed.
	 */
	@Override
	public void rssAdded(String rssID) {
		RSS rss = RSSManager.getInstance().getRSSByID(rssID);
		if (rss == null) {
			MyLogger.logE(TAG, "rssAdded can not get the rss: " + rssID);
			return;
		}
		if (rssList == null) {
			return;
		}
		Iterator<RSS> i = rssList.iterator();
		while (i.hasNext()) {
			RSS cur = i.next();
			if (cur == null) {
				continue;
			}
			if (rssID.equals(cur.getID())) {// 已存在
				return;
			}
		}
		addCellView(rss, rssList.size());
		rssList.add(rss);
		loadIcon(rss, true);
	}

	/**
	 * Same removal as a successful DEL reply, but with no toast; an unknown ID is ignored.
	 */
	@Override
	public void rssDeleted(String rssID) {
		int delIndex = getRSSIndex(rssID);
		MyLogger.logI(TAG, "rssDeleted rss = " + rssID + ", index = " + delIndex);
		if (delIndex >= 0) {
			rssList.remove(delIndex);
			mWorkspace.removeViewAt(delIndex);
		}
	}

	/**
	 * Handled like any added feed; addCellView checks isFixed to disable moving.
	 */
	@Override
	public void fixRSSAdded(String rssID) {
		MyLogger.logI(TAG, "fixRSSAdded rss = " + rssID);
		rssAdded(rssID);
	}

	/**
	 * Everything is cleared and nothing is reloaded, so the view stays empty until loadData runs
	 * again.
	 */
	@Override
	public void fixRSSesUpdated() {
		reset();
	}

	/**
	 * The menu must contain items with IDs 1, 2 and 3, because findItem results are used without a
	 * null check.
	 */
	@Override
	public void reformMenu(Menu menu) {
		if (menu != null) {
			menu.findItem(1).setVisible(true);
			menu.findItem(2).setVisible(true);
			menu.findItem(3).setVisible(true);
		}
	}

	/**
	 * Null bitmaps are ignored.
	 */
	public void addImage(Bitmap img) {
		if (img != null) {
			images.add(img);
		}
	}

	/**
	 * Used without null checks in onLongClick, onDragEnd and dispatchTouchEvent, so it must be set
	 * before touch input arrives.
	 */
	TouchEventListener touchEventListener;

	public TouchEventListener getTouchEventListener() {
		return touchEventListener;
	}

	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	/**
	 * Back is consumed only to leave edit mode; otherwise it is passed on.
	 */
	@Override
	public boolean keepBackKey() {
		if (isDrag) {
			exitDrag();
			return true;
		}
		return false;
	}

	public void onEditFinished() {
		exitDrag();
	}

	/**
	 * The application context must be a Booter. Without a link there is only a toast. Network
	 * option 1 allows Wi-Fi only: on Wi-Fi the download starts, otherwise notWifiMessage asks
	 * first. Other values start at once. Starting means handing rssList to Booter, starting
	 * OfflineDownloadService and showing the configured max count.
	 */
	public void startOfflineDownload() {
		Context context = getContext();
		Booter rssB = (Booter) context.getApplicationContext();

		if (ClientManager.getInstance().isLinked()) {// 如果有网络
			if (rssOptionss.getNetwork() == 1) {// 如果只允许wifi下才能被下载
				if (PhoneHelper.isWifiAvailable(context)) {// 并且是wifi网络
					// rssList stays null until the first successful load, so it is checked here.
					if (rssList == null || rssList.size() == 0) {
						CityActivity.showToast(mContext, true,
								R.string.tip_rss_noDate_offdown);
					} else {
						rssB.setRssList(rssList);
						Intent intent = new Intent(context,
								OfflineDownloadService.class);
						context.startService(intent);
						RSSOptions opt = RSSManager.getInstance()
								.getRSSOptions();
						CityActivity.showToast(getContext(), true, mContext
								.getString(R.string.tip_start_offlinedownload,
										opt.getMaxCount()));
					}
				} else {// 有网络但不是wifi,提示
					notWifiMessage();
				}
			} else {// 允许移动网络下载，直接下载
				if (rssList == null || rssList.size() == 0) {
					CityActivity.showToast(mContext, true,
							R.string.tip_rss_noDate_offdown);
				} else {
					rssB.setRssList(rssList);
					Intent intent = new Intent(context,
							OfflineDownloadService.class);
					context.startService(intent);
					RSSOptions opt = RSSManager.getInstance().getRSSOptions();
					CityActivity.showToast(getContext(), true, mContext
							.getString(R.string.tip_start_offlinedownload,
									opt.getMaxCount()));
				}
			}
		} else {
			CityActivity.showToast(mContext, true,
					R.string.offdown_no_line_message);
		}
	}

	AlertDialog notWifiDialog;

	/**
	 * The positive button runs the same start steps as startOfflineDownload even though the
	 * network is not Wi-Fi; cancel only dismisses.
	 */
	public void notWifiMessage() {
		notWifiDialog = new AlertDialog.Builder(getContext()).create();
		notWifiDialog.setTitle(getContext().getString(
				R.string.tip_net_dlg_title));
		notWifiDialog.setMessage(getContext().getString(R.string.tip_net_tip));
		notWifiDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getContext().getString(R.string.tip_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						notWifiDialog.dismiss();
					}
				});
		notWifiDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				getContext().getString(R.string.tip_download),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Booter rssD = (Booter) getContext()
								.getApplicationContext();
						if (rssList == null || rssList.size() == 0) {
							CityActivity.showToast(mContext, true,
									R.string.tip_rss_noDate_offdown);
						} else {
							rssD.setRssList(rssList);
							Intent intent = new Intent(getContext(),
									OfflineDownloadService.class);
							getContext().startService(intent);
							RSSOptions opt = RSSManager.getInstance()
									.getRSSOptions();
							CityActivity.showToast(
									getContext(),
									true,
									mContext.getString(
											R.string.tip_start_offlinedownload,
											opt.getMaxCount()));
						}
					}
				});
		notWifiDialog.show();
	}
	
	/**
	 * Drops the drawing cache, then clears cells, icons and the list.
	 */
	public void release(){
		destroyDrawingCache();
		clear();
	}

}
