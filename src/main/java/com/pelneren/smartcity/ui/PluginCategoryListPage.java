/*
 * Runs a page with a category list, a search bar with keyword suggestions, a loading wheel and an
 * error tip. The constructor inflates the layout, init wires the views and adapters, and loadData
 * queues a background fetch. The result returns through CityHandler into process, which appends
 * categories to datas and queues icon downloads for categories that have none. Icon replies come
 * back keyed by URL and are matched to their category. showNotify and hideNotify reload and
 * recycle icon bitmaps as the page appears and disappears, and the search bar callbacks show up to
 * four suggestions over the list.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.PluginListActivity;
import com.pelneren.smartcity.activity.SearchingPluginActivity;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.GettingPluginCategoriseTask;
import com.pelneren.smartcity.task.GettingPluginCategoryIconTask;
import com.pelneren.smartcity.ui.adapter.PluginCategoryAdapter;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.AnimHelper;
import com.pelneren.ui.ErrorTip;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginCategoryListPage extends LinearLayout implements ViewNotifier, MessageProcessor,
		AdapterView.OnItemClickListener, SearchbarListener , AbsListView.OnScrollListener, View.OnClickListener {

	private static String TAG = "PluginCategoryListPage";

	/**
	 * Backing list of the category adapter; each entry maps Category.TAG to one Category. The
	 * index and URL lookups cast entries to HashMap, which matches how appendDatas builds them.
	 */
	private ArrayList<Map<String, Object>> datas;

	ListView categorylistView;
	PluginCategoryAdapter adapter;

	ListView wordListView;
	SearchAdapter searchAdapter;
	/**
	 * Backing list of the suggestion adapter: at most four maps with the trimmed keyword under
	 * "word". It is cleared and refilled in place so the adapter keeps the same list object.
	 */
	ArrayList<Map<String, Object>> array;
	Context mContext;

	DataPool dataPool;
	Toast curToast;
	CityHandler handler;

	/**
	 * When true, empty or failed loads show a toast instead of the full-page error tip.
	 */
	boolean isLoadingNext;

	/**
	 * Full keyword list from the search bar; suggestion taps index into it, which works because
	 * array holds its leading entries in the same order.
	 */
	ArrayList<String> keywordList;

	// UI
	SearchbarListener searchbarListener;

	SearchBarView searchBarView;

	View waiting;
	Wheel wheel;

	View content;
	TextView tipList;

	/**
	 * Last first-visible position seen by onScroll; the search bar animation only runs when this
	 * value changes.
	 */
	int curFirstIndex;
	ErrorTip error;

	public PluginCategoryListPage(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.plugin_category_list_page, this);
		this.mContext = context;
		// init must come before loadData, which needs the handler and the wheel views that init
		// looks up.
		init();
		loadData();
	}

	@Override
	public void showNotify() {
		// hideNotify recycled every bitmap, so icons are requested again each time the page is
		// shown.
		updateIcons();
		searchBarView.getKeywordBox().setFocusable(true);
		searchBarView.getKeywordBox().setFocusableInTouchMode(true);
	}

	@Override
	public void hideNotify() {
		// Leaving the page returns search to its idle state, closes the suggestions, re-enables
		// the list and frees all icon bitmaps.
		searchBarView.getKeywordBox().setFocusable(false);
		searchBarView.getKeywordBox().setFocusableInTouchMode(false);
		wordListView.setVisibility(View.GONE);
		tipList.setVisibility(View.GONE);
		categorylistView.setEnabled(true);
		searchBarView.setKeyword("");
		searchBarView.setSoftPanelGone();
		releaseIcons();
	}

	@Override
	public void reset() {

	}

	private void init() {
		handler = new CityHandler(this);

		searchBarView = (SearchBarView) findViewById(R.id.plugin_categories_page_search_bar);
		searchBarView.setSearchbarListener(this);

		content = findViewById(R.id.plugin_categories_page_content);

		categorylistView = (ListView) findViewById(R.id.plugin_categories_page_list);
		categorylistView.setOnItemClickListener(this);
		categorylistView.setOnScrollListener(this);

		wordListView = (ListView) findViewById(R.id.plugin_categories_page_key_words);
		wordListView.setOnItemClickListener(this);

		tipList = (TextView) findViewById(R.id.tip_cate_word_list);

		// Both adapters are bound to these list objects, which later code mutates in place rather
		// than replacing.
		if (array == null) {
			array = new ArrayList<Map<String, Object>>();
		}

		searchAdapter = new SearchAdapter(mContext, R.layout.search_word_view, array);
		wordListView.setAdapter(this.searchAdapter);

		if (datas == null) {
			datas = new ArrayList<Map<String, Object>>();
		}
		adapter = new PluginCategoryAdapter(mContext, datas, R.layout.plugin_category_item);
		categorylistView.setAdapter(adapter);

		waiting = findViewById(R.id.plugin_categories_page_waiting);
		wheel = ((Wheel) findViewById(R.id.plugin_categories_page_wheel));

		error = (ErrorTip) findViewById(R.id.plugin_category_error_tip);
		error.setRetryOnClickListener(this);
	}

	private void showWheel(boolean isVisible, int tipResid) {
		waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible)
			wheel.setTip(tipResid);
	}

	private void showWheel(boolean isVisible, String tip) {
		waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		if (isVisible)
			wheel.setTip(tip);
	}

	@Override
	public void process(Message msg) {
		// Every reply hides the wheel first, whatever its kind or status.
		showWheel(false, null);
		if (msg != null) {
			Bundle bundler = msg.getData();
			// Status handling below: 0 is success, 2 is no data, 9 calls showRemindingLginDialog
			// when hosted in a CityActivity, and any other value is a load failure.
			int result = bundler.getInt("status");
			if (msg.what == CityHandler.WHAT_GETTING_PLUGIN_CATEGORISE) {
				if (result == 0) {
					DataPool pool = (DataPool) bundler.getParcelable("data");
					appendDatas(pool);
				} else if (result == 2) {
					if (this.isLoadingNext) {
						CityActivity.showToast(mContext, true, R.string.tip_no_more_data);
					} else {
						// An empty result shows the tip without a retry button, while the generic
						// failure below offers retry.
						showErrorTip(true, R.string.tip_no_data, false);
					}
				} else if (result == 9) { 
					if (mContext instanceof CityActivity) {
						((CityActivity) mContext).showRemindingLginDialog(); 
					} 
				}else {
					if (this.isLoadingNext) {
						CityActivity.showToast(mContext, true, R.string.tip_load_data_fail);
					} else {
						showErrorTip(true, R.string.tip_load_data_fail, true);
					}
				}
			} else if (msg.what == CityHandler.WHAT_GETTING_PLUGIN_CATEGORY_ICON) {
				// Icon replies carry the bitmap and its source URL. A non-zero status is dropped,
				// so the category's icon stays unset.
				if (result == 0) {
					// get bitmap
					Bitmap icon;
					icon = (Bitmap) bundler.getParcelable("data");
					String url = bundler.getString("source");
					updateIcon(url, icon);
				}
			}
		}
	}

	/**
	 * Queues the category fetch on the shared TaskManager and shows the wheel; the reply arrives
	 * through handler into process.
	 */
	public void loadData() {
		GettingPluginCategoriseTask task = new GettingPluginCategoriseTask(handler);
		TaskManager.getInstance().addTask(task);
		// show waiting
		showWheel(true, R.string.tip_loading_data);
	}

	/**
	 * Appends to the existing rows without clearing them and skips null entries in the pool. An
	 * icon task is queued for each category that still lacks an icon, and the adapter is refreshed
	 * once at the end.
	 */
	public void appendDatas(DataPool list) {
		if (list != null && list.getSize() != 0) {
			Category c = null;
			int size = list.getSize();
			for (int i = 0; i < size; i++) {
				c = (Category) list.get(i);
				if (c != null) {
					if (c.getIcon() == null) {
						readyToGetIcon(c);
					}
					MyLogger.logD(TAG, "category id = " + c.getID());
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(Category.TAG, (Object) c);
					datas.add(map);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns null for an empty list or an out-of-range index instead of throwing.
	 */
	private Category getCategory(int index) {
		Category category = null;
		if (datas != null && datas.size() != 0) {
			if (index >= 0 && index < datas.size()) {
				HashMap<String, Object> map = (HashMap<String, Object>) datas.get(index);
				if (map != null) {
					category = (Category) map.get(Category.TAG);
				}
			}
		}
		return category;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this listener, so the parent decides whether a tap opens a category's
		// plugin list or starts a keyword search.
		if (parent == categorylistView) {
			Category c = getCategory(position);
			if (c != null) {
				Intent it = new Intent(mContext, PluginListActivity.class);
				it.putExtra("data", c);
				mContext.startActivity(it);
			}
		} else if (parent == wordListView) {
			String kw = keywordList.get(position);
			Intent it = new Intent(mContext, SearchingPluginActivity.class);
			it.putExtra("data", kw);
			mContext.startActivity(it);
			// After the search starts, the bar and suggestion views are reset so returning shows
			// the plain category list.
			searchBarView.setKeyword("");
			wordListView.setVisibility(View.GONE);
			tipList.setVisibility(View.GONE);
			searchBarView.getKeywordBox().clearFocus();
		}
	}

	/**
	 * Linear scan that returns the first category whose icon URL equals the given one. If several
	 * categories share a URL, only the first gets the bitmap. Returns null for a null URL or when
	 * nothing matches.
	 */
	private Category getCategoryByIconUrl(String iconUrl) {
		Category category = null;
		if (iconUrl == null) {

		} else {
			if (datas != null && datas.size() != 0) {
				HashMap<String, Object> map = null;
				int size = datas.size();
				for (int i = 0; i < size; i++) {
					map = (HashMap<String, Object>) datas.get(i);
					if (map != null) {
						category = (Category) map.get(Category.TAG);
						if (category != null && iconUrl.equals(category.getIconUrl())) {
							return category;
						}
					}
				}
				// no category uses this icon url
				category = null;
			}
		}
		return category;
	}

	/**
	 * Ignores a null URL, a null bitmap or an empty list. Otherwise it stores the bitmap on the
	 * matching category and refreshes the adapter so the row redraws.
	 */
	private void updateIcon(String iconUrl, Bitmap icon) {
		if (iconUrl == null || icon == null) {

		} else {
			if (datas == null || datas.size() == 0) {

			} else {
				Category c = getCategoryByIconUrl(iconUrl);
				if (c != null) {
					MyLogger.logD(TAG, "update icon");
					c.setIcon(icon);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void readyToGetIcon(Category category) {
		if (category != null) {
			MyLogger.logD(TAG, "get icon url = " + category.getIconUrl());
			// The task receives the URL and its hash from StringHelper. When PluginManager reports
			// the icon as already stored, the task is queued under the file task name; otherwise
			// it gets the download name.
			GettingPluginCategoryIconTask task = new GettingPluginCategoryIconTask(category.getIconUrl(),
					StringHelper.toHashCode(category.getIconUrl()), this.handler);
			boolean hasIcon = PluginManager.getInstance().hasCategoryIcon(category);
			TaskManager.getInstance().addTask(
					hasIcon ? "GettingPluginCategoryIconTask_FILE" : "GettingPluginCategoryIconTask", task);
		}

	}

	@Override
	public void getKeywords(ArrayList<String> keyWords) {
		this.keywordList = keyWords;
		if (array != null) {
			this.array.clear();
		}

		if (keyWords != null && keyWords.size() != 0) {
			this.wordListView.setVisibility(View.VISIBLE);
			tipList.setVisibility(View.VISIBLE);
			categorylistView.setEnabled(false);
			int size = keyWords.size();
			for (int i = 0; i < size; i++) {
				if (i < 4) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("word", keyWords.get(i).trim());
					array.add(map);
				} else {
					break;
				}
			}
			searchAdapter.notifyDataSetChanged();
		} else {
			this.wordListView.setVisibility(View.GONE);
			tipList.setVisibility(View.GONE);
			categorylistView.setEnabled(true);
		}

	}

	public void setListEnable() {
		categorylistView.setEnabled(true);
	}

	@Override
	public void getSearchResult(DataPool datas) {
		wordListView.setVisibility(View.GONE);
		tipList.setVisibility(View.GONE);
		categorylistView.setEnabled(true);
	}

	@Override
	public void searching() {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view == categorylistView) {
			MyLogger.logD(TAG, "firstVisibleItem : visibleItemCount : totalItemCount = " + firstVisibleItem + ":" + visibleItemCount
					+ ":" + totalItemCount);
			// The bar hides once the first visible row moves past 0 and returns only when row 0 is
			// first again. The visibility checks stop either animation from repeating while
			// scrolling within one range. The bar's current height sets the slide distance.
			if (curFirstIndex != firstVisibleItem) {
				curFirstIndex = firstVisibleItem;
				int offsetY = searchBarView.getHeight();
				if (curFirstIndex > 0 && searchBarView.getVisibility() == View.VISIBLE) { // hide
					searchBarView.setAnimation(AnimHelper.movingAnimation(0, 0, 0, -offsetY, 300));
					content.setAnimation(AnimHelper.movingAnimation(0, 0, offsetY, 0, 300));
					searchBarView.setVisibility(View.GONE);
				} else if (curFirstIndex == 0 && searchBarView.getVisibility() == View.GONE) { // show
					searchBarView.setAnimation(AnimHelper.movingAnimation(0, 0, -offsetY, 0, 300));
					content.setAnimation(AnimHelper.movingAnimation(0, 0, -offsetY, 0, 300));
					searchBarView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (categorylistView == view) {
			// A fling closes the suggestion overlay.
			if (scrollState == SCROLL_STATE_FLING) { // fling
				wordListView.setVisibility(View.GONE);
				tipList.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Recycles each category bitmap that is not already recycled and removes it from the category,
	 * so the adapter never binds a recycled bitmap.
	 */
	public void releaseIcons() {
		if (datas != null && datas.size() != 0) {
			HashMap<String, Object> map = null;
			Category category = null;
			Bitmap bitmap = null;
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				map = (HashMap<String, Object>) datas.get(i);
				if (map != null) {
					category = (Category) map.get(Category.TAG);
					bitmap = category.getIcon();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						category.setIcon(null);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Queues an icon task for every category, including ones that still hold an icon; results
	 * return through process and updateIcon.
	 */
	public void updateIcons() {
		if (datas != null && datas.size() != 0) {
			HashMap<String, Object> map = null;
			Category category = null;
			int size = datas.size();
			for (int i = 0; i < size; i++) {
				map = (HashMap<String, Object>) datas.get(i);
				if (map != null) {
					category = (Category) map.get(Category.TAG);
					readyToGetIcon(category);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error tip and reruns the initial load.
		if (error != null && v == error.getRetry()) {
			showErrorTip(false, 0, false);
			loadData();
		}
	}
	/**
	 * Tip text and retry visibility are applied only when showing; hiding just changes visibility.
	 */
	private void showErrorTip(boolean isVisible, int tip, boolean retryIsVisible) {
		if (error != null) {
			error.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			if(isVisible){
				error.setTip(tip);
				error.showRetry(retryIsVisible);
			}
		}
	}
}
