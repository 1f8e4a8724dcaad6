package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.GettingRSSAticlesTask;
import com.pelneren.smartcity.ui.adapter.RSSItemAdapter;
import com.pelneren.task.TaskManager;

import java.util.ArrayList;

/**
 * The articles of one feed (R.layout.rss_itemlist), opened from RSSView or a push with the feed
 * as extra "data". GettingRSSAticlesTask sends the cached articles first and then the feed's
 * own (message 4). An article opens in {@link RssReaderActivity},
 * which marks it read.
 */
public class RssItemListActivity extends CityActivity implements AdapterView.OnItemClickListener {

	public static final String INPUT_DATA_KEY = "data";

	private RSS mRSS;
	private View mTitleBar;
	private ImageView mBackBtn;
	private TextView mTitleText;
	private View mLoadingBar;
	private ImageView waitingView;
	private ListView mListView;
	private View mNoNetView;
	private Button mNoNetBtn;
	private ArrayList<RSSItem> mAdapterData;
	private RSSItemAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_itemlist);
		mRSS = getIntent().getParcelableExtra(INPUT_DATA_KEY);
		setupViews();
		loadArticles();
	}

	private void setupViews() {
		mTitleBar = findViewById(R.id.sub_title_bar);
		mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
		mTitleText.setText(mRSS == null ? "" : mRSS.getName());
		mBackBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);
		mBackBtn.setImageResource(R.drawable.titlebar_button_home_selector);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mLoadingBar = findViewById(R.id.loadingba);
		waitingView = (ImageView) mLoadingBar.findViewById(R.id.rss_waiting_icon);
		waitingView.setImageBitmap(SkinManager.getInstance().getDataWaittingImage());
		mNoNetView = findViewById(R.id.rss_no_net_view);
		mNoNetBtn = (Button) findViewById(R.id.rss_no_net_bn);
		mNoNetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadArticles();
			}
		});

		mListView = (ListView) findViewById(R.id.rss_item_list);
		mAdapterData = new ArrayList<RSSItem>();
		// Read articles are drawn in the lighter colours.
		mAdapter = new RSSItemAdapter(this, mAdapterData, true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Asks for the articles. Without a link only the cache can answer, so the no-network view
	 * shows when nothing is cached.
	 */
	private void loadArticles() {
		if (mRSS == null) {
			return;
		}
		boolean linked = ClientManager.getInstance().isLinked();
		if (!linked && RSSManager.getInstance().getArticleCache(mRSS.getID()) == null) {
			showNoNet(true);
			return;
		}
		showNoNet(false);
		mLoadingBar.setVisibility(View.VISIBLE);
		GettingRSSAticlesTask task = new GettingRSSAticlesTask(mRSS.getUrl(), mRSS.getID(), handler);
		TaskManager.getInstance().addTask(task);
	}

	private void showNoNet(boolean show) {
		mNoNetView.setVisibility(show ? View.VISIBLE : View.GONE);
		mListView.setVisibility(show ? View.GONE : View.VISIBLE);
		if (show) {
			mLoadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData();
		int result = bundle.getInt("status");
		if (msg.what == CityHandler.WHAT_GETTING_RSS_ARTICLES) {
			ArrayList<RSSItem> list = bundle.getParcelableArrayList("data");
			if (result == 0) {
				// The task ends with a message without data after the list it sent.
				if (list != null) {
					// The feed's answer carries neither the feed id nor its name; the reader and
					// the favourites need both.
					for (RSSItem item : list) {
						item.setRSSID(mRSS.getID());
						item.setSource(mRSS.getName());
					}
					mAdapterData.clear();
					mAdapterData.addAll(list);
					mAdapter.notifyDataSetChanged();
					showNoNet(false);
				}
			} else if (mAdapterData.isEmpty()) {
				if (result == 2) {
					showToast(this, true, R.string.tip_rss_item_no_data);
				} else if (result == 9) {
					showRemindingLginDialog();
				} else {
					showToast(this, true, R.string.tip_rss_item_request_failed);
					showNoNet(true);
				}
			}
			mLoadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RSSItem item = mAdapterData.get(position);

		Intent intent = new Intent(this, RssReaderActivity.class);
		intent.putExtra(RssReaderActivity.INPUT_DATA_KEY, item);
		intent.putExtra(RssReaderActivity.INPUT_SOURCE_KEY, mRSS);
		startActivity(intent);
	}

	@Override
	public void onApplyTheme() {
		mThemeSettingHelper.setViewBackground(this, mTitleBar, R.drawable.sub_title_bg);
		mThemeSettingHelper.setViewBackgroundColor(this, mListView, R.color.white_ffffff);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Articles read meanwhile change their colour.
		mAdapter.notifyDataSetChanged();
		Broadcaster.sendReleasingResourceMessage(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		showToast(this, false, 0);
	}
}
