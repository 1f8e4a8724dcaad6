package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.AddingRSSFavoriteTask;
import com.pelneren.smartcity.task.DeletingRSSFavoriteTask;
import com.pelneren.smartcity.task.MarkingReadRSSArticleTask;
import com.pelneren.smartcity.ui.RSSWebView;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.TouchEventListener;

/**
 * Shows one article (extra "data") of a feed (extra "source") in an RSSWebView
 * (R.layout.rss_reader) and marks it read. Its menu adds the article to the favourites or
 * removes it, shares it and shows the whole article. A change of the favourites is given back
 * to the caller ({@link RssCollectActivity}) as "status" REQUEST_ADD or REQUEST_DELETE with the
 * article as "data".
 */
public class RssReaderActivity extends CityActivity implements TouchEventListener {

	public static final String INPUT_DATA_KEY = "data";
	public static final String INPUT_SOURCE_KEY = "source";
	private static final int MENU_FAVORITE = 1;
	private static final int MENU_SHARE = 2;
	private static final int MENU_SHOW_ALL = 3;
	private static final String URL_PREFIX = "file://";

	private RSSItem mItem;
	private RSS mRSS;
	private View mTitleBar;
	private ImageView mBackBtn;
	private TextView mTitleText;
	private RSSWebView mWebView;
	private boolean isFavorite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_reader);
		Intent intent = getIntent();
		mItem = intent.getParcelableExtra(INPUT_DATA_KEY);
		mRSS = intent.getParcelableExtra(INPUT_SOURCE_KEY);
		if (mRSS == null) {
			mRSS = new RSS();
			mRSS.setName(mItem.getSource() == null ? "" : mItem.getSource());
		}
		setupViews();
		isFavorite = RSSManager.getInstance().IsRSSFavorite(mItem);
		TaskManager.getInstance().addTask(new MarkingReadRSSArticleTask(mItem));
	}

	private void setupViews() {
		mTitleBar = findViewById(R.id.sub_title_bar);
		mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
		mTitleText.setText(mRSS.getName());
		mBackBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);
		mBackBtn.setImageResource(R.drawable.titlebar_button_home_selector);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWebView = (RSSWebView) findViewById(R.id.rss_reader_space);
		mWebView.setRSS(mRSS);
		mWebView.setRSSItem(mItem);
		mWebView.setTouchEventListener(this);
		RSSWebView.seeAll = false;
		mWebView.showNotify();
		mWebView.loadUrl();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_FAVORITE, 0, R.string.menu_fav_name).setIcon(R.drawable.menu_fav_icon);
		menu.add(0, MENU_SHARE, 0, R.string.menu_share_name).setIcon(R.drawable.menu_share_icon);
		menu.add(0, MENU_SHOW_ALL, 0, R.string.menu_show_all).setIcon(R.drawable.menu_showall_icon);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(MENU_FAVORITE).setTitle(isFavorite ? R.string.menu_remove_name : R.string.menu_fav_name);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_FAVORITE:
			if (isFavorite) {
				TaskManager.getInstance().addTask(new DeletingRSSFavoriteTask(mItem, handler));
			} else {
				TaskManager.getInstance().addTask(new AddingRSSFavoriteTask(mItem, handler));
			}
			return true;
		case MENU_SHARE:
			share();
			return true;
		case MENU_SHOW_ALL:
			showAll();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
		intent.putExtra(Intent.EXTRA_TEXT, mItem.getTitle() + mItem.getUrl());
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * The whole article: the page saved by the offline download when there is one, else the
	 * article's address.
	 */
	private void showAll() {
		RSSWebView.seeAll = true;
		String txtDir = RSSManager.getInstance().getTXTDir();
		String path = txtDir + "/" + mItem.getTitle();
		mWebView.loadUrl(txtDir != null && FileHelper.isExists(path) ? URL_PREFIX + path : mItem.getUrl());
	}

	@Override
	public void process(Message msg) {
		int result = msg.getData().getInt("status");
		if (msg.what == 2) {
			if (result == 0) {
				isFavorite = true;
				giveBack(RssCollectActivity.REQUEST_ADD);
				showToast(this, true, R.string.tip_rss_get_fav_succ);
			} else {
				showToast(this, true, R.string.tip_rss_get_fav_failed);
			}
		} else if (msg.what == CityHandler.WHAT_DELETTING_RSS_FAVORITE) {
			if (result == 0) {
				isFavorite = false;
				giveBack(RssCollectActivity.REQUEST_DELETE);
				showToast(this, true, R.string.tip_rss_remove_fav_succ);
			} else {
				showToast(this, true, R.string.tip_rss_remove_fav_failed);
			}
		}
	}

	private void giveBack(int op) {
		Intent data = new Intent();
		data.putExtra("status", op);
		data.putExtra("data", mItem);
		setResult(RESULT_OK, data);
	}

	@Override
	public void moveEventOccupied() {
	}

	@Override
	public void moveEventReleased() {
	}

	@Override
	public void onApplyTheme() {
		mThemeSettingHelper.setViewBackground(this, mTitleBar, R.drawable.sub_title_bg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		showToast(this, false, 0);
	}

	@Override
	protected void onDestroy() {
		mWebView.hideNotify();
		mWebView.release();
		super.onDestroy();
	}
}
