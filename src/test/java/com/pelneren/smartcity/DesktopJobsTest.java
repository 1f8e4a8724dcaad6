package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.assertStarted;
import static com.pelneren.smartcity.AppDriver.logIn;
import static com.pelneren.smartcity.AppDriver.startLinked;
import static com.pelneren.smartcity.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.GettingPluginsTask;
import com.pelneren.smartcity.task.UpdatingUserPluginConfigTask;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.drag.CellInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The desktop against the stub server: the demo user (Hangzhou) logs in and the main
 * screen's CityView shows the city's plugins (Bus Times and City Weather are fixed there), the
 * plugins the user adds (a second Traffic plugin makes a folder), their highlights and the
 * city's shortcut on the title bar; a long press and a drag move a plugin, its delete button
 * takes it off the desktop and the server's config.
 */
@RunWith(RobolectricTestRunner.class)
public class DesktopJobsTest {

	StubServer server;
	Store store = Store.get();
	MainActivity main;
	ViewGroup workspace;

	@Before
	public void setUp() throws Exception {
		// the app's singletons outlive a test: the database of an earlier test is let go, so that
		// the desk starts from this app's empty one
		ClientManager.getInstance().closeDataManager();
		server = startLinked();
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		main = Robolectric.buildActivity(MainActivity.class, assertStarted(MainActivity.class)).setup().get();
		workspace = (ViewGroup) main.findViewById(R.id.my_city_workspace);
		// the first time, a guide image lies over the main screen until it is touched
		View guide = main.findViewById(R.id.main_guider_img);
		if (guide.isShown()) {
			guide.performClick();
		}
		waitFor(() -> desk().equals(Arrays.asList("Bus Times", "City Weather")));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void desktopShowsPluginsThenDragMovesOneAndDeleteRemovesIt() {
		waitFor(() -> main.findViewById(R.id.titlebar_recommending_plugin).isShown());
		add("taxi", "cinema");
		// taxi joins the fixed Bus Times in a Traffic folder, which goes to the end
		waitFor(() -> desk().equals(Arrays.asList("City Weather", "Traffic", "Cinema Tickets")));
		assertEquals("2", text(cell("Traffic"), R.id.my_city_item_plugin_count_view));
		assertEquals(View.VISIBLE, cell("Cinema Tickets").findViewById(R.id.my_city_item_high_light_icon).getVisibility());

		drag(cell("Cinema Tickets"), cell("City Weather"));
		assertEquals(Arrays.asList("Cinema Tickets", "City Weather", "Traffic"), desk());

		cell("Cinema Tickets").findViewById(R.id.my_city_item_del_button).performClick();
		waitFor(() -> desk().equals(Arrays.asList("City Weather", "Traffic")));
		assertFalse(store.userPlugins.get(Store.DEMO_USER).contains("cinema"));

		// the title bar's OK ends the editing: the delete buttons go
		View traffic = cell("Traffic").findViewById(R.id.my_city_item_del_button);
		assertEquals(View.VISIBLE, traffic.getVisibility());
		main.findViewById(R.id.titlebar_city_button_confirm).performClick();
		assertEquals(View.GONE, traffic.getVisibility());
	}

	@Test
	public void fixedPluginIsNotMoved() {
		drag(cell("City Weather"), cell("Bus Times"));
		assertEquals(main.getString(R.string.tip_fix_no_move), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Bus Times", "City Weather"), desk());
	}

	/** The names on the desk's cells, in the order shown. */
	private List<String> desk() {
		TreeMap<Integer, String> cells = new TreeMap<Integer, String>();
		for (int i = 0; i < workspace.getChildCount(); i++) {
			View child = workspace.getChildAt(i);
			if (child.getTag() instanceof CellInfo) {
				cells.put(((CellInfo) child.getTag()).getPos(), text(child, R.id.my_city_item_name_view));
			}
		}
		return new ArrayList<String>(cells.values());
	}

	private View cell(String name) {
		for (int i = 0; i < workspace.getChildCount(); i++) {
			View child = workspace.getChildAt(i);
			if (child.getTag() instanceof CellInfo && name.equals(text(child, R.id.my_city_item_name_view))) {
				return child;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Adds plugins of the server's recommended list to the desktop, as the store's pages do. */
	private void add(String... ids) {
		List<Plugin> recommended = new ArrayList<Plugin>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> {
			recommended.addAll(((DataPool) msg.getData().getParcelable("data")).getList());
			return true;
		});
		TaskManager.getInstance().addTask(new GettingPluginsTask(handler, "recommend", null));
		waitFor(() -> !recommended.isEmpty());
		for (String id : ids) {
			for (Plugin plugin : recommended) {
				if (id.equals(plugin.getID())) {
					TaskManager.getInstance().addTask(
							new UpdatingUserPluginConfigTask(new Handler(Looper.getMainLooper()), plugin, "ADD"));
					waitFor(() -> {
						synchronized (store) {
							return store.userPlugins.containsKey(Store.DEMO_USER)
									&& store.userPlugins.get(Store.DEMO_USER).contains(id);
						}
					});
				}
			}
		}
	}

	/** The user holds a cell until it lifts, moves it over another and lets it go there. */
	private void drag(View from, View to) {
		// the cells are laid out on the next frame
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(down, MotionEvent.ACTION_MOVE, to);
		touch(down, MotionEvent.ACTION_UP, to);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void touch(long down, int action, View at) {
		int[] loc = new int[2];
		at.getLocationInWindow(loc);
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
				loc[0] + at.getWidth() / 2f, loc[1] + at.getHeight() / 2f, 0);
		main.dispatchTouchEvent(event);
		event.recycle();
	}
}
