package com.pelneren.smartcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.activity.LoginActivity;
import com.pelneren.smartcity.control.CityService;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;
import com.pelneren.ui.drag.CellInfo;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the job tests do to drive the app the way a user and the system do: start the stub server
 * and CityService, log in on the login page, type, pick rows, open the activities the app starts,
 * and run the main looper while the app's threads talk to the stub.
 */
public class AppDriver {

	/**
	 * Gives the stub its first data again, starts the stub server, starts CityService the way the
	 * system starts it, lets it hear that a network is up and waits until the app is linked to the
	 * server. The caller stops the server.
	 */
	public static StubServer startLinked() throws Exception {
		// The store is reset before the server starts, so the server answers from the first data.
		Store.get().reset();
		StubServer server = new StubServer().start();
		Context app = RuntimeEnvironment.getApplication();
		// The broadcast is sticky and sent before the service is created, so the service gets it
		// as soon as it registers its receiver.
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Robolectric.buildService(CityService.class).create();
		// Tests may only talk to the app once the client is linked; before that its requests would
		// fail.
		waitFor(() -> ClientManager.getInstance().isLinked());
		return server;
	}

	/** Opens the login page, types the id and the password and taps the login button. */
	public static LoginActivity logIn(String id, String password) {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.login_input_id, id);
		type(login, R.id.login_input_pwd, password);
		login.findViewById(R.id.login_button).performClick();
		return login;
	}

	/** Types into a field; the field typed in last has the focus. */
	public static void type(Activity activity, int id, String text) {
		EditText field = (EditText) activity.findViewById(id);
		field.setText(text);
		// Code that reads the focused view sees the field typed in last.
		shadowOf(activity).setCurrentFocus(field);
	}

	/** Waits for the row of the city with this name (the list comes from the server) and clicks it. */
	public static void pick(ListView rows, String name) {
		// The found index is kept in an array so it outlives the lambda.
		int[] row = new int[1];
		waitFor(() -> {
			for (row[0] = 0; row[0] < rows.getAdapter().getCount(); row[0]++) {
				// Each adapter item must be a Map holding a City under "city"; anything else
				// throws ClassCastException.
				City city = (City) ((Map<?, ?>) rows.getAdapter().getItem(row[0])).get("city");
				if (name.equals(city.getName())) {
					return true;
				}
			}
			return false;
		});
		// The loop stops at the matching row, so row[0] is its position; the position is also
		// passed as the row id.
		rows.performItemClick(null, row[0], row[0]);
		// Runs what the click posted, such as the next level's request or a started activity.
		idle();
	}

	/** The desktop's tile of a plugin, or null. */
	public static View cell(ViewGroup workspace, String name) {
		for (int i = 0; i < workspace.getChildCount(); i++) {
			View child = workspace.getChildAt(i);
			TextView text = child.findViewById(R.id.my_city_item_name_view);
			// Only children tagged with a CellInfo count as tiles; other children are skipped.
			if (child.getTag() instanceof CellInfo && text != null && name.equals(text.getText().toString())) {
				return child;
			}
		}
		return null;
	}

	/** The rows of a list, its footer (the loading wheel) left out. */
	public static int rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A list with a footer wraps its adapter; counting the wrapped one leaves the footer out.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// A list with no adapter yet has 0 rows.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Waits (running the app's looper) until the app starts an activity of this class. */
	public static Intent assertStarted(Class<? extends Activity> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent next;
			// Every started intent read here is taken off the queue, including those of other
			// classes, so a later call cannot find them.
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	/** Creates, starts and resumes the activity the intent names, as the system does. */
	public static ActivityController<? extends Activity> open(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
					intent.getComponent().getClassName());
			// setup runs create, start and resume with the intent the app built, extras included.
			return Robolectric.buildActivity(type, intent).setup();
		} catch (ClassNotFoundException e) {
			// A component whose class cannot be loaded fails the test rather than being skipped.
			throw new AssertionError(e);
		}
	}

	/** Runs what is due on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (and lets the app's threads talk to the stub) until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 20000 ms.
		waitFor(condition, 20000);
	}

	/** As waitFor(condition), giving up after this many milliseconds. */
	public static void waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before the deadline, so a condition that holds on the last
		// round still passes.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Each round moves the main looper on by 200 ms, so posted and delayed work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				// The real sleep lets the app's threads and the stub make progress between rounds.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs whatever the last step posted before the test goes on.
		idle();
	}
}
