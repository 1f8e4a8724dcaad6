/*
 * Page listing RSS categories, with a search bar on top. On construction, if the client is linked,
 * it queues a GettingRSSCategoriseTask; process appends that task's result to mDataList, the list
 * the RSSAddAdapter was built on. Otherwise it shows a no-network view whose retry button repeats
 * the check. Keyword suggestions from the search bar fill a small word list and disable the
 * category list while it is shown. Picking a word opens a search-result activity, and picking a
 * category opens a feed-add activity. Scrolling down hides the search bar, and reaching the top
 * brings it back.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.RSSSearchResultActivity;
import com.pelneren.smartcity.activity.RssFeedAddActivity;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.GettingRSSCategoriseTask;
import com.pelneren.smartcity.ui.adapter.RSSAddAdapter;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.AnimHelper;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.util.MyLogger;
import com.pelneren.util.ThemeSettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RSSCategoryListView extends LinearLayout implements
		MessageProcessor, ThemeSettingHelper.ThemeCallback, AdapterView.OnItemClickListener,
		SearchbarListener, ViewNotifier, ListViewWheelListener {

	private static String TAG = "RSSCategoryListView";
	ListViewWheel mListView;
	RSSAddAdapter mAdapter;

	EditText mEditText;
	Context mContext;

	ArrayList<Resource> mDataList;
	CityHandler mHandler;

	View mWait;

	SearchRssBarView searchBarView;
	private TextView footer;
	private View content;
	SearchAdapter searchAdapter;
	ArrayList<String> keywordList;
	ArrayList<Map<String, Object>> array;
	ListView wordListView;
	DataPool dataPool;
	SearchbarListener searchbarListener;

	ThemeSettingHelper mThemeSettingHelper;
	View cateNoNetView;
	Button cateNoNetBn;

	public RSSCategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.rssadd_list, this);
		// The handler exists before setupViews and before the first fetch, so the fetch task can
		// be given it.
		mHandler = new CityHandler(this);
		mContext = context;
		mThemeSettingHelper = ThemeSettingHelper.getThemeSettingHelper(context);
		mThemeSettingHelper.registerThemeCallback(this);

		// mDataList must exist before setupViews, because the adapter is created on this same list
		// and later additions reach it through notifyDataSetChanged.
		mDataList = new ArrayList<Resource>();
		setupViews();

		if (ClientManager.getInstance().isLinked()) {
			// 获取RSS内容
			getCategoryDataList();
		} else {
			cateNoNetView.setVisibility(VISIBLE);
			mListView.setVisibility(GONE);
			mWait.setVisibility(GONE);
		}

	}

	private void setupViews() {
		mWait = (View) findViewById(R.id.loading);
		mListView = (ListViewWheel) findViewById(R.id.rssadd_list_view);
		footer = (TextView) findViewById(R.id.rss_word_list);
		content = findViewById(R.id.rss_categories_page_content);

		// The adapter holds mDataList itself, so process and clearImage change that list in place
		// instead of replacing it.
		mAdapter = new RSSAddAdapter(getContext(), mDataList, 2);
		mListView.setOnItemClickListener(this);
		mListView.setListViewWheelListener(this);
		mListView.setAdapter(mAdapter);
		searchBarView = (SearchRssBarView) findViewById(R.id.rssCategory_search);
		mEditText = (EditText) searchBarView
				.findViewById(R.id.search_plugin_view_edittext);
		cateNoNetView = (View) findViewById(R.id.rss_recommend_no_net_view);
		cateNoNetBn = (Button) findViewById(R.id.rss_recommend_no_net_bn);

		// array is still null on this first call, so it is created here; getKeywords later clears
		// and refills the same list that searchAdapter is given.
		if (array == null) {
			array = new ArrayList<Map<String, Object>>();
		}
		searchAdapter = new SearchAdapter(mContext, R.layout.search_word_view,
				array);
		wordListView = (ListView) findViewById(R.id.search_rss_words_list);
		footer.setVisibility(View.GONE);
		wordListView.setVisibility(View.GONE);
		wordListView.setAdapter(searchAdapter);
		searchBarView.setSearchbarListener(this);

		wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
					long arg3) {
				if (parent == wordListView) {
					// Positions map straight onto keywordList, because the word list shows at most
					// the first four keywords, in order.
					String word = keywordList.get(arg2);
					// Surrounding whitespace is trimmed and inner spaces are removed, so "new york
					// " becomes "newyork", sent under the extra key "keysword".
					String keywordsearch = word.trim().replace(" ", "");
					Intent intent = new Intent();
					intent.setClass(mContext, RSSSearchResultActivity.class);

					intent.putExtra("keysword", keywordsearch);

					mContext.startActivity(intent);
				}
				// Any click hides the suggestions and re-enables the category list that
				// getKeywords disabled.
				wordListView.setVisibility(View.GONE);
				mListView.setEnabled(true);
			}
		});

		cateNoNetBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 无网提示
				if (ClientManager.getInstance().isLinked()) {
					cateNoNetView.setVisibility(GONE);
					mListView.setVisibility(VISIBLE);
					// On retry the loading view is shown again, because the no-network branch hid
					// it.
					mWait.setVisibility(VISIBLE);
					getCategoryDataList();
				} else {
					cateNoNetView.setVisibility(VISIBLE);
					mListView.setVisibility(GONE);
					mWait.setVisibility(GONE);
				}
			}
		});
	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		MyLogger.logI(TAG, "position = " + arg2);
		Context context = getContext();
		Intent intent = new Intent(context, RssFeedAddActivity.class);
		// The click position is used directly as an index into mDataList, so the list rows must
		// line up one-to-one with it.
		intent.putExtra("feed", mDataList.get(arg2).getID());
		intent.putExtra("RSSTitle", mDataList.get(arg2).getName());
		context.startActivity(intent);
	}

	@Override
	public void applyTheme() {
		Context context = getContext();
		mThemeSettingHelper.setListViewDividerColor(context, mListView,
				R.color.white_ffffff);
		mThemeSettingHelper.setViewBackgroundColor(context, mListView,
				R.color.white_ffffff);
		mThemeSettingHelper.setViewBackgroundColor(context, mWait,
				R.color.white_ffffff);
	}

	public void process(Message msg) {
		Context context = getContext();
		Bundle bundle = msg.getData();
		int result = bundle.getInt("status");
		switch (msg.what) {
		case CityHandler.WHAT_GETTING_RSS_CATEGORISE:
			if (result == 0) {
				DataPool data = (DataPool) bundle
						.getParcelable("data");
				if (data.getList() != null) {
					// Results are appended rather than replacing the list, so a second successful
					// fetch would add its categories after those already present.
					mDataList.addAll(data.getList());
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// Status 9 shows the login reminder only when the context is a CityActivity; any
				// other non-zero status shows a short failure toast.
				if (result == 9) {
					if ((mContext instanceof CityActivity)) {
						((CityActivity) mContext).showRemindingLginDialog();
					}

				} else {
					Toast.makeText(
							context,
							context.getString(R.string.tip_rss_add_category_failed),
							Toast.LENGTH_SHORT).show();
				}

			}
			// Every status hides the loading view, including the login-reminder case.
			mWait.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	private void getCategoryDataList() {
		GettingRSSCategoriseTask getRssCateTask = new GettingRSSCategoriseTask(
				mHandler);
		TaskManager.getInstance().addTask(getRssCateTask);
	}

	public boolean loading() {
		return false;
	}

	public void listSliding() {

	}

	@Override
	public void getSearchResult(DataPool datas) {

	}

	@Override
	public void getKeywords(ArrayList<String> keywords) {
		keywordList = keywords;
		// Null or empty keywords hide the suggestions and re-enable the list, while keywordList
		// still keeps whatever was passed, even null.
		if (keywords == null || keywords.size() == 0) {
			wordListView.setVisibility(View.GONE);
			footer.setVisibility(View.GONE);
			mListView.setEnabled(true);
		} else {
			mListView.setEnabled(false);
			wordListView.setVisibility(View.VISIBLE);
			footer.setVisibility(View.VISIBLE);
			int size = keywords.size();
			this.array.clear();
			// At most four suggestions are shown: with six keywords, i runs from 0 to 3 and the
			// last two are not displayed, though keywordList still holds all six.
			for (int i = 0; i < size && i < 4; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("word", keywords.get(i).trim());
				this.array.add(map);
			}
			searchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void searching() {

	}

	public void showNotify() {
		mEditText.clearFocus();
	}

	public void hideNotify() {
		searchBarView.setSoftPanelGone();
		mEditText.clearFocus();
	}

	public void reset() {

	}

	public void clearImage() {
		for (int i = 0; i < mDataList.size(); i++) {
			Resource rss = mDataList.get(i);
			Bitmap bb = rss.getIcon();
			// Each non-null icon that is not yet recycled is recycled and cleared from its
			// Resource; the adapter is then refreshed so rows stop drawing the released bitmaps.
			if (bb != null && !bb.isRecycled()) {
				bb.recycle();
				Log.i("---------", "-----------" + bb);
				Log.i("---------", "-----------" + bb);
				Log.i("---------", "-----------" + rss.getID());
				rss.setIcon(null);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private int curFirstIndex;

	// Hides the search bar once the list scrolls down and shows it again at the top
	public void indexChanged(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (view == mListView) {
			// Work is done only when the first visible row differs from the last one seen;
			// curFirstIndex starts at 0, matching the top of the list.
			if (curFirstIndex != firstVisibleItem) {
				curFirstIndex = firstVisibleItem;
				int offsetY = searchBarView.getHeight();
				// The bar hides only when more than one row lies outside the visible ones: with 10
				// rows and 8 visible the gap is 2 and it hides, while with 9 rows and 8 visible
				// the gap is 1 and it stays.
				if (curFirstIndex > 0 && searchBarView.getVisibility() == VISIBLE
						&& (totalItemCount - visibleItemCount > 1)) {
					searchBarView.setAnimation(AnimHelper.movingAnimation(0, 0,
							0, -offsetY, 300));
					content.setAnimation(AnimHelper.movingAnimation(0, 0,
							offsetY, 0, 300));

					searchBarView.setVisibility(GONE);
				} else if (curFirstIndex == 0 && searchBarView.getVisibility() == GONE) {
					// The bar comes back only when the top row is first again and the bar is
					// currently hidden, so repeated top positions do nothing.
					searchBarView.setAnimation(AnimHelper.movingAnimation(0, 0,
							-offsetY, 0, 300));
					content.setAnimation(AnimHelper.movingAnimation(0, 0,
							-offsetY, 0, 300));

					searchBarView.setVisibility(VISIBLE);
				}
			}
		}
	}
}
