/*
 * Lists the user's favorite rss items. GettingRSSFavoritesTask loads them and
 * DeletingRSSFavoriteTask removes them one at a time, and process handles both replies using a
 * "status" value from the message bundle. Removal can start from a row's delete button in edit
 * mode, the context menu, or a broadcast carrying an item id. The reader activity can also report
 * a deletion through onActivityResult, which removes the item locally only. Sent deletions wait in
 * mPendingDeletes, and each delete reply is matched to them in send order. The title button
 * toggles between normal and editing state.
 */
package com.pelneren.smartcity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.DeletingRSSFavoriteTask;
import com.pelneren.smartcity.task.GettingRSSFavoritesTask;
import com.pelneren.smartcity.ui.adapter.RSSItemAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * This activity displays rss collects of current user. Each rss collect is an
 * rss item which opens in {@link RssReaderActivity}. Rss collects can be
 * read, shared or removed.
 */
public class RssCollectActivity extends CityActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RSSItemAdapter.onDelBtnClickListener {

	/**
	 * The broadcast action and extra key for remote removal. The extra is compared against each
	 * item's getRSSID.
	 */
	public static final String ACTION_REMOVE_FAVORITE = "action_remove";
	public static final String INPUT_ITEMID_KEY = "item_id";
	private static final int STATE_EDITING = 1;
	private static final int STATE_NORMAL = 2;
	/**
	 * REQUEST_CODE starts the reader. REQUEST_ADD and REQUEST_DELETE are values of the "status"
	 * extra the reader returns, and only REQUEST_DELETE is acted on here.
	 */
	public static final int REQUEST_CODE = 1000;
	public static final int REQUEST_ADD = 0;
	public static final int REQUEST_DELETE = 1;
	private int mEditState;
	private View mTitleBar;
	private ImageView mEditBtn, mEditCommitBtn;
	private TextView mTitleText;

	private View mLoadingBar;

	// data list view
	private ListView mListView;
	private ArrayList<RSSItem> mAdapterData;
	private RSSItemAdapter mAdapter;

	private View noCollView;
	private final static int CONTEXT_MENU_ITEM_READ = 1;
	private final static int CONTEXT_MENU_ITEM_REMOVE = 2;
	private final static int CONTEXT_MENU_ITEM_SHARE = 3;
	/**
	 * Scans the list linearly and hands only the first item with a matching id to removeData,
	 * which sends a delete task. If no item matches, nothing happens.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_REMOVE_FAVORITE.equals(action)) {
				String itemid = intent.getStringExtra(INPUT_ITEMID_KEY);
				int size = mAdapterData.size();
				RSSItem item = null;
				for (int i = 0; i < size; i++) {
					item = mAdapterData.get(i);
					if (itemid.equals(item.getRSSID())) {
						removeData(i);
						return;
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置当前显示的界面
		setContentView(R.layout.rss_item_list);

		setupViews();

		onApplyTheme();
		mEditState = STATE_NORMAL;

		registerReceiver();
		registerForContextMenu(mListView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	public void onApplyTheme() {
		mThemeSettingHelper.getCurrentThemePackage();
		mThemeSettingHelper.setViewBackground(this, mTitleBar,
				R.drawable.sub_title_bg);
		mThemeSettingHelper.setViewBackground(this, mEditBtn,
				R.drawable.title_fav_edit_bg);
		mThemeSettingHelper.setViewBackgroundColor(this, mListView,
				R.color.white_ffffff);
		mThemeSettingHelper.setListViewDividerColor(this, mListView,
				R.color.black_ffd3d3d3);
		adapterNotify();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row id from menuInfo is used as the list index. read, removeData and share therefore
		// expect the adapter's item id to equal the row position.
		int index = (int) menuInfo.id;
		switch (item.getItemId()) {
		case CONTEXT_MENU_ITEM_READ:
			read(index);
			break;
		case CONTEXT_MENU_ITEM_REMOVE:
			removeData(index);
			break;
		case CONTEXT_MENU_ITEM_SHARE:
			share(index);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.title_fav_name));
		menu.add(0, CONTEXT_MENU_ITEM_READ, 0, getString(R.string.menu_read));
		menu.add(0, CONTEXT_MENU_ITEM_REMOVE, 0,
				getString(R.string.menu_remove_name));
		menu.add(0, CONTEXT_MENU_ITEM_SHARE, 0,
				getString(R.string.menu_share_name));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REMOVE_FAVORITE);
		// Context.RECEIVER_NOT_EXPORTED exists from API 33 on. Older versions use the two-argument
		// registration.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	private void setupViews() {
		// 初始化 Button等信息
		mTitleBar = findViewById(R.id.sub_title_bar);

		mEditBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);
		mEditBtn.setImageDrawable(getResources().getDrawable(R.drawable.edit));

		mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
		mTitleText.setText(getString(R.string.title_fav_name));

		mListView = (ListView) findViewById(R.id.rss_item_list);

		mLoadingBar = findViewById(R.id.loadingba);
		noCollView = findViewById(R.id.no_coll);
		// waitingView is the field declared further down, beside process.
		waitingView = (ImageView) mLoadingBar
				.findViewById(R.id.rss_waiting_icon);
		 setDataWaittingImage();

		mEditBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_fav_edit_bg));
		mEditBtn.setOnClickListener(this);
		showEditBtn();

		setListView();
		mListView.setOnItemClickListener(this);
		// The loading bar stays visible until process handles the favorites reply.
		mLoadingBar.setVisibility(View.VISIBLE);
	}

	private void setListView() {
		// initData creates mAdapterData before the adapter is built from it. process later fills
		// the list with addAll and notifies the adapter.
		initData();
		mAdapter = new RSSItemAdapter(RssCollectActivity.this, mAdapterData,
				false);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnDelBtnClickListener(this);
	}

	public void setDataWaittingImage() {
		waitingView.setImageBitmap(SkinManager.getInstance()
				.getDataWaittingImage());
	}
	private void initData() {
		mAdapterData = new ArrayList<RSSItem>();
		// The task gets this activity's handler. process expects its reply under
		// CityHandler.WHAT_GETTING_RSS_FAVORITES.
		GettingRSSFavoritesTask getFavTask = new GettingRSSFavoritesTask(handler);
		TaskManager.getInstance().addTask(getFavTask);
	}

	private void showEditBtn() {
		mEditBtn.setImageResource(R.drawable.edit);
	}

	private void showCommitBtn() {
		// The commit button is the same view as the edit button, and only its image changes.
		mEditCommitBtn = mEditBtn;
		mEditCommitBtn.setImageResource(R.drawable.titlebar_button_ok);
	}

	private void hideDeleteBtn() {
		mAdapter.setDelZoneVisibility(View.GONE);
		adapterNotify();
	}

	private void showDeleteBtn() {
		mAdapter.setDelZoneVisibility(View.VISIBLE);
		adapterNotify();
	}

	/**
	 * The item most recently sent for deletion. Every item sent is also queued in mPendingDeletes,
	 * and process takes them in order on each what-26 reply.
	 */
	private RSSItem item;

	private final LinkedList<RSSItem> mPendingDeletes = new LinkedList<RSSItem>();

	/**
	 * The row is not removed here; process removes it when a successful delete reply arrives. If
	 * it is the last row, the empty view and normal state are set at once. Example: with one item
	 * left, noCollView shows before the server replies.
	 */
	private void removeData(int position) {

		item = mAdapterData.get(position);
		mPendingDeletes.add(item);
		if (mAdapterData.size() == 1) {
			showEditBtn();
			mEditState = STATE_NORMAL;
			noCollView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
		DeletingRSSFavoriteTask deleRss = new DeletingRSSFavoriteTask(item,
				handler);
		TaskManager.getInstance().addTask(deleRss);

	}

	private void read(int position) {
		Intent intent = new Intent(this, RssReaderActivity.class);
		RSSItem tmp = mAdapterData.get(position);
		// The source RSS carries the favorites title and type 1. Opening the reader for a result
		// lets a deletion there come back through onActivityResult.
		RSS r = new RSS();
		r.setName(getString(R.string.title_fav_name));
		r.setType(1);

		Bundle bundle = new Bundle();
		bundle.putParcelable("data", tmp);
		bundle.putParcelable("source", r);
		intent.putExtras(bundle);

		startActivityForResult(intent, REQUEST_CODE);
	}

	private void adapterNotify() {
		if (mListView != null) {
			mListView.requestLayout();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent makes getIntExtra throw. The catch swallows that, leaving the list
		// unchanged.
		int op = -1;
		
		if (requestCode == REQUEST_CODE) {
			try{
				op = data.getIntExtra("status",  -1);
				
				MyLogger.logD("AddOrDelete", "op = " + op);
				
				RSSItem cur = data.getParcelableExtra("data");
					if (op == REQUEST_DELETE) {
						// delete data
						deleteData(cur);
				}
			}catch(Exception e){
				
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Removes only locally, without sending a delete task. indexOf relies on RSSItem equality and
	 * removes only the first equal entry.
	 */
	private void deleteData(RSSItem item) {
		if (item != null) {
			int index =mAdapterData.indexOf(item);
			if (index != -1) {
				mAdapterData.remove(index);
			}
			adapterNotify();
		}
	}

	private void addData(int index, RSSItem item) {
		if (item != null) {
			// A negative index appends the item. Any other index inserts at that position and
			// shifts later rows down.
			if (index < 0) {
				// append mode
				mAdapterData.add(item);
			} else {
				mAdapterData.add(index, item);
			}
			adapterNotify();
		}
	}

	private void share(int position) {
		RSSItem tmp = mAdapterData.get(position);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		// Title and URL are joined with no separator.
		intent.putExtra(Intent.EXTRA_TEXT, tmp.getTitle() + tmp.getUrl());
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	@Override
	public void onClick(View v) {
		// Editing can only be toggled while there is data. Example: with 3 rows in normal state, a
		// click shows the commit image and the delete zones.
		if (mAdapterData.size() > 0) {
			if (mEditState == STATE_NORMAL) {
				showCommitBtn();
				showDeleteBtn();
				mEditState = STATE_EDITING;
			} else if (mEditState == STATE_EDITING) {
				showEditBtn();
				hideDeleteBtn();
				mEditState = STATE_NORMAL;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		read(position);
	}

	@Override
	public void onClick(View v, int position) {
		removeData(position);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In editing state, back only leaves edit mode and is consumed. In normal state it
			// falls through to the default handling.
			if (mEditState == STATE_EDITING) {
				showEditBtn();
				hideDeleteBtn();
				mEditState = STATE_NORMAL;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	ImageView waitingView;

	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData();
		// For the favorites reply, 0 is success, 2 shows the no-data tip, and any other value
		// shows the request-failed tip. The loading bar is hidden in all three cases.
		int result = bundle.getInt("status");
		MyLogger.logI("RssCollectActivity", "WHAT_GETTING_RSS_FAVORITES msg what = "
				+ msg.what);
		// 24: favorites loaded, 26: favorite deleted
		if (msg.what == CityHandler.WHAT_GETTING_RSS_FAVORITES) {
			if (result == 0) {
				ArrayList<RSSItem> list = bundle.getParcelableArrayList("data");
				MyLogger.logI("RssCollectActivity", "WHAT_GETTING_RSS_FAVORITES list = " + list);
				// A null or empty list shows the no-favorites view instead of the list.
				if (list != null && list.size() > 0) {
					mAdapterData.addAll(list);
					noCollView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					adapterNotify();
				} else {
					noCollView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			} else if (result == 2) {
				showToast(this, true, R.string.tip_rss_item_no_data);
			} else {
				showToast(this, true, R.string.tip_rss_item_request_failed);
			}
			mLoadingBar.setVisibility(View.GONE);
		} else if (msg.what == CityHandler.WHAT_DELETTING_RSS_FAVORITE) {
			// The queue is polled before status is checked, so a failed reply still dequeues its
			// item. Example: delete A then B; if A succeeds and B fails, A is removed and B stays
			// listed.
			RSSItem done = mPendingDeletes.poll();
			if (result == 0) {
				int index = mAdapterData.indexOf(done);
				if (index != -1) {
					mAdapterData.remove(index);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				showToast(this, true, R.string.tip_rss_fav_delete_failed);
			}
		} 
	}

	@Override
	protected void onPause() {
		super.onPause();
		showToast(this, false, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Broadcaster.sendReleasingResourceMessage(null);
	}

}
