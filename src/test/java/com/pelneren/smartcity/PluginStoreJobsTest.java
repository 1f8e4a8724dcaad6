package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.assertStarted;
import static com.pelneren.smartcity.AppDriver.cell;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.activity.AddingPluginActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.PluginListActivity;
import com.pelneren.smartcity.activity.PluginLogActivity;
import com.pelneren.smartcity.activity.PluginWebActivty;
import com.pelneren.smartcity.activity.SearchingPluginActivity;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The plugin store and the web plugins against the stub server, which holds the
 * plugins and their categories; the demo user (city Hangzhou) logs in on the login page first.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginStoreJobsTest {

	StubServer server;
	Store store = Store.get();
	Context app;

	@Before
	public void setUp() throws Exception {
		server = startLinked();
		app = RuntimeEnvironment.getApplication();
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		waitFor(() -> ClientManager.getInstance().getUser() != null
				&& ClientManager.getInstance().getUser().getSID() != null);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("location.fix");
	}

	// recommended plugins, the categories and a category's plugins

	@Test
	public void addingPluginShowsRecommendedAndCategoriesAndACategorysPlugins() {
		AddingPluginActivity adding = Robolectric.setupActivity(AddingPluginActivity.class);
		ListView recommended = adding.findViewById(R.id.plu_list_page_view).findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(recommended) == 4);
		assertEquals("Call a Taxi", plugin(recommended, 0).getName());

		adding.findViewById(R.id.tab_push).performClick();
		assertEquals(View.VISIBLE, adding.findViewById(R.id.tab_custom_img).getVisibility());
		ListView categories = adding.findViewById(R.id.plugin_categories_page_list);
		waitFor(() -> rows(categories) == 3);
		shadowOf(categories).performItemClick(1);
		Intent intent = assertStarted(PluginListActivity.class);
		assertEquals("services", ((Category) intent.getParcelableExtra("data")).getID());
		Activity list = open(intent).get();
		ListView plugins = list.findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(plugins) == 3);
		assertEquals("City Weather", plugin(plugins, 0).getName());
	}

	// the user's plugin config (add, then remove a plugin on a list page)

	@Test
	public void addingAndRemovingAPluginSavesTheUsersConfig() {
		Activity list = openCategory("Leisure");
		ListView plugins = list.findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(plugins) == 2);
		int cinema = row(plugins, "Cinema Tickets");

		shadowOf(plugins).performItemClick(cinema);
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(list.getString(R.string.tip_add_plugin_ok)));
		assertTrue(userPlugins().contains("cinema"));

		shadowOf(plugins).performItemClick(cinema);
		waitFor(() -> list.getString(R.string.tip_delete_plugin_ok).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(userPlugins().contains("cinema"));
	}

	// search (keywords as the user types, then the results)

	@Test
	public void typedWordsSuggestKeywordsAndAChosenOneIsSearched() {
		AddingPluginActivity adding = Robolectric.setupActivity(AddingPluginActivity.class);
		View page = adding.findViewById(R.id.plu_list_page_view);
		((EditText) page.findViewById(R.id.search_plugin_view_edittext)).setText("ta");
		ListView words = page.findViewById(R.id.search_words_list_plu);
		waitFor(() -> words.getVisibility() == View.VISIBLE && rows(words) == 1);
		shadowOf(words).performItemClick(0);

		Intent search = assertStarted(SearchingPluginActivity.class);
		assertEquals("Taxi", search.getStringExtra("data"));
		ListView found = open(search).get().findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(found) == 1);
		assertEquals("Call a Taxi", plugin(found, 0).getName());

		// words typed with a space are searched as typed
		((EditText) page.findViewById(R.id.search_plugin_view_edittext)).setText("bus times");
		page.findViewById(R.id.search_plugin_view_image).performClick();
		ListView bus = open(assertStarted(SearchingPluginActivity.class)).get().findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(bus) == 1);
		assertEquals("Bus Times", plugin(bus, 0).getName());
	}

	// an app plugin is downloaded (paused and resumed on its desktop tile) and installed

	@Test
	public void addedAppPluginDownloadsPausesResumesAndInstalls() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup workspace = controller.get().findViewById(R.id.my_city_workspace);
		waitFor(() -> cell(workspace, "City Weather") != null);

		Activity list = openCategory("Leisure");
		ListView plugins = list.findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(plugins) == 2);
		shadowOf(plugins).performItemClick(row(plugins, "Chinese Chess"));
		// the package comes over a slow link: the new tile shows the download and a tap pauses it
		waitFor(() -> status("chess") == 1 && cell(workspace, "Chinese Chess") != null);
		cell(workspace, "Chinese Chess").performClick();
		waitFor(() -> status("chess") == 3);

		// a tap on the paused tile resumes the download, which ends installed
		cell(workspace, "Chinese Chess").performClick();
		waitFor(() -> status("chess") == 8 && cell(workspace, "Chinese Chess")
				.findViewById(R.id.my_city_item_status_bg).getVisibility() == View.GONE);
		assertEquals("org.citytools.chess", PluginManager.getInstance().getPlugin("chess").getPackageName());
		// the installed tile shows no download ring, also after the screen pauses and resumes
		controller.pause().resume();
		idle();
		assertFalse(cell(workspace, "Chinese Chess").findViewById(R.id.my_city_item_download_progress).isShown());
	}

	// a web plugin opens with the phone's data in its address; its links dial, text and locate

	@Test
	public void webPluginOpensAndItsLinksDialTextAndLocate() {
		// the location service's next fix (its timer asks every few seconds)
		System.setProperty("location.fix", "30.25,120.16");
		waitFor(() -> ClientManager.getInstance().getLatestLocation() != null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup workspace = main.findViewById(R.id.my_city_workspace);
		waitFor(() -> cell(workspace, "Bus Times") != null);
		cell(workspace, "Bus Times").performClick();

		PluginWebActivty web = (PluginWebActivty) open(assertStarted(PluginWebActivty.class)).get();
		WebView page = web.findViewById(R.id.plugin_web_view_content);
		assertEquals("http://portal.example:8080/plugin/web/bus.html?sc_city_code=330100&sc_city_name=Hangzhou"
				+ "&sc_account=" + Store.DEMO_USER + "&sc_resource_id=bus&sc_longitude=120.16&sc_latitude=30.25",
				shadowOf(page).getLastLoadedUrl());

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:96123"));
		Intent dial = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:96123", dial.getDataString());

		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:106590001?body=BUS%20330100"));
		Intent sms = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:106590001", sms.getDataString());
		assertEquals("BUS 330100", sms.getStringExtra("sms_body"));

		String near = "http://portal.example:8080/plugin/web/bus.html?near=1&sc_longitude=120.16&sc_latitude=30.25";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, near));
		assertEquals(near, shadowOf(page).getLastLoadedUrl());
	}

	// the recently used plugins, one run again

	@Test
	public void recentlyUsedPluginsAreListedAndOneRunsAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup workspace = main.findViewById(R.id.my_city_workspace);
		waitFor(() -> cell(workspace, "City Weather") != null);
		cell(workspace, "City Weather").performClick();
		assertStarted(PluginWebActivty.class);
		waitFor(() -> PluginManager.getInstance().getUserPluginLog() != null);

		main.findViewById(R.id.titlebar_city_button_recent_log).performClick();
		PluginLogActivity log = (PluginLogActivity) open(assertStarted(PluginLogActivity.class)).get();
		GridView grid = log.findViewById(R.id.plugin_log_list);
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("City Weather", ((TextView) grid.getAdapter().getView(0, null, grid)
				.findViewById(R.id.plugin_log_item_text)).getText().toString());
		shadowOf(grid).performItemClick(0);
		Plugin again = assertStarted(PluginWebActivty.class).getParcelableExtra("data");
		assertEquals("weather", again.getID());
	}

	// mistakes the code checks for: an empty search, a search without results, a failed download

	@Test
	public void emptySearchIsRefusedAndAnUnknownWordFindsNothing() {
		AddingPluginActivity adding = Robolectric.setupActivity(AddingPluginActivity.class);
		View page = adding.findViewById(R.id.plu_cate_page_view);
		((EditText) page.findViewById(R.id.search_plugin_view_edittext)).setText("");
		page.findViewById(R.id.search_plugin_view_image).performClick();
		assertEquals(adding.getString(R.string.search_not_null), ShadowToast.getTextOfLatestToast());

		Activity search = open(new Intent(app, SearchingPluginActivity.class).putExtra("data", "Zoo")).get();
		View tip = search.findViewById(R.id.plugin_list_page_error_tip);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals(search.getString(R.string.tip_no_search_result),
				((TextView) tip.findViewById(R.id.network_error_tip)).getText().toString());
	}

	@Test
	public void downloadCutOffByTheServerFails() {
		Activity list = openCategory("Traffic");
		ListView plugins = list.findViewById(R.id.plugin_list_page_list);
		waitFor(() -> rows(plugins) == 3);
		shadowOf(plugins).performItemClick(row(plugins, "Parking Finder"));
		waitFor(() -> status("parking") == 1);
		server.stop();
		server = new StubServer();
		waitFor(() -> status("parking") == 12);
		assertNull(PluginManager.getInstance().getPlugin("parking").getPackageName());
	}

	/** A category's plugins, opened from the store's category page as the user does. */
	@SuppressWarnings("unchecked")
	private static Activity openCategory(String name) {
		AddingPluginActivity adding = Robolectric.setupActivity(AddingPluginActivity.class);
		ListView categories = adding.findViewById(R.id.plugin_categories_page_list);
		waitFor(() -> rows(categories) == 3);
		for (int i = 0; i < rows(categories); i++) {
			Map<String, Object> row = (Map<String, Object>) categories.getAdapter().getItem(i);
			if (name.equals(((Category) row.get(Category.TAG)).getName())) {
				shadowOf(categories).performItemClick(i);
				return open(assertStarted(PluginListActivity.class)).get();
			}
		}
		throw new AssertionError("no category " + name);
	}

	private static int status(String id) {
		Plugin plugin = PluginManager.getInstance().getPlugin(id);
		return plugin == null ? -1 : plugin.getStatus();
	}

	/** The demo user's plugins on the server. */
	private Set<String> userPlugins() {
		synchronized (store) {
			Set<String> own = store.userPlugins.get(Store.DEMO_USER);
			return own == null ? new HashSet<String>() : new HashSet<String>(own);
		}
	}

	@SuppressWarnings("unchecked")
	private static Plugin plugin(ListView list, int row) {
		return (Plugin) ((Map<String, Object>) list.getAdapter().getItem(row)).get("Plugin");
	}

	private static int row(ListView list, String name) {
		for (int i = 0; i < rows(list); i++) {
			if (name.equals(plugin(list, i).getName())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
