package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.assertStarted;
import static com.pelneren.smartcity.AppDriver.idle;
import static com.pelneren.smartcity.AppDriver.logIn;
import static com.pelneren.smartcity.AppDriver.open;
import static com.pelneren.smartcity.AppDriver.rows;
import static com.pelneren.smartcity.AppDriver.startLinked;
import static com.pelneren.smartcity.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.RSSOfflineDownloadActivity;
import com.pelneren.smartcity.activity.RSSSearchResultActivity;
import com.pelneren.smartcity.activity.RssAddActivity;
import com.pelneren.smartcity.activity.RssCollectActivity;
import com.pelneren.smartcity.activity.RssFeedAddActivity;
import com.pelneren.smartcity.activity.RssImageGetActivity;
import com.pelneren.smartcity.activity.RssItemListActivity;
import com.pelneren.smartcity.activity.RssReaderActivity;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.ClearingRSSCacheTask;
import com.pelneren.smartcity.task.OfflineDownloadService;
import com.pelneren.smartcity.ui.Titlebar;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ListViewWheel;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading, subscribing, favourites, offline download of RSS feeds through the
 * app's screens against the stub server, which holds the feeds; the demo user (city Hangzhou)
 * is logged in on the login page first.
 */
@RunWith(RobolectricTestRunner.class)
public class RssJobsTest {
	static final String LAKE_BLOG = "http://portal.example:8080/rss/custom/lake-blog.xml";

	StubServer server;
	Store store = Store.get();
	Context app;

	@Before
	public void setUp() throws Exception {
		server = startLinked();
		app = RuntimeEnvironment.getApplication();
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		assertStarted(MainActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// read

	@Test
	public void readAFeedsArticleAndItsImage() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewGroup workspace = main.findViewById(R.id.rss_workspace);
		// the feeds fixed in Hangzhou come first
		waitFor(() -> cell(workspace, "Hangzhou Daily") != null);
		assertEquals(cell(workspace, "Hangzhou Daily"), workspace.getChildAt(0));
		assertTrue(cell(workspace, "Zhejiang Weather") != null);

		// on the RSS page a long press starts editing, and the title bar's OK ends it
		main.moveTo(Titlebar.MODE_CITY, Titlebar.MODE_RSS);
		cell(workspace, "Hangzhou Daily").performLongClick();
		View delete = cell(workspace, "Zhejiang Weather").findViewById(R.id.cell_del);
		assertEquals(View.VISIBLE, delete.getVisibility());
		main.findViewById(R.id.titlebar_rss_button_confirm).performClick();
		assertEquals(View.GONE, delete.getVisibility());

		cell(workspace, "Hangzhou Daily").performClick();

		RssItemListActivity list = (RssItemListActivity) open(assertStarted(RssItemListActivity.class)).get();
		ListView articles = list.findViewById(R.id.rss_item_list);
		waitFor(() -> rows(articles) == 3);
		shadowOf(articles).performItemClick(0);

		Intent read = assertStarted(RssReaderActivity.class);
		RSSItem article = read.getParcelableExtra("data");
		assertEquals("West Lake opens a new walk", article.getTitle());
		assertFalse(RSSManager.getInstance().isExist(article));
		RssReaderActivity reader = (RssReaderActivity) open(read).get();
		waitFor(() -> RSSManager.getInstance().isExist(article));

		// the article page asks the reader's "news" interface for its text; a tap on its image
		// opens the image
		Object news = shadowOf((WebView) reader.findViewById(R.id.webview)).getJavascriptInterface("news");
		assertEquals(article.getTitle(), call(news, "getTitle"));
		call(news, "showBigPic", article.getIconUrl());
		RssImageGetActivity image = (RssImageGetActivity) open(assertStarted(RssImageGetActivity.class)).get();
		waitFor(() -> ((ImageView) image.findViewById(R.id.imageGet)).getDrawable() != null);
	}

	// subscribe

	@Test
	public void subscribePushedCustomCategoryAndSearchedFeeds() {
		RssAddActivity add = Robolectric.setupActivity(RssAddActivity.class);

		// a pushed feed
		View push = add.findViewById(R.id.push_layout);
		ListView pushed = push.findViewById(R.id.rssadd_list_view);
		waitFor(() -> rows(pushed) == 2);
		// scrolled to its end, the list loads the next page
		ListViewWheel wheel = (ListViewWheel) pushed;
		wheel.onScroll(wheel, 1, 2, 3);
		wheel.onScrollStateChanged(wheel, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(pushed) == 3);
		shadowOf(pushed).performItemClick(row(pushed, "Tech Weekly"));
		waitFor(() -> RSSManager.getInstance().isRSSAdded("tech-weekly"));
		assertTrue(subscriptions().containsKey("tech-weekly"));

		// a feed at an address of the user's
		View custom = add.findViewById(R.id.customer_layout);
		((EditText) custom.findViewById(R.id.custom_edit)).setText(LAKE_BLOG);
		custom.findViewById(R.id.custom_add_btn).performClick();
		waitFor(() -> custom.findViewById(R.id.gettingBar).getVisibility() == View.GONE);
		assertTrue(subscriptions().containsValue(LAKE_BLOG));
		assertTrue(names().contains("Lake Blog"));

		// a category's feeds
		ListView categories = add.findViewById(R.id.category_layout).findViewById(R.id.rssadd_list_view);
		waitFor(() -> rows(categories) == 3);
		shadowOf(categories).performItemClick(row(categories, "Technology"));
		Intent feeds = assertStarted(RssFeedAddActivity.class);
		assertEquals("tech", feeds.getStringExtra("feed"));
		ListView tech = open(feeds).get().findViewById(R.id.feed_add_list).findViewById(R.id.rssadd_list_view);
		waitFor(() -> rows(tech) == 2);

		// a search from the search bar
		EditText word = push.findViewById(R.id.search_plugin_view_edittext);
		word.setText("Source Notes");
		push.findViewById(R.id.search_plugin_view_image).performClick();
		Intent search = assertStarted(RSSSearchResultActivity.class);
		assertEquals("Source Notes", search.getStringExtra("keysword"));
		Activity result = open(search).get();
		ListView found = result.findViewById(R.id.search_rss_list_view);
		waitFor(() -> rows(found) == 1);
		shadowOf(found).performItemClick(0);
		waitFor(() -> result.findViewById(R.id.rss_add_waiting).getVisibility() == View.GONE);
		assertTrue(subscriptions().containsKey("open-notes"));
		assertTrue(RSSManager.getInstance().isRSSAdded("open-notes"));
	}

	// favourites

	@Test
	public void favouriteAnArticleThenListReadShareAndRemoveIt() {
		RssReaderActivity reader = readFirstArticle();
		shadowOf(reader).clickMenuItem(1);
		waitFor(() -> RSSManager.getInstance().getRSSFavorites().size() == 1);

		RssCollectActivity collect = Robolectric.setupActivity(RssCollectActivity.class);
		ListView list = collect.findViewById(R.id.rss_item_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		RSSItem favourite = (RSSItem) list.getAdapter().getItem(0);
		assertEquals("West Lake opens a new walk", favourite.getTitle());

		// read
		shadowOf(list).performItemClick(0);
		Intent read = shadowOf(collect).getNextStartedActivityForResult().intent;
		assertEquals(favourite.getUrl(), ((RSSItem) read.getParcelableExtra("data")).getUrl());

		// share (the list's context menu)
		View row = list.getChildAt(0);
		collect.onContextItemSelected(new RoboMenuItem(3) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		Intent chooser = shadowOf(collect).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(favourite.getTitle() + favourite.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

		// remove (edit mode, then the row's delete button)
		collect.findViewById(R.id.sub_titlebar_home).performClick();
		idle();
		list.getChildAt(0).findViewById(R.id.list_item_del_btn).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertTrue(RSSManager.getInstance().getRSSFavorites().isEmpty());
	}

	// offline download

	@Test
	public void downloadTheFeedsForOfflineReadingThenClearTheCache() {
		RSSOptions options = RSSManager.getInstance().getRSSOptions();
		options.setNetwork(RSSOptions.NETWORK_ANY);
		options.setMaxCount(2);
		RSSManager.getInstance().updateRSSOptions(options);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewGroup workspace = main.findViewById(R.id.rss_workspace);
		waitFor(() -> cell(workspace, "Zhejiang Weather") != null);

		shadowOf(main).clickMenuItem(Menu.FIRST);
		Intent start;
		do {
			start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!OfflineDownloadService.class.getName().equals(start.getComponent().getClassName()));
		Robolectric.buildService(OfflineDownloadService.class, start).create().startCommand(0, 1);
		RSSOfflineDownloadActivity page = Robolectric.setupActivity(RSSOfflineDownloadActivity.class);
		Booter booter = (Booter) RuntimeEnvironment.getApplication();
		waitFor(booter::isOfflineDownFinish);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

		// two articles of each of the two feeds, their pages kept for reading without a network
		assertEquals(page.getString(R.string.title_noti_offline_finish),
				((TextView) page.findViewById(R.id.download_title)).getText().toString());
		assertEquals(2, RSSManager.getInstance().getArticleCache("hz-daily").size());
		assertEquals(2, RSSManager.getInstance().getArticleCache("zj-weather").size());
		String txt = RSSManager.getInstance().getTXTDir() + "/West Lake opens a new walk";
		assertTrue(FileHelper.isExists(txt));

		boolean[] cleared = new boolean[1];
		Handler handler = new Handler(Looper.getMainLooper(), msg -> cleared[0] = msg.what == 42);
		TaskManager.getInstance().addTask(new ClearingRSSCacheTask(handler));
		waitFor(() -> cleared[0]);
		assertNull(RSSManager.getInstance().getArticleCache("hz-daily"));
		assertFalse(FileHelper.isExists(txt));
	}

	// mistakes the app checks for

	@Test
	public void emptySearchAndAddressWithoutFeedAreRefused() {
		RssAddActivity add = Robolectric.setupActivity(RssAddActivity.class);
		View push = add.findViewById(R.id.push_layout);
		push.findViewById(R.id.search_plugin_view_image).performClick();
		assertEquals(add.getString(R.string.tip_rss_search_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		View custom = add.findViewById(R.id.customer_layout);
		((EditText) custom.findViewById(R.id.custom_edit)).setText("http://portal.example:8080/rss/custom/none.xml");
		custom.findViewById(R.id.custom_add_btn).performClick();
		waitFor(() -> add.getString(R.string.tip_custom_add_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(subscriptions().isEmpty());
	}

	// helpers

	/** Opens Hangzhou Daily from the RSS page and its first article in the reader. */
	private RssReaderActivity readFirstArticle() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewGroup workspace = main.findViewById(R.id.rss_workspace);
		waitFor(() -> cell(workspace, "Hangzhou Daily") != null);
		cell(workspace, "Hangzhou Daily").performClick();
		Activity list = open(assertStarted(RssItemListActivity.class)).get();
		ListView articles = list.findViewById(R.id.rss_item_list);
		waitFor(() -> rows(articles) == 3);
		shadowOf(articles).performItemClick(0);
		return (RssReaderActivity) open(assertStarted(RssReaderActivity.class)).get();
	}

	/** The cell of the RSS page that shows this feed, or null. */
	private static View cell(ViewGroup workspace, String name) {
		for (int i = 0; i < workspace.getChildCount(); i++) {
			TextView text = workspace.getChildAt(i).findViewById(R.id.cell_text);
			if (text != null && name.equals(text.getText().toString())) {
				return workspace.getChildAt(i);
			}
		}
		return null;
	}

	/** The demo user's own feeds on the server: id to address. */
	private Map<String, String> subscriptions() {
		synchronized (store) {
			Map<String, String> own = store.rssSubscriptions.get(Store.DEMO_USER);
			return own == null ? new java.util.HashMap<String, String>() : new java.util.HashMap<String, String>(own);
		}
	}

	/** The names of the user's feeds on the phone. */
	private java.util.List<String> names() {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (Resource rss : RSSManager.getInstance().getUserRSSes()) {
			names.add(rss.getName());
		}
		return names;
	}

	private static int row(ListView list, String name) {
		for (int i = 0; i < rows(list); i++) {
			if (name.equals(((Resource) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Calls a method of the page's script interface, as the page's script does. */
	private static Object call(Object target, String name, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method method = target.getClass().getMethod(name, types);
		method.setAccessible(true);
		return method.invoke(target, (Object[]) args);
	}
}
