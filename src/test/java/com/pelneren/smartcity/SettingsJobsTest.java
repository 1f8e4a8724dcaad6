package com.pelneren.smartcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelneren.smartcity.activity.AboutActivity;
import com.pelneren.smartcity.activity.LoginActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.SettingActivity;
import com.pelneren.smartcity.control.CityService;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.stub.SettingsCommands;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 17 to 21 (settings and skins, pushes and notices, client update, usage logs, the
 * background service) against the stub server (SettingsCommands). The demo user (Hangzhou) logs
 * in on the login page, then CityService is started the way the system starts it and hears that
 * a network is up.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	static final String IMEI = "860012345678901";
	static final String IMSI = "460030912345678";

	StubServer server;
	Store store = Store.get();
	SettingsCommands.State stub = store.settings;
	Context app;
	CityService service;

	@Before
	public void setUp() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		com.pelneren.util.MyLogger.isVisible = true;
		store.reset();
		server = new StubServer().start();
		app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// the phone and its SIM card
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(IMEI);
		shadowOf(telephony).setSubscriberId(IMSI);
		// the user lets the app show notifications
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.onDestroy();
		}
		server.stop();
	}

	/** Logs the demo user in on the login page. */
	private void logIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_input_id)).setText(Store.DEMO_USER);
		((EditText) login.findViewById(R.id.login_input_pwd)).setText(Store.DEMO_PASSWORD);
		login.findViewById(R.id.login_button).performClick();
		assertStarted(MainActivity.class);
	}

	/** Starts the service as the system does; it hears that a network is up. */
	private void startService() {
		service = Robolectric.buildService(CityService.class).create().get();
		waitFor(() -> ClientManager.getInstance().isLinked());
	}

	// job 17: settings, skins, about

	@Test
	public void settingsAreStoredAndTheCacheCleared() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		ListPreference font = (ListPreference) settings.findPreference("font_setting");
		assertTrue(font.getOnPreferenceChangeListener().onPreferenceChange(font, "3"));
		assertEquals("Largest", font.getSummary());
		ListPreference count = (ListPreference) settings.findPreference("offline_num_setting");
		assertTrue(count.getOnPreferenceChangeListener().onPreferenceChange(count, "50"));
		RSSOptions options = RSSManager.getInstance().getRSSOptions();
		assertEquals(3, options.getFontSize());
		assertEquals(50, options.getMaxCount());

		Preference cache = settings.findPreference("cache_setting");
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), cache);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> settings.getString(R.string.tip_cache_cleared).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
		assertEquals(about.getString(R.string.app_name),
				((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_quit).performClick();
		assertTrue(about.isFinishing());
	}

	// job 18: pushes and notices

	@Test
	public void statusBarPushIsNotified() {
		stub.pushes.add(new SettingsCommands.Push("m1", "Water", "No water on Monday", null));
		logIn();
		inBackground();
		startService();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(notifications).getNotification(CityService.NOTIFICATION_ID) != null);
		Notification notification = shadowOf(notifications).getNotification(CityService.NOTIFICATION_ID);
		assertEquals("No water on Monday", notification.tickerText.toString());
		assertTrue(PushManager.getInstance().hasStatusBarPush("m1", "No water on Monday"));
	}

	// helpers

	/** The user has left the app: its process runs in the background. */
	private void inBackground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setProcesses(java.util.Collections.singletonList(process));
	}

	/** Waits (running the app's looper) until the app starts an activity of this class. */
	private static Intent assertStarted(Class<? extends Activity> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent next;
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

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
