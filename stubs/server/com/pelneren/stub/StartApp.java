package com.pelneren.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelneren.smartcity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: runs the stub server and the app under Robolectric. The app's Application (Booter)
 * is made by Robolectric; the device has free storage, the services the app starts are started
 * the way the system does, a network is up (the system's sticky connectivity broadcast), and the
 * launcher activity of the manifest is started. From there the app goes its own way: each
 * activity it starts is started, its screen saved as a PNG under the build directory (start/),
 * and where a screen waits for the user, the user's part is done on its views: "Go on" on the
 * mobile-data tip, a swipe through each guide page, the stub's demo account on the login page,
 * a touch on the main screen's guide. Then the user leaves the app and starts it again: the
 * loading page logs in by itself with the stored user.
 *
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (not named *Test, so the normal test run leaves it out).
 */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/** How long one screen may take to go on by itself (real time). */
	static final long SCREEN_WAIT_MS = 20000;
	/** How long the main screen is given to load its pages before the start ends. */
	static final long MAIN_WAIT_MS = 6000;

	Application app;
	/** The screens the start reached, in order (those shown, by class name). */
	public final java.util.List<String> reached = new java.util.ArrayList<String>();
	File shots;
	int shot;
	ActivityController<? extends Activity> current;

	/**
	 * Robolectric makes a new Application for each test but keeps the app's static state in its
	 * class loader; this forgets it (the managers' singletons, the task queues, the count of
	 * activities), as a new process of the app would start without it.
	 */
	public static void freshProcess() throws Exception {
		String[][] singletons = {
				{ "com.pelneren.smartcity.system.ClientManager", "instance" },
				{ "com.pelneren.smartcity.system.CloudManager", "cloudManager" },
				{ "com.pelneren.smartcity.system.DataManager", "instance" },
				{ "com.pelneren.smartcity.system.PluginManager", "instance" },
				{ "com.pelneren.smartcity.system.PushManager", "instance" },
				{ "com.pelneren.smartcity.system.RSSManager", "instance" },
				{ "com.pelneren.smartcity.system.SkinManager", "instance" },
				{ "com.pelneren.task.TaskManager", "instance" },
				{ "com.pelneren.util.ThemeSettingHelper", "instance" },
				{ "com.pelneren.smartcity.activity.MainActivity", "mainInstance" },
				{ "com.pelneren.smartcity.activity.CityActivity", "curToast" } };
		for (String[] singleton : singletons) {
			java.lang.reflect.Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		Class<?> cityActivity = Class.forName("com.pelneren.smartcity.activity.CityActivity");
		java.lang.reflect.Field count = cityActivity.getDeclaredField("count");
		count.setAccessible(true);
		count.setInt(null, 0);
		java.lang.reflect.Field activities = cityActivity.getDeclaredField("activitise");
		activities.setAccessible(true);
		((java.util.List<?>) activities.get(null)).clear();
	}

	@Test
	public void start() throws Exception {
		freshProcess();
		StubServer server = new StubServer().start();
		try {
			app = RuntimeEnvironment.getApplication();
			shots = new File(buildDir(), "start");
			shots.mkdirs();
			for (File old : shots.listFiles()) {
				old.delete();
			}
			System.out.println("start: screens are saved in " + shots);

			// the device: 1 GB free on its internal storage, a SIM card, a network is up, and the
			// system starts the services asked for
			ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 262144, 262144, 262144);
			TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(telephony).setDeviceId("860012345678901");
			shadowOf(telephony).setSubscriberId("460030912345678");
			// the SIM's number is the demo account's
			Store.get().simCards.put("460030912345678", Store.DEMO_USER);
			Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
			app.sendStickyBroadcast(connectivity);
			startServices();

			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			System.out.println("start: first run");
			runFrom(launch);

			// the user leaves the app and starts it again: the stored user logs in by itself
			System.out.println("start: the user leaves the app and starts it again");
			pressBack(current.get());
			finishCurrent();
			runFrom(launch);
			System.out.println("start: ended on " + reached.get(reached.size() - 1));
		} finally {
			server.stop();
		}
	}

	/** The build directory: the one above test-classes, where this class was compiled to. */
	private static File buildDir() throws Exception {
		java.net.URL url = StartApp.class.getClassLoader().getResource(
				StartApp.class.getName().replace('.', '/') + ".class");
		if (url != null && "file".equals(url.getProtocol())) {
			File dir = new File(url.toURI());
			for (int i = 0; i < 5 && dir != null; i++) {
				dir = dir.getParentFile();
			}
			if (dir != null) {
				return dir;
			}
		}
		return new File("target");
	}

	/** Follows the app from this intent until it rests on a screen nobody acts on. */
	private void runFrom(Intent intent) throws Exception {
		Intent next = intent;
		while (next != null) {
			open(next);
			Activity activity = current.get();
			String name = activity.getClass().getSimpleName();
			if (activity.isFinishing()) {
				// it went on from its onCreate, without showing a screen
				next = shadowOf(app).getNextStartedActivity();
				continue;
			}
			reached.add(name);
			save(name);
			next = waitForNext(name.equals("MainActivity") ? MAIN_WAIT_MS : SCREEN_WAIT_MS);
			if (next == null && !activity.isFinishing()) {
				next = userTurn(activity);
			}
		}
		if (!current.get().isFinishing()) {
			save(current.get().getClass().getSimpleName() + "-loaded");
		}
	}

	/** Starts the activity of the intent, as the system does, after the one shown. */
	@SuppressWarnings("unchecked")
	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName());
		System.out.println("start: opening " + type.getSimpleName());
		ActivityController<? extends Activity> previous = current;
		if (previous != null && !previous.get().isFinishing()) {
			previous.pause();
		}
		current = Robolectric.buildActivity(type, intent).setup();
		if (previous != null) {
			if (previous.get().isFinishing()) {
				previous.pause().stop().destroy();
			} else {
				previous.stop();
			}
		}
		startServices();
	}

	private void finishCurrent() {
		if (current != null && current.get().isFinishing()) {
			current.pause().stop().destroy();
			current = null;
		}
		idle();
	}

	/**
	 * Lets the app run (its looper, its threads talking to the stub, its timers) until it
	 * starts another activity, or the screen has been still for a while. A screen that ends
	 * without starting one also stops the wait.
	 */
	private Intent waitForNext(long maxMs) throws Exception {
		long end = System.currentTimeMillis() + maxMs;
		while (System.currentTimeMillis() < end) {
			idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			if (current.get().isFinishing()) {
				return null;
			}
			if (isWaitingForUser(current.get())) {
				return null;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		return null;
	}

	/** A screen that shows its form and no waiting wheel waits for the user. */
	private boolean isWaitingForUser(Activity activity) {
		String name = activity.getClass().getSimpleName();
		if (name.equals("FlowTipActivity") || name.equals("GuiderActivity")) {
			return true;
		}
		if (name.equals("LoginActivity")) {
			return activity.findViewById(R.id.login_waiting).getVisibility() != View.VISIBLE;
		}
		return false;
	}

	/** What the user does on a screen that waits; null when the user does nothing there. */
	private Intent userTurn(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		if (name.equals("FlowTipActivity")) {
			System.out.println("start: the user goes on past the mobile-data tip");
			activity.findViewById(R.id.button_yes).performClick();
			return waitForNext(SCREEN_WAIT_MS);
		}
		if (name.equals("GuiderActivity")) {
			// one swipe per guide page; the last leads on
			for (int page = 1; page <= 5; page++) {
				System.out.println("start: the user swipes guide page " + page);
				swipeLeft(activity.findViewById(R.id.guider_slider));
				// the page slides into place
				for (int i = 0; i < 20; i++) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				}
				Intent next = shadowOf(app).getNextStartedActivity();
				if (next != null || activity.isFinishing()) {
					return next;
				}
				save(name + "-page" + (page + 1));
			}
			return null;
		}
		if (name.equals("LoginActivity")) {
			System.out.println("start: the user logs in as " + Store.DEMO_USER);
			((EditText) activity.findViewById(R.id.login_input_id)).setText(Store.DEMO_USER);
			((EditText) activity.findViewById(R.id.login_input_pwd)).setText(Store.DEMO_PASSWORD);
			activity.findViewById(R.id.login_button).performClick();
			return waitForNext(SCREEN_WAIT_MS);
		}
		if (name.equals("MainActivity")) {
			View guide = activity.findViewById(R.id.main_guider_img);
			if (guide.getVisibility() == View.VISIBLE) {
				System.out.println("start: the user touches the main screen's guide away");
				guide.performClick();
				idle();
			}
		}
		return null;
	}

	/** A finger moving from right to left across the view. */
	private void swipeLeft(View view) {
		int w = view.getWidth() > 0 ? view.getWidth() : 320;
		float y = (view.getHeight() > 0 ? view.getHeight() : 480) / 2f;
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int i = 1; i <= 8; i++) {
			long t = down + i * 10;
			view.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE,
					w * 0.9f - i * w * 0.1f, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
	}

	private void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Starts (once) each service the app asked the system for. */
	@SuppressWarnings("unchecked")
	private void startServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(
					intent.getComponent().getClassName());
			System.out.println("start: starting service " + type.getSimpleName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves the screen of the activity shown as a PNG. */
	private void save(String name) throws Exception {
		idle();
		View root = current.get().getWindow().getDecorView();
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(shots, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("start: saved " + file);
	}
}
