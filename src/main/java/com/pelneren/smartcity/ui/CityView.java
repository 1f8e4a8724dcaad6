/*
 * Shows the user's plugins as a grid of cells on a drag-and-drop workspace, built from the nested
 * list `list`, where each inner list is one cell: one plugin gives a desk plugin view and two or
 * more give a category folder view. Loading is asynchronous: loadData queues a task with the
 * CityHandler, and the handler's messages come back into process, which rebuilds `list` and the
 * cell views and then queues icon tasks whose bitmaps return the same way. Opening a folder fills
 * a second workspace with that cell's plugins, and a drag in either workspace ends in updatePos,
 * which moves the matching entry in `list`. The status, add, update and delete callbacks keep
 * `list` and the views in step, turning list indexes into view positions through getViewPosByPos.
 * hideNotify sends the current order off on a background executor.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.AddingPluginActivity;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.GetSharedListActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.PluginListActivity;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.message.PluginStatusProcessor;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.GettingChiefPluginsTask;
import com.pelneren.smartcity.task.GettingPluginCategoryIconTask;
import com.pelneren.smartcity.task.GettingPluginIconTask;
import com.pelneren.smartcity.task.executer.ChangingPluginPositionExecuter;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.ui.BackKeyKeeper;
import com.pelneren.ui.MenuReformer;
import com.pelneren.ui.TouchEventListener;
import com.pelneren.ui.UIUtils;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.WaitingController;
import com.pelneren.ui.drag.CellInfo;
import com.pelneren.ui.drag.DragController;
import com.pelneren.ui.drag.DragLayer;
import com.pelneren.ui.drag.DragSource;
import com.pelneren.ui.drag.WorkSpace;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;

public class CityView extends LinearLayout implements ViewNotifier,
		TitlebarReformer, View.OnClickListener, DragController.DragListener, MessageProcessor,
		View.OnLongClickListener, PluginStatusProcessor, BackKeyKeeper,
		MenuReformer, TitlebarListener, HomeFolderListener {

	private static String TAG = "CityView";

	/**
	 * Host context; it is cast to CityActivity, MainActivity or WaitingController only where an
	 * instanceof check or the calling code allows it.
	 */
	Context mContext;

	/**
	 * Drag parts for the open folder, wired by initFolder each time a folder opens.
	 */
	DragController subDragController;
	DragLayer subDragLayer;
	WorkSpace subWorkspace;
	ScrollView subScrollView;
	View subAddView;

	View myfolder;

	/**
	 * Drag parts for the main desk grid, wired once by init from the constructor.
	 */
	DragController mDragController;
	DragLayer mDragLayer;
	WorkSpace mWorkspace;
	ScrollView mScrollView;
	View mCellAddView;
	ImageView newShareRemind;

	/**
	 * The view last long-pressed; onDragEnd reads its CellInfo to learn where it was dropped.
	 */
	View mDragView;

	CityHandler handler;

	private boolean dataIsLoaded;

	boolean isDrag;

	/**
	 * One inner list per desk cell, in grid order; the view at grid position i shows list.get(i),
	 * and a size above 1 makes that cell a folder.
	 */
	ArrayList<ArrayList<Plugin>> list;

	/**
	 * isDrag_sub is edit mode inside the open folder and isFolderOpen says whether the folder
	 * overlay shows; isDrag is edit mode on the desk.
	 */
	boolean isDrag_sub, isFolderOpen;

	boolean isPictrued;

	HomeListener homeListener;

	TouchEventListener touchEventListener;

	/**
	 * Index into list of the folder now open; set by setCurFolderPos and used by updatePos,
	 * pluginStatusUpdated, pluginAdded and pluginDeleted.
	 */
	int curFolderIndex; // record the open folder index

	/**
	 * lastPos is the cell's position when the long press starts and curPos its position after the
	 * drop; updatePos moves the list entry from one to the other.
	 */
	int lastPos, curPos; // the position of drag action

	boolean isInitialising;

	/**
	 * Bitmaps handed in through addImage and recycled together by releaseImages.
	 */
	ArrayList<Bitmap> images;

	/**
	 * Inflates the layout into this view and wires only the desk workspace; the folder workspace
	 * is wired later by openFolder.
	 */
	public CityView(Context context, AttributeSet attr) {
		super(context, attr);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_city, this);

		myfolder = findViewById(R.id.my_city_plugin_folder_sub_layout);
		myfolder.setOnClickListener(this);
		images = new ArrayList<Bitmap>();
		mContext = context;
		list = new ArrayList<ArrayList<Plugin>>();
		handler = new CityHandler(this);

		isDrag = false;

		init();
	}

	/**
	 * Resets the load flags and queues the plugin-list task with the handler, whose messages come
	 * back into process; isPictrued decides whether icons are fetched after the list arrives.
	 */
	public void loadData(boolean isPictrued) {
		this.isPictrued = isPictrued;
		dataIsLoaded = false;
		isInitialising = false;
		GettingChiefPluginsTask action = new GettingChiefPluginsTask(handler);
		TaskManager.getInstance().addTask(action);

	}

	public boolean dataIsLoaded() {
		return dataIsLoaded;
	}

	/**
	 * Receives every handler message; the "status" int is 0 on success, and each case reads its
	 * payload from the bundle under "data".
	 */
	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
		int statusCode = data.getInt("status");
		switch (msg.what) {
		case CityHandler.WHAT_GETTING_LOCAL_PLUGINS:
			MyLogger.logI(TAG, "WHAT_GETTING_LOCAL_PLUGINS StatusCode"
					+ statusCode);
			if (statusCode == 0) {
				ArrayList<ArrayList<Plugin>> tmp = (ArrayList<ArrayList<Plugin>>) data
						.getSerializable("data");
				MyLogger.logI(TAG, "listCount" + tmp.size());
				MyLogger.logD("current time ", "cityView get data "
						+ System.currentTimeMillis());
				// The folder is closed first, because its views index into the list that is about
				// to be replaced.
				quitFolder();

				while (isInitialising == true) {
					MyLogger.logD(TAG, "waiting for initialise!");
				}
				// Marks the rebuild as running until addViews finishes; the loop above waits while
				// another rebuild holds the flag.
				isInitialising = true;
				MyLogger.logD(TAG, "get list finished");
				if (list == null) {
					list = new ArrayList<ArrayList<Plugin>>();
				}
				// Frees old icons and views before the list is emptied, since releaseDeskIcons
				// finds each cell's plugin through the views' tags.
				clear();

				MyLogger.logD("current time ",
						"cityView clear data fininshed "
								+ System.currentTimeMillis());

				for (ArrayList<Plugin> sub : tmp) {
					ArrayList<Plugin> subTmp = new ArrayList<Plugin>();
					for (Plugin plugin : sub) {
						// A type-0 plugin whose status is anything other than 8 is reset to status
						// 0 before it is shown.
						if (plugin.getType() == 0
								&& plugin.getStatus() != 8) {
							plugin.setStatus(0);
						}
						subTmp.add(plugin);
					}
					list.add(subTmp);

				}

				MyLogger.logD("current time ", "cityView add list fininshed "
						+ System.currentTimeMillis());

				addViews(list);
				isInitialising = false;

				MyLogger.logD("current time ", "cityView add data fininshed "
						+ System.currentTimeMillis());
			} else if (statusCode == 9) {
				if (mContext instanceof CityActivity) {
					((CityActivity) mContext).showRemindingLginDialog();
				}
			}
			// Set even when loading failed, so dataIsLoaded reports that an answer arrived, not
			// that it held data.
			dataIsLoaded = true;
			hideWait(1000);
			if (isPictrued) {
				getDeskIcons();
			}
			MyLogger.logD("current time ", "cityView load data finished");

			break;
		case CityHandler.WHAT_UPDATING_PLUGIN_CONFIG:
			if (statusCode == 0) {
				String action = data.getString("data");
				// Only a "DEL" result changes the grid; it removes the plugin named by the "ID"
				// string.
				if ("DEL".equals(action)) {
					String id = data.getString("ID");
					pluginDeleted(id);
				}

			} else if (statusCode == 9) {
				if (mContext instanceof CityActivity) {
					((CityActivity) mContext).showRemindingLginDialog();
				}
			} else {
				CityActivity.showToast(mContext, true,
						R.string.tip_plugin_del_fail);
			}
			hideWait(0);

			break;
		case CityHandler.WHAT_GETTING_PLUGIN_CATEGORY_ICON:

			if (statusCode == 0) {
				// The "source" string is the icon URL, which loadCateIcon and loadPluginIcon match
				// against each cell.
				Bitmap bitmap = data.getParcelable("data");
				String url = data.getString("source");
				loadCateIcon(bitmap, url);
			}

			break;
		case CityHandler.WHAT_GETTING_PLUGIN_ICON:
			if (statusCode == 0) {
				Bitmap bitmap = data.getParcelable("data");
				String url = data.getString("source");
				loadPluginIcon(bitmap, url);

			}

			break;
		case CityHandler.WHAT_RUNNING_PLUGIN:
			hideWait(0);
			// A failed run shows the open-failure toast; the wait indicator is hidden in both
			// cases.
			if (statusCode != 0) {
				hideWait(0);
				CityActivity.showToast(mContext, true,
						R.string.tip_open_fail);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Order matters: icons are recycled through the current views, then all cells except the last
	 * child are removed, then the list is emptied.
	 */
	private void clear() {
		releaseDeskIcons();
		clearCellViews();
		if (list != null)
			list.clear();
	}

	/**
	 * Rebuilds the folder's drag controller and ties it to the folder workspace and scroll view,
	 * with three cells per row at child size 98 by 112 like the desk grid.
	 */
	private void initFolder() {
		subDragController = new DragController(mContext);
		subDragLayer = (DragLayer) findViewById(R.id.my_city_plugin_folder_drag_layer);
		subWorkspace = (WorkSpace) findViewById(R.id.my_city_plugin_folder_workspace);
		subScrollView = (ScrollView) findViewById(R.id.my_city_plugin_folder_scroll_view);
		subAddView = findViewById(R.id.my_city_plugin_folder_add_cell);

		subDragLayer.setDragController(subDragController);
		subWorkspace.setDragController(subDragController);
		subWorkspace.setHapticFeedbackEnabled(false);
		subWorkspace.setScrollView(subScrollView);
		subDragController.setDragScoller(subWorkspace);
		subDragController.setScrollView(subScrollView);
		subDragController.addDropTarget(subWorkspace);
		subDragController.setDragListener(this);
		subWorkspace.setOnClickListener(this);
		subAddView.setOnClickListener(this);

		subWorkspace.setChildCountInRow(3);
		subWorkspace.setChildWidth(98);
		subWorkspace.setChildHeight(112);
	}

	/**
	 * Wires the desk drag layer, workspace and scroll view to one drag controller with this view
	 * as drag listener, and sets three cells per row.
	 */
	private void init() {
		mDragController = new DragController(mContext);
		mDragLayer = (DragLayer) findViewById(R.id.my_city_drag_layer);
		mWorkspace = (WorkSpace) findViewById(R.id.my_city_workspace);
		mScrollView = (ScrollView) findViewById(R.id.my_city_scroll_view);
		mCellAddView = findViewById(R.id.my_city_add_cell);
		newShareRemind = (ImageView) findViewById(R.id.remind_new_share);
		newShareRemind.setOnClickListener(this);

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

		mWorkspace.setChildCountInRow(3);
		mWorkspace.setChildWidth(98);
		mWorkspace.setChildHeight(112);
	}

	/**
	 * A long press on any cell except the two add cells starts a drag in whichever workspace is
	 * showing and returns true to consume the press; on the add cells it returns false.
	 */
	@Override
	public boolean onLongClick(View v) {
		// Claims the move events so the surrounding container does not react while a drag runs.
		touchEventListener.moveEventOccupied();
		if (v != mCellAddView && v != subAddView) {
			if (!isFolderOpen) {
				mWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);

				showDeleteShareButton();
				mWorkspace.startDrag(v);
				CellInfo info = (CellInfo)v.getTag();
				// The cell's grid position before the drag, compared with curPos in updatePos
				// after the drop.
				lastPos = info.getPos();
				MyLogger.logI(TAG, "lastPos "+lastPos + "lastViewPos "+info.getViewPos());
				mDragView = v;
				isDrag = true;
				MyLogger.logI(TAG, "addView onLongClick");
				// The add cell is hidden during desk editing and shown again by exitDrag.
				mCellAddView.setVisibility(View.GONE);
				if (homeListener != null)
					homeListener.edit(1);

			} else {
				subWorkspace.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				showFolderDeleteShareButton();
				CellInfo info = (CellInfo)v.getTag();
				lastPos = info.getPos();
				subWorkspace.startDrag(v);
				mDragView = v;
				isDrag_sub = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * Puts every desk cell into edit mode; child i is taken to show list.get(i), and the last
	 * child is skipped by counting to getChildCount() - 1.
	 */
	private void showDeleteShareButton() {
		int count = mWorkspace.getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			CityItemView v = (CityItemView) mWorkspace.getChildAt(i);
			v.showDelButton();
			// A single-plugin cell gets a share button only when its plugin's type is not 0; a
			// folder cell always gets one.
			if (list.get(i).size() == 1) {
				Plugin p = list.get(i).get(0);
				if (p != null && p.getType() != 0) {
					v.showShareButton();
				}
			} else {
				v.showShareButton();
			}
		}
	}

	/**
	 * Puts the folder cells into edit mode, hides the folder's add cell and shows share only for
	 * plugins whose type is not 0.
	 */
	@Override
	public void showFolderDeleteShareButton() {
		isDrag_sub = true;
		subAddView.setVisibility(View.GONE);
		int count = subWorkspace.getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			CityFolderPluginView v = (CityFolderPluginView) subWorkspace
					.getChildAt(i);
			v.showDelButton();
			if (v.getPlugin().getType() != 0) {
				v.showShareButton();
			}
		}
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {

	}

	/**
	 * Runs after a drop in either workspace: it keeps the dropped view's delete button, reads the
	 * drop position, toasts when the item is a fixed plugin or a folder, and then calls updatePos.
	 */
	@Override
	public void onDragEnd() {
		if (!isFolderOpen) {
			CityItemView v = (CityItemView) mDragView;
			v.showDelButton();
		} else {
			CityFolderPluginView v = (CityFolderPluginView) mDragView;
			v.showDelButton();
		}

		CellInfo info = (CellInfo) mDragView.getTag();
		curPos = info.getPos();
		if (info.getObject() instanceof Plugin) {
			Plugin p = (Plugin) info.getObject();
			if (isFixedPlugin(p.getID())) {
				CityActivity.showToast(mContext, true,
						R.string.tip_fix_no_move);
			}
		} else if (info.getObject() instanceof Category) {
			CityActivity.showToast(mContext, true,
					R.string.tip_folder_no_move);
		}

		updatePos();

	}

	/**
	 * A finger lift on this view itself, outside any child that consumed it, ends desk editing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP){
			if (isDrag) {
				exitDrag();
			}		
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * Last touch position seen by dispatchTouchEvent, used to tell vertical from horizontal
	 * movement.
	 */
	int lastMoveX,lastMoveY;

	/**
	 * Sees every touch before the children do: a lift with no drag and no open folder hands the
	 * move events back, and a move that is more vertical than horizontal claims them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		float x = ev.getX();
		float y = ev.getY();
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (!isDrag && !isDrag_sub && !isFolderOpen) {
				touchEventListener.moveEventReleased();
			}

		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// For example a move from (100, 200) to (105, 230) gives deltaX -5 and deltaY -30, so
			// the gesture counts as vertical and is claimed.
			int deltaX = (int) (lastMoveX - x);
			int deltaY = (int) (lastMoveY - y);
			if (Math.abs(deltaX) < Math.abs(deltaY)) {
				touchEventListener.moveEventOccupied();
			}
			lastMoveX = (int)x;
			lastMoveY = (int)y;
		}
		return super.dispatchTouchEvent(ev);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Adds one folder cell per plugin, in list order, starting at index 0.
	 */
	private void addFolderViews(ArrayList<Plugin> list) {
		if (list == null || list.size() == 0)
			return;
		int count = list.size();
		for (int i = 0; i < count; i++) {
			Plugin plugin = list.get(i);
			addFolderCellView(plugin, i);
		}
	}

	/**
	 * Wraps a plugin in a folder cell whose CellInfo holds the plugin and allows moving only when
	 * the view is not fixed.
	 */
	private void addFolderCellView(Plugin plugin, int index) {
		CityFolderPluginView v = new CityFolderPluginView(mContext, handler,
				plugin);
		CellInfo info = new CellInfo();
		info.setMovingEnable(!v.isFixed);
		v.setOnLongClickListener(CityView.this);
		v.setFolderListener(this);
		info.setObject(plugin);
		info.setView(v);
		v.setTag(info);
		subWorkspace.addView(v, index);
	}

	/**
	 * Adds one desk cell per inner list at the same index, so grid position i matches list.get(i).
	 */
	private void addViews(ArrayList<ArrayList<Plugin>> list) {
		if (list == null || list.size() == 0)
			return;
		int count = list.size();
		for (int i = 0; i < count; i++) {
			ArrayList<Plugin> pluginList = list.get(i);
			addCellView(pluginList, i);
			MyLogger.logI(TAG, "pluginList size   " + pluginList.size());
		}
	}

	/**
	 * A one-plugin list gives a desk plugin view holding the Plugin; a longer list gives a folder
	 * view holding the Category of its first plugin, which can never be moved; an empty list adds
	 * nothing.
	 */
	private void addCellView(ArrayList<Plugin> pluginList, int index) {
		if (pluginList.size() == 1) {
			Plugin plugin = pluginList.get(0);
			CityDeskPluginView v = new CityDeskPluginView(mContext, handler,
					plugin);
			CellInfo info = new CellInfo();
			info.setMovingEnable(!v.isFixed);
			v.setOnLongClickListener(CityView.this);
			v.setFolderListener(this);
			info.setObject(plugin);
			info.setView(v);
			v.setTag(info);
			mWorkspace.addView(v, index);
		} else if (pluginList.size() > 1) {
			Plugin plugin = pluginList.get(0);
			Category cate = getCategoryByID(plugin.getCategory());
			CityCategoryView v = new CityCategoryView(mContext, pluginList);
			v.setFolderListener(this);
			CellInfo info = new CellInfo();
			info.setMovingEnable(false);
			v.setOnLongClickListener(CityView.this);
			info.setObject(cate);
			info.setView(v);
			v.setTag(info);
			mWorkspace.addView(v, index);
		}
	}

	private Category getCategoryByID(String ID) {
		return PluginManager.getInstance().getCategoryByID(ID);
	}

	/**
	 * Called when the view becomes visible; it fetches the desk icons again after hideNotify
	 * released them.
	 */
	@Override
	public void showNotify() {
		MyLogger.logD(TAG, "showNotify");
		getDeskIcons();
	}

	/**
	 * Called when the view is hidden: it ends both edit modes, recycles desk icons and sends the
	 * current cell order to be saved.
	 */
	@Override
	public void hideNotify() {
		MyLogger.logD(TAG, "hideNotify");
		if (isDrag) {
			exitDrag();
		}
		if (isDrag_sub) {
			exitFolderDrag();
		}
		releaseDeskIcons();

		sendPluginPos();
	}

	/**
	 * Recycles each desk cell's icon bitmap, clears it from the Plugin or Category and shows the
	 * default plugin icon, so only the visible desk holds bitmaps.
	 */
	private void releaseDeskIcons() {
		if (list == null || list.size() == 0)
			return;
		int count = list.size();
		for (int i = 0; i < count; i++) {
			CityItemView view = (CityItemView) mWorkspace.getChildAt(i);
			if (view != null) {
				CellInfo info = (CellInfo) view.getTag();
				if (info.getObject() instanceof Plugin) {
					Plugin plugin = (Plugin) info.getObject();
					Bitmap icon = plugin.getIcon();
					if (icon != null && !icon.isRecycled()) {
						icon.recycle();
					}
					plugin.setIcon(null);
				} else if (info.getObject() instanceof Category) {
					Category cate = (Category) info.getObject();
					Bitmap icon = cate.getIcon();
					if (icon != null && !icon.isRecycled()) {
						icon.recycle();
					}
					cate.setIcon(null);
				}
				if (view != null)
					view.setIcon(PluginManager.getInstance()
							.getDefaultPluginIcon());
			}
		}
	}

	@Override
	public void reset() {
		MyLogger.logI(TAG, "CityView Reset");
		clear();
	}

	/**
	 * Removes every workspace child except the last, walking backwards so the indexes still to be
	 * removed do not shift; for 5 children it removes indexes 3, 2, 1 and 0.
	 */
	private void clearCellViews() {
		MyLogger.logI(TAG, "addView clearCellViews");
		mCellAddView.setVisibility(View.GONE);
		int count = mWorkspace.getChildCount();
		for (int i = count - 2; i >= 0; i--) {
			mWorkspace.removeViewAt(i);
		}
		mCellAddView.setVisibility(View.VISIBLE);
	}

	/**
	 * Always removes child 0, once for each child except the last, recycling each plugin's icon on
	 * the way; for 4 children it removes three cells and keeps the last.
	 */
	private void clearFolderViews() {
		if (subWorkspace != null) {
			int count = subWorkspace.getChildCount() - 1;
			for (int i = 0; i < count; i++) {
				CityFolderPluginView v = (CityFolderPluginView) subWorkspace
						.getChildAt(0);
				CellInfo info = (CellInfo) v.getTag();
				Plugin plugin = (Plugin) info.getObject();
				Bitmap icon = plugin.getIcon();
				if (icon != null && !icon.isRecycled()) {
					icon.recycle();
				}
				plugin.setIcon(null);
				v.setIcon(null);
				subWorkspace.removeViewAt(0);
			}
		}
	}

	/**
	 * Clicks are routed by what is showing: the share reminder opens the shared list, an open
	 * folder handles its add cell, ends its edit mode or closes, and on the desk the add cell
	 * opens the add screen while any other click ends editing.
	 */
	@Override
	public void onClick(View view) {
		System.out.println("CityView Onclick " + view);
		if (view != null) {
			MyLogger.logD(TAG, "cur time = " + System.currentTimeMillis());
			MyLogger.logI(TAG, "onclick view " + view);
			if (view == newShareRemind) {
				// open the shared list and remove the new share remind.
				mContext.startActivity(new Intent(mContext,
						GetSharedListActivity.class));
				newShareRemind.setVisibility(View.GONE);
				((MainActivity) mContext).setSharedNoticeGone();
			} else if (isFolderOpen) {
				if (view == subAddView
						&& list.get(curFolderIndex).get(0) != null) {
					Category cate = PluginManager.getInstance()
							.getCategoryByID(
									list.get(curFolderIndex).get(0)
											.getCategory());
					if (cate != null) {
						Intent intent = new Intent(mContext,
								PluginListActivity.class);
						intent.putExtra("data", cate);
						mContext.startActivity(intent);
					}
				} else if (isDrag_sub) {
					exitFolderDrag();
				} else {
					quitFolder();
				}
			} else if (view == mCellAddView) {
				Intent intent = new Intent(mContext, AddingPluginActivity.class);
				mContext.startActivity(intent);
			} else {
				exitDrag();
			}
		}
	}

	/**
	 * Puts the title bar into mode 1 while this view shows.
	 */
	@Override
	public void reform(Titlebar titlebar) {
		if (titlebar != null) {
			titlebar.setMode(1);
		}

	}

	public void setHomeListener(HomeListener homeListener) {
		this.homeListener = homeListener;
	}

	public HomeListener getHomeListener() {
		return homeListener;
	}

	/**
	 * Finds the plugin by ID in every cell and sets its status; a single cell shows it through
	 * setViewStatus, and a folder cell updates its progress display and, when open, the matching
	 * folder view.
	 */
	@Override
	public synchronized void pluginStatusUpdated(String city, String pluginID,
			int status, int progress) {
		int listCount = list.size();
		for (int i = 0; i < listCount; i++) {
			int count = list.get(i).size();
			for (int j = 0; j < count; j++) {
				Plugin p = list.get(i).get(j);
				if (pluginID.equals(p.getID())) {
					list.get(i).get(j).setStatus(status);
					if (list.get(i).size() == 1) {
						// When the cell has no view position yet, the method returns without
						// touching the other cells.
						if (mWorkspace.getViewPosByPos(i) <= -1)
							return;
						CityDeskPluginView v = (CityDeskPluginView) mWorkspace
								.getChildAt(mWorkspace.getViewPosByPos(i));
						setViewStatus(status, v, progress);
					} else {
						CityCategoryView folderView = mWorkspace.getViewPosByPos(i) > -1 ? (CityCategoryView) mWorkspace
								.getChildAt(mWorkspace.getViewPosByPos(i))
								: null;
						// In a folder, status 8 rechecks whether any plugin still shows progress,
						// status 1 starts the folder's progress, and statuses 0, 3, 12 and 13
						// check the paused state.
						if (status == 8) {
							checkProgressView(i);
						} else if (status == 1) {
							if (folderView != null)
								folderView.showProgress(true);
						} else if (status == 0
								|| status == 3
								|| status == 12
								|| status == 13) {
							checkShowPauseProgress(i);
						}
						// Inside the open folder, position j in the folder workspace matches index
						// j of the folder's list.
						if (isFolderOpen && curFolderIndex == i) {
							if (subWorkspace.getViewPosByPos(j) <= -1)
								return;
							CityFolderPluginView v = (CityFolderPluginView) subWorkspace
									.getChildAt(subWorkspace
											.getViewPosByPos(j));
							setViewStatus(status, v, progress);
						}
					}
				}
			}
		}
	}

	// maps a plugin status to the status shown by the cell view
	private void setViewStatus(int status, CityDeskPluginView v, int progress) {
		switch (status) {
		case 0:
			v.setStatus(3);
			break;
		case 1:
			// For status 1 the progress value is passed on each time, while the status is set only
			// when the view is not already at 1.
			if (v.getStatus() != 1)
				v.setStatus(1);
			v.setProgress(progress);
			break;
		case 3:
		case 12:
		case 13:
			v.setStatus(2);
			break;
		case 6:
			v.setStatus(4);
			break;
		case 8:
			v.setStatus(0);
			break;
		}

	}

	/**
	 * A plugin already on the desk only gets its cell highlighted when PluginManager marks it; a
	 * new plugin joins the cell of its category or, when no cell has that category, opens a new
	 * cell at the end.
	 */
	@Override
	public synchronized void pluginAdded(String plugin) {
		if (plugin == null)
			return;
		if (list != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				if (list.get(i).size() == 0)
					continue;
				for (Plugin p : list.get(i)) {
					if (plugin.equals(p.getID())) {
						if (PluginManager.getInstance().isHighLight(PluginManager.getInstance().getPlugin(plugin))) {
							showCateHighLight(i);
						}
						return;
					}

				}
			}
		}
		Plugin p = PluginManager.getInstance().getPlugin(plugin);
		if (p != null) {
			// Same status reset as in process: a type-0 plugin not at status 8 starts at 0.
			if (p.getType() == 0
					&& p.getStatus() != 8)
				p.setStatus(0);
			String cid = p.getCategory();
			int count = list.size();
			boolean addNew = true;
			for (int i = 0; i < count; i++) {
				// A cell's category is the category of its first plugin.
				String category = list.get(i).get(0).getCategory();
				if (cid.equals(category)) {
					addNew = false;
					// Fixed plugins go to the front of the cell, others to the end, and the open
					// folder view gets the same change.
					if (!isFixedPlugin(p.getID())) {
						list.get(i).add(p);
						if (isFolderOpen && i == curFolderIndex) {
							getPluginImage(p);
							addFolderCellView(p, list.get(i).size() - 1);
						}
					} else {
						list.get(i).add(0, p);
						if (isFolderOpen && i == curFolderIndex) {
							getPluginImage(p);
							addFolderCellView(p, 0);
						}
					}
					// Two plugins means this cell has just turned from a single plugin into a
					// folder, so folderCombine replaces its view; above two, only the folder's
					// count and highlight change.
					if (list.get(i).size() == 2) {
						folderCombine(i);
						return;
					} else if (list.get(i).size() > 2) {
						if (mWorkspace.getViewPosByPos(i) > -1) {
							CityCategoryView v = (CityCategoryView) mWorkspace
									.getChildAt(mWorkspace.getViewPosByPos(i));
							if (PluginManager.getInstance().isHighLight(p)){
								v.setHighLight();
							}
							v.setCount(list.get(i).size());
						}
						return;
					}
				}
			}
			// Only the fixed-plugin branch queues an icon fetch for the new cell; both branches
			// add the cell at the end of the grid.
			if (addNew) {

				ArrayList<Plugin> plugins = new ArrayList<Plugin>();
				plugins.add(p);
				if (!isFixedPlugin(p.getID())) {
					list.add(plugins);
					addCellView(plugins, list.size() - 1);
				} else {
					getPluginImage(p);
					list.add(plugins);
					int index = list.size() - 1;
					addCellView(plugins, index);
				}
			}
		}
	}

	/**
	 * Marks every cell entry with this ID as updated and shows the updated badge on its cell when
	 * the cell view's status is 0.
	 */
	@Override
	public void pluginUpdated(String plugin) {
		if (plugin != null && list != null && list.size() != 0) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				int count = list.get(i).size();
				for (int j = 0; j < count; j++) {
					if (plugin.equals(list.get(i).get(j).getID())) {
						list.get(i).get(j).setUpdated(true);
						if (list.get(i).size() > 0) {
							if (mWorkspace.getViewPosByPos(i) > -1) {
								CityItemView v = (CityItemView) mWorkspace
										.getChildAt(mWorkspace
												.getViewPosByPos(i));
								if (v.getStatus() == 0)
									v.showUpdatedView();
							}
						}

					}
				}

			}
		}
	}

	/**
	 * Removes the first entry with this ID, but only when its cell has a view, then fixes the cell
	 * to its new size: a folder keeps its badges and count up to date, a folder of one is split,
	 * and an empty cell is removed.
	 */
	@Override
	public synchronized void pluginDeleted(String plugin) {
		MyLogger.logI(TAG, "pluginDeleted  " + plugin);
		System.out.println("City del " + plugin);
		if (list != null && list.size() != 0) {
			if (plugin != null) {
				int cateCount = list.size();
				for (int i = 0; i < cateCount; i++) {
					int count = list.get(i).size();
					for (int j = 0; j < count; j++) {
						if (plugin.equals(list.get(i).get(j).getID())) {
							View parView = mWorkspace.getViewPosByPos(i) > -1 ? mWorkspace
									.getChildAt(mWorkspace.getViewPosByPos(i))
									: null;
							if (parView != null) {
								list.get(i).remove(j);
								if (isFolderOpen && curFolderIndex == i
										&& subWorkspace.getViewPosByPos(j) > -1) {
									subWorkspace
											.removeViewAt(subWorkspace
													.getViewPosByPos(j));
								}

								// Highlight, updated badge and progress are rechecked because the
								// removed plugin may have been the one that caused them.
								if (list.get(i).size() > 1) {
									checkFolderHighLight(i);
									checkHideUpdatedView(i);
									checkProgressView(i);

									CityCategoryView cateView = (CityCategoryView) parView;
									cateView.setCount(list.get(i).size());
								}
								// For example a folder of two that loses one plugin becomes a
								// single cell, moved to the front when the remaining plugin is
								// fixed and to the end otherwise.
								if (list.get(i).size() == 1) {
									if (isFolderOpen) {
										quitFolder();
									}
									boolean isFixed = isFixedPlugin(list.get(i)
											.get(0).getID());
									folderSeparate(isFixed, i);
									return;
								}
								if (list.get(i).size() == 0) {
									list.remove(i);
									if (mWorkspace.getViewPosByPos(i) > -1) {
										mWorkspace.removeViewAt(mWorkspace
												.getViewPosByPos(i));
									}
									return;
								}
								return;
							}
							return;
						}

					}
				}

			}
		}
	}

	@Override
	public void fixPluginsUpdated() {

	}

	/**
	 * Leaves desk edit mode whenever the folder is closed or a desk drag is running: it tells the
	 * home listener, shows the add cell again, hides delete and share buttons and hands back the
	 * move events.
	 */
	public void exitDrag() {
		if (isDrag || !isFolderOpen) {
			homeListener.editFinished(1);

			MyLogger.logI(TAG, "addView exitDrag");
			mCellAddView.setVisibility(View.VISIBLE);
			hideDelShareButton();
			isDrag = false;
			touchEventListener.moveEventReleased();
		}
	}

	private void hideFolderDelShareButton() {
		int count = subWorkspace.getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			CityFolderPluginView v = (CityFolderPluginView) subWorkspace
					.getChildAt(i);
			v.hideDelButton();
			v.hideShareButton();
		}
	}

	/**
	 * Leaves folder edit mode only when it is on, restoring the folder's add cell and hiding its
	 * buttons.
	 */
	public void exitFolderDrag() {
		if (isDrag_sub) {
			subAddView.setVisibility(View.VISIBLE);
			hideFolderDelShareButton();
			isDrag_sub = false;
		}
	}

	private void hideDelShareButton() {
		int count = mWorkspace.getChildCount() - 1;
		for (int i = 0; i < count; i++) {
			CityItemView v = (CityItemView) mWorkspace.getChildAt(i);
			v.hideDelButton();
			v.hideShareButton();
		}
	}

	/**
	 * Hides the first three menu items while this view shows.
	 */
	@Override
	public void reformMenu(Menu menu) {
		if (menu != null) {
			menu.findItem(Menu.FIRST).setVisible(false);
			menu.findItem(Menu.FIRST + 1).setVisible(false);
			menu.findItem(Menu.FIRST + 2).setVisible(false);
		}

	}

	/**
	 * The waiting indicator is driven only when the context is a WaitingController.
	 */
	private void showWait(int pluginId) {
		if (mContext instanceof WaitingController) {
			((WaitingController) mContext).showWaiting(pluginId);
		}
	}

	private void hideWait(Object stull) {
		if (mContext instanceof WaitingController) {
			((WaitingController) mContext).hideWaiting(stull);
		}
	}

	public TouchEventListener getTouchEventListener() {
		return touchEventListener;
	}

	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	public void addImage(Bitmap img) {
		if (img != null) {
			images.add(img);
		}
	}

	public void releaseImages() {
		if (images != null) {
			for (Bitmap img : images) {
				if (img != null && !img.isRecycled()) {
					img.recycle();
				}
			}
			images.clear();
		}

	}

	/**
	 * Returns true when the back key was used here: it first ends folder editing, then closes the
	 * folder, then ends desk editing; returns false when none of these applies.
	 */
	@Override
	public boolean keepBackKey() {
		if (isFolderOpen) {
			if (isDrag_sub) {
				exitFolderDrag();
			} else {
				quitFolder();
			}
		} else if (isDrag) {
			exitDrag();

			homeListener.editFinished(1);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Hides the folder, hands back the move events unless a desk drag still needs them, and
	 * recycles the folder's icons and removes its cells.
	 */
	private void quitFolder() {
		if (myfolder != null) {
			myfolder.setVisibility(View.GONE);
			if (!isDrag) {
				touchEventListener.moveEventReleased();
			}
			isFolderOpen = false;
			clearFolderViews();
		}
	}

	/**
	 * Fixed plugins go through pluginAdded, which places them at the front of their cell.
	 */
	@Override
	public synchronized void fixPluginAdded(String plugin) {
		MyLogger.logI(TAG, "fixpluginAdded   " + plugin);
		if (plugin != null) {

			pluginAdded(plugin);
		}
	}

	/**
	 * Queues an icon download keyed by the URL's hash, whose result comes back as
	 * WHAT_GETTING_PLUGIN_ICON; the task key is a shared file key when PluginManager already has
	 * the icon and a per-category key otherwise.
	 */
	private void getPluginImage(Plugin plugin) {
		if (plugin != null) {
			String url = plugin.getIconUrl();
			if (url != null) {
				GettingPluginIconTask task = new GettingPluginIconTask(url,
						StringHelper.toHashCode(url), handler);
				boolean hasFile = PluginManager.getInstance().hasPluginIcon(
						plugin);
				TaskManager.getInstance().addTask(
						hasFile ? "GettingPluginIconTask_FILE"
								: "GettingPluginIconTask_"
										+ plugin.getCategory(), task);
			}
		}
	}

	/**
	 * Same as getPluginImage for a category icon, with one key for cached files and one for
	 * downloads.
	 */
	private void getCateImage(Category cate) {
		if (cate != null) {
			String url = cate.getIconUrl();
			GettingPluginCategoryIconTask task = new GettingPluginCategoryIconTask(
					url, StringHelper.toHashCode(url), handler);
			boolean hasFile = PluginManager.getInstance().hasCategoryIcon(cate);
			TaskManager.getInstance().addTask(
					hasFile ? "GettingPluginCategoryIconTask_FILE"
							: "GettingPluginCategoryIconTask", task);
		}
	}

	/**
	 * Copies the cell order as lists of plugin IDs on an ExecuterPool thread and starts the
	 * position executer with them; if the list shrinks while it is being copied, the copy is
	 * abandoned and nothing is sent.
	 */
	private void sendPluginPos() {
		if (list != null && list.size() != 0) {
			ExecuterPool.run(new Runnable() {
				@Override
				public void run() {
					try {
						ArrayList<ArrayList<String>> pluginPosList = new ArrayList<ArrayList<String>>();
						ArrayList<String> pluginsId;
						int len = list.size();
						for (int i = 0; i < len; i++) {
							if (i >= list.size())
								return;
							ArrayList<Plugin> ps = list.get(i);
							if (ps == null)
								return;
							pluginsId = new ArrayList<String>();
							int subLen = ps.size();
							for (int j = 0; j < subLen; j++) {
								if (j >= ps.size())
									return;
								pluginsId.add(ps.get(j).getID());
							}
							pluginPosList.add(pluginsId);
						}
						new ChangingPluginPositionExecuter(pluginPosList)
								.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}

	}

	/**
	 * Moves the dragged entry from lastPos to curPos; for example desk [A,B,C,D,E] with lastPos 1
	 * and curPos 3 becomes [A,C,D,B,E]. Inside the open folder the same move is done on the
	 * folder's own list.
	 */
	private void updatePos() {
		if (lastPos != curPos) {
			if (!isFolderOpen) {
				ArrayList<Plugin> pluginList = list.get(lastPos);
				list.remove(lastPos);
				list.add(curPos, pluginList);
			} else {
				Plugin plugin = list.get(curFolderIndex).get(lastPos);
				list.get(curFolderIndex).remove(lastPos);
				list.get(curFolderIndex).add(curPos, plugin);
			}
		}
	}

	/**
	 * Builds and shows the folder overlay: it rewires the folder drag parts, sets the title from
	 * the first plugin's category, adds the cells, queues their icons and claims move events.
	 */
	@Override
	public void openFolder(ArrayList<Plugin> pluginList) {
		initFolder();
		isDrag_sub = false;
		TextView title = (TextView) CityView.this
				.findViewById(R.id.my_city_folder_title);
		Category cate = getCategoryByID(pluginList.get(0).getCategory());
		String titleTxt = "";
		if (cate != null) {
			titleTxt = cate.getName();
		}
		title.setText(titleTxt);

		LinearLayout ll = (LinearLayout) CityView.this
				.findViewById(R.id.my_city_folder);
		ViewGroup.LayoutParams lp = ll.getLayoutParams();
		// More than six plugins, that is more than two rows of three, fixes the folder's height at
		// 399 dp so the rest scrolls; otherwise it wraps its content.
		if (pluginList.size() > 6) {
			lp.height = UIUtils.dip2px(mContext, 399);
		} else {
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		addFolderViews(pluginList);
		getFolderPluginIcon(pluginList);
		isFolderOpen = true;
		if (touchEventListener != null) {
			touchEventListener.moveEventOccupied();
		}

		CityView.this.myfolder.setVisibility(View.VISIBLE);

	}

	private boolean isFixedPlugin(String pluginId) {
		return PluginManager.getInstance().isFixPlugin(pluginId);
	}

	@Override
	public void editFinished(int mode) {
		// the title bar's OK button ends the editing of the desk
		exitDrag();
	}

	/**
	 * A touch reported while the folder is open ends folder editing or closes the folder and
	 * returns true; with the folder closed it returns false.
	 */
	@Override
	public boolean isTouching(MotionEvent event, int mode) {
		if (isFolderOpen) {
			if (isDrag_sub) {
				exitFolderDrag();
			} else {
				quitFolder();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Queues a plugin icon for each single cell and a category icon for each folder cell.
	 */
	private void getDeskIcons() {
		if (list != null && list.size() != 0) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				if (list.get(i).size() == 1) {
					getPluginImage(list.get(i).get(0));
				} else if (list.get(i).size() > 1) {
					getCateImage(getCategoryByID(list.get(i).get(0)
							.getCategory()));
				}
			}
		}
	}

	private void getFolderPluginIcon(ArrayList<Plugin> plugins) {
		if (plugins != null && plugins.size() != 0) {
			for (Plugin plugin : plugins) {
				getPluginImage(plugin);
			}
		}
	}

	/**
	 * Sets the bitmap on every desk plugin view and, when the folder is open, every folder view
	 * whose plugin has this icon URL, so one bitmap can serve several views.
	 */
	private void loadPluginIcon(Bitmap bitmap, String url) {
		if (url == null || bitmap == null)
			return;
		int count = mWorkspace.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = mWorkspace.getChildAt(i);
			if (v instanceof CityDeskPluginView) {
				Plugin plugin = ((CityDeskPluginView) v).getPlugin();
				if (url.equals(plugin.getIconUrl())) {
					((CityDeskPluginView) v).setIcon(bitmap);
					CellInfo info = (CellInfo) v.getTag();
					plugin.setIcon(bitmap);
					info.setObject(plugin);
				}
			}
		}
		if (isFolderOpen) {
			int curFolderCount = subWorkspace.getChildCount() - 1;
			for (int i = 0; i < curFolderCount; i++) {
				View v = subWorkspace.getChildAt(i);
				Plugin plugin = ((CityFolderPluginView) v).getPlugin();
				if (url.equals(plugin.getIconUrl())) {
					((CityFolderPluginView) v).setIcon(bitmap);
					CellInfo info = (CellInfo) v.getTag();
					plugin.setIcon(bitmap);
					info.setObject(plugin);
				}
			}
		}
	}

	/**
	 * Sets the bitmap on each folder cell whose category has this icon URL.
	 */
	private void loadCateIcon(Bitmap bitmap, String url) {
		if (bitmap != null && url != null) {
			int count = mWorkspace.getChildCount();
			for (int i = 0; i < count; i++) {
				View v = mWorkspace.getChildAt(i);
				if (v instanceof CityCategoryView) {
					Category cate = ((CityCategoryView) v).getCategory();
					if (cate != null && url.equals(cate.getIconUrl())) {
						((CityCategoryView) v).setIcon(bitmap);
						CellInfo info = (CellInfo) v.getTag();
						cate.setIcon(bitmap);
						info.setObject(cate);
					}
				}
			}
		}
	}

	/**
	 * Replaces the view of the cell at startIndex with a folder view and moves the entry to the
	 * first cell, other than itself, that holds one non-fixed plugin. For example with [F(fixed),
	 * X, Y, Z] and Z now at two plugins, index 1 is chosen and the list becomes [F, Z, X, Y].
	 */
	private void folderCombine(int startIndex) {
		int count = list.size();

		if (mWorkspace.getViewPosByPos(startIndex) > -1) {
			mWorkspace.removeViewAt(mWorkspace.getViewPosByPos(startIndex));

			for (int i = 0; i < count; i++) {
				if (list.get(i).size() <= 1
						&& !isFixedPlugin(list.get(i).get(0).getID())) {
					ArrayList<Plugin> tempList = list.get(startIndex);
					if (i < startIndex) {
						list.remove(startIndex);
						list.add(i, tempList);
						addCellView(tempList, i);
						return;
					} else if (i > startIndex) {
						list.remove(startIndex);
						// Removing startIndex first shifts later cells left by one, so a target
						// after it is inserted at i - 1.
						list.add(i - 1, tempList);
						addCellView(tempList, i - 1);
						return;
					}
				}
			}
			// When no such cell exists, the folder moves to the end of the grid.
			ArrayList<Plugin> tempList = list.get(startIndex);
			list.remove(startIndex);
			list.add(tempList);
			addCellView(tempList, count - 1);
		}
	}

	/**
	 * Turns the cell at startIndex back into a single cell: a fixed plugin moves to the front and
	 * any other to the end, its old view is replaced and its icon is fetched.
	 */
	private void folderSeparate(boolean isFixed, int startIndex) {
		ArrayList<Plugin> tempList = list.get(startIndex);
		list.remove(startIndex);
		if (isFixed) {
			list.add(0, tempList);
			if (mWorkspace.getViewPosByPos(startIndex) > -1)
				mWorkspace.removeViewAt(mWorkspace.getViewPosByPos(startIndex));
			addCellView(tempList, 0);
			getPluginImage(list.get(0).get(0));
		} else {
			list.add(tempList);
			if (mWorkspace.getViewPosByPos(startIndex) > -1)
				mWorkspace.removeViewAt(mWorkspace.getViewPosByPos(startIndex));
			addCellView(tempList, list.size() - 1);
			getPluginImage(list.get(list.size() - 1).get(0));
		}
	}

	/**
	 * Drops the drawing cache and clears icons, cells and the list.
	 */
	public void release() {
		destroyDrawingCache();
		clear();
	}

	/**
	 * Returns true only when both lists have the same cells in the same order and every plugin
	 * pair is equal by equals, with nulls matching only nulls.
	 */
	public boolean compareList(ArrayList<ArrayList<Plugin>> dest) {
		if (list == null || dest == null)
			return false;
		int count = list.size();
		if (count != dest.size())
			return false;
		for (int i = 0; i < count; i++) {
			ArrayList<Plugin> list0 = list.get(i);
			ArrayList<Plugin> list1 = dest.get(i);
			if (list0 == null ? list1 != null : list1 == null)
				return false;
			if (list0 == null && list1 == null)
				continue;
			int subCount = list0.size();
			if (subCount != list1.size())
				return false;
			else {
				for (int j = 0; j < subCount; j++) {
					Plugin first = list0.get(j);
					Plugin second = list1.get(j);
					if (first == null ? second != null : second == null)
						return false;
					if (first == null && second == null)
						continue;
					if (!first.equals(second))
						return false;
				}
			}

		}
		return true;
	}

	@Override
	public void pluginRunning(String pluginId, String pluginPackage) {

	}

	@Override
	public void pluginExit(String pluginId, String pluginPackage) {

	}

	@Override
	public void setCurFolderPos(int pos) {
		curFolderIndex = pos;
	}

	/**
	 * Applies an action to the first entry with this plugin's ID: 0 rechecks the folder highlight,
	 * 1 resets its status to 0, and 2 clears its updated flag and rechecks the folder badge.
	 */
	@Override
	public void setPlugin(Plugin p, int action) {
		if (p != null) {
			String id = p.getID();
			int listCount = list.size();
			for (int i = 0; i < listCount; i++) {
				int count = list.get(i).size();
				for (int j = 0; j < count; j++) {
					if (id.equals(list.get(i).get(j).getID())) {
						switch (action) {
						case 0:
							checkFolderHighLight(i);
							return;
						case 1:
							list.get(i).get(j).setStatus(0);
							return;
						case 2:
							list.get(i).get(j).setUpdated(false);
							checkHideUpdatedView(i);
							return;
						default:
							return;
						}

					}
				}
			}
		}

	}

	/**
	 * For a folder cell, hides the updated badge only when PluginManager reports none of its
	 * plugins as updated.
	 */
	private void checkHideUpdatedView(int index) {
		int count = list.get(index).size();
		if (count >= 2) {
			for (int i = 0; i < count; i++) {
				boolean updated = PluginManager.getInstance().isUpdated(
						list.get(index).get(i));
				if (updated) {
					return;
				}
			}
			if (mWorkspace.getViewPosByPos(index) > -1) {
				CityCategoryView view = (CityCategoryView) mWorkspace
						.getChildAt(mWorkspace.getViewPosByPos(index));
				view.hideUpdatedView();
			}
		}

	}
	private void showCateHighLight(int index) {
		if (mWorkspace.getViewPosByPos(index) > -1) {
			CityItemView view = (CityItemView) mWorkspace.getChildAt(mWorkspace.getViewPosByPos(index));
			view.setHighLight();
		}
	}

	/**
	 * For a folder cell, hides the highlight only when PluginManager reports none of its plugins
	 * as highlighted.
	 */
	private void checkFolderHighLight(int index) {
		int count = list.get(index).size();
		if (count >= 2) {
			for (int i = 0; i < count; i++) {
				boolean highLight = PluginManager.getInstance().isHighLight(
						list.get(index).get(i));
				if (highLight) {
					return;
				}
			}
			if (mWorkspace.getViewPosByPos(index) > -1) {
				CityCategoryView view = (CityCategoryView) mWorkspace
						.getChildAt(mWorkspace.getViewPosByPos(index));
				view.hideHighLight();
			}
		}

	}

	/**
	 * For a folder cell, stops the progress display when no plugin other than type 1 is at status
	 * 1, then checks whether the paused display should show.
	 */
	private void checkProgressView(int index) {
		int count = list.get(index).size();
		if (count >= 2) {
			if (mWorkspace.getViewPosByPos(index) > -1) {
				CityCategoryView view = (CityCategoryView) mWorkspace
						.getChildAt(mWorkspace.getViewPosByPos(index));
				for (int i = 0; i < count; i++) {
					int status = list.get(index).get(i).getStatus();
					if (list.get(index).get(i).getType() != 1) {
						if (status == 1) {
							return;
						}
					}
				}
				view.showProgress(false);
				checkShowPauseProgress(index);
			}
		}
	}

	/**
	 * Returns as soon as it meets a plugin other than type 1 at status 1; plugins before it at
	 * status 0, 3, 12 or 13 turn the paused display on.
	 */
	private void checkShowPauseProgress(int index) {
		int count = list.get(index).size();
		if (count >= 2) {
			if (mWorkspace.getViewPosByPos(index) > -1) {
				CityCategoryView view = (CityCategoryView) mWorkspace
						.getChildAt(mWorkspace.getViewPosByPos(index));
				for (int i = 0; i < count; i++) {
					int status = list.get(index).get(i).getStatus();
					if (list.get(index).get(i).getType() != 1) {
						if (status == 1) {
							return;
						} else if (status == 0
								|| status == 3
								|| status == 12
								|| status == 13) {
							view.showProgressView(true);
						}
					}
				}
			}
		}
	}

	public void setNewShareRemind() {
		newShareRemind.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the share reminder 8 seconds (8 * 1000 ms) later through the handler.
	 */
	public void setNewShareRemindGone(){
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				newShareRemind.setVisibility(View.GONE);
				
			}
			
		}, 8*1000);
	}
}
