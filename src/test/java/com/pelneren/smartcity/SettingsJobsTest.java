package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.activity.AboutActivity;
import com.pelneren.smartcity.activity.BgNoticeActivity;
import com.pelneren.smartcity.activity.CityTreeActivity;
import com.pelneren.smartcity.activity.FlowTipActivity;
import com.pelneren.smartcity.activity.LoginActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.NoticeActivity;
import com.pelneren.smartcity.activity.PushDialogActivity;
import com.pelneren.smartcity.activity.SettingActivity;
import com.pelneren.smartcity.control.CityService;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.data.Statistic;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.executer.AddStatisticExecuter;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.BgItem;
import com.pelneren.stub.SettingsCommands;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and skins, pushes and notices, client update, usage logs and the
 * background service against the stub server (SettingsCommands). The demo user (Hangzhou) logs
 * in on the login page; CityService is started the way the system starts it and hears that a
 * network is up. Where the user has left the app, its screen is stopped and its process runs in
 * the background.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	static final String IMEI = "860012345678901";
	static final String IMSI = "460030912345678";
	static final String SERVICE_NUMBER = "10659000";

	StubServer server;
	Store store = Store.get();
	SettingsCommands.State stub = store.settings;
	Context app;
	CityService service;
	ActivityController<LoginActivity> login;
	List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();
	List<ActivityController<? extends Activity>> stopped = new ArrayList<ActivityController<? extends Activity>>();
	NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		newProcess();
		store.reset();
		server = new StubServer().start();
		app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// the phone and its SIM card
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId(IMEI);
		shadowOf(telephony).setSubscriberId(IMSI);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<? extends Activity> screen : screens) {
			if (!stopped.contains(screen)) {
				screen.pause().stop();
			}
			screen.destroy();
		}
		if (service != null) {
			service.onDestroy();
			// the process ends: so do the service's timers and the answers still on their way to it
			for (Field field : CityService.class.getDeclaredFields()) {
				field.setAccessible(true);
				if (field.getType() == Timer.class) {
					((Timer) field.get(service)).cancel();
				} else if (field.getType() == CityHandler.class) {
					((CityHandler) field.get(service)).close();
				}
			}
		}
		server.stop();
	}

	// settings, skins, about

	@Test
	public void settingsAreStoredAndTheCacheCleared() {
		SettingActivity settings = open(SettingActivity.class, null).get();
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
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> settings.getString(R.string.tip_cache_cleared).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCitySkinIsDownloadedAndUsed() throws Exception {
		stub.skins.put("330100", new SettingsCommands.Skin("330100", "2.0", 0, skinApk()));
		startService();
		logIn();
		String skinFile = ClientManager.getInstance().getSkinDir() + "/330100_2.0.apk";
		waitFor(() -> FileHelper.isExists(skinFile));
		waitFor(() -> SkinManager.getInstance().getCitySkin("330100") != null);
		assertFalse(SkinManager.getInstance().getCitySkin("330100").isSplashOn());
		Bitmap background = SkinManager.getInstance().getMainPageBackGroundImage();
		assertEquals(0xFF2E7D32, background.getPixel(0, 0));
		// the main screen shows it
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(background, ((BitmapDrawable) main.findViewById(R.id.main_ground).getBackground()).getBitmap());
		// Ningbo has no skin of its own: the open main screen turns to the default pack's background
		main.findViewById(R.id.titlebar_city_button).performClick();
		CityTreeActivity tree = open(CityTreeActivity.class, assertStarted(CityTreeActivity.class)).get();
		AppDriver.pick(tree.findViewById(R.id.city_window_list), "Zhejiang");
		AppDriver.pick(tree.findViewById(R.id.city_window_list), "Ningbo");
		waitFor(tree::isFinishing);
		idle();
		assertEquals(0xFF3A7BC8, ((BitmapDrawable) main.findViewById(R.id.main_ground).getBackground()).getBitmap()
				.getPixel(0, 0));
	}

	@Test
	public void aCityWithoutASkinKeepsTheAppsLook() {
		logIn();
		// the login asks for the skin of the city (and for the one of the province)
		waitFor(() -> stub.skinRequests.contains("330100"));
		idle();
		assertNull(SkinManager.getInstance().getCitySkin("330100"));
		for (String file : new File(ClientManager.getInstance().getSkinDir()).list()) {
			assertFalse(file.startsWith("330100"));
		}
	}

	@Test
	public void aboutShowsNameAndVersion() {
		AboutActivity about = open(AboutActivity.class, null).get();
		assertEquals(about.getString(R.string.app_name),
				((TextView) about.findViewById(R.id.about_app_name)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		about.findViewById(R.id.about_quit).performClick();
		assertTrue(about.isFinishing());
	}

	// pushes and notices

	@Test
	public void statusBarPushIsNotified() {
		stub.pushes.add(new SettingsCommands.Push("m1", "Water", "No water on Monday", null));
		logIn();
		inBackground();
		startService();
		waitFor(() -> shadowOf(notifications).getNotification(CityService.NOTIFICATION_ID) != null);
		Notification notification = shadowOf(notifications).getNotification(CityService.NOTIFICATION_ID);
		assertEquals("No water on Monday", notification.tickerText.toString());
		assertTrue(PushManager.getInstance().hasStatusBarPush("m1", "No water on Monday"));
	}

	@Test
	public void backgroundPushOpensTheNoticeWindow() {
		SettingsCommands.Background background = new SettingsCommands.Background("b1", "New in Hangzhou");
		background.resources.add(new SettingsCommands.Resource("rss", "r7", "Lake News",
				"http://portal.example:8080/rss/lake.xml", null));
		background.resources.add(new SettingsCommands.Resource("plugin", "p3", "Bus Times",
				"http://portal.example:8080/plugin/bus", "URL"));
		stub.backgrounds.put("330100", background);
		logIn();
		inBackground();
		startService();
		Intent started = assertStarted(BgNoticeActivity.class);
		BgNoticeActivity window = open(BgNoticeActivity.class, started).get();
		assertEquals("New in Hangzhou", ((TextView) window.findViewById(R.id.message)).getText().toString());
		BgItem first = window.findViewById(R.id.notice0);
		assertEquals("Lake News", first.textView.getText().toString());
		assertEquals("Bus Times", ((BgItem) window.findViewById(R.id.notice1)).textView.getText().toString());
		first.performClick();
		PushData data = assertStarted(FlowTipActivity.class).getParcelableExtra("data");
		assertEquals("r7", data.getRss().getID());
	}

	@Test
	public void textFromTheServiceNumberIsShownAsANotice() {
		stub.smsNumbers.add(SERVICE_NUMBER);
		logIn();
		inBackground();
		startService();
		waitFor(() -> ClientManager.getInstance().isSMSNumber(SERVICE_NUMBER));
		app.sendBroadcast(sms(SERVICE_NUMBER, "Road works on Yan'an Road"));
		Intent notice = assertStarted(NoticeActivity.class);
		NoticeActivity window = open(NoticeActivity.class, notice).get();
		assertEquals("Road works on Yan'an Road",
				((TextView) window.findViewById(R.id.notice_content)).getText().toString());
	}

	@Test
	public void textFromAnotherNumberIsNoNotice() {
		stub.smsNumbers.add(SERVICE_NUMBER);
		logIn();
		inBackground();
		startService();
		waitFor(() -> ClientManager.getInstance().isSMSNumber(SERVICE_NUMBER));
		app.sendBroadcast(sms("13912345678", "See you at eight"));
		idle();
		assertNull(nextStarted(NoticeActivity.class));
	}

	@Test
	public void serverCommandNoticeIsShown() throws Exception {
		stub.notice = new SettingsCommands.Notice("n1", "The portal is down on Sunday night", 1);
		logIn();
		inBackground();
		startService();
		// the service asks for the commands on its timer (it locates the phone first, 10 seconds)
		timerTask("checkingServerTimerTask").run();
		Intent notice = assertStarted(NoticeActivity.class);
		assertEquals("The portal is down on Sunday night", notice.getStringExtra("data"));
	}

	@Test
	public void recommendedAppIsDownloadedAndNotified() throws Exception {
		byte[] apk = SettingsCommands.zip("classes.dex", "the games app");
		stub.appPush = new SettingsCommands.AppPush("org.example.games", "Games", "Try Games",
				"Games again", "Games are waiting", apk);
		logIn();
		startService();
		timerTask("checkAppPushTask").run();
		waitFor(() -> shadowOf(notifications).getNotification(CityService.APP_PUSH_NOTIFICATION_ID) != null);
		assertEquals("Try Games",
				shadowOf(notifications).getNotification(CityService.APP_PUSH_NOTIFICATION_ID).tickerText.toString());
		File saved = new File(ClientManager.getInstance().getPushAppDir(), "org.example.games.apk");
		assertTrue(Arrays.equals(apk, Files.readAllBytes(saved.toPath())));

		// the user clears it: the next time the second text is shown
		app.sendBroadcast(new Intent("su_clear_psuh_app"));
		idle();
		assertEquals(1, ClientManager.getInstance().getLastPushApp("org.example.games"));
		notifications.cancelAll();
		timerTask("checkAppPushTask").run();
		waitFor(() -> shadowOf(notifications).getNotification(CityService.APP_PUSH_NOTIFICATION_ID) != null);
		assertEquals("Games are waiting",
				shadowOf(notifications).getNotification(CityService.APP_PUSH_NOTIFICATION_ID).tickerText.toString());

		// the user taps it: the app is installed
		app.sendBroadcast(new Intent("su_install_psuh_app"));
		idle();
		Intent install = nextStarted(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
	}

	@Test
	public void loginNoticeIsShownOverTheMainScreen() {
		stub.foreNotices.put("330100", new SettingsCommands.Notice("f1", "Welcome to Smart City", 1));
		logIn();
		open(MainActivity.class, null);
		PushDialogActivity dialog = open(PushDialogActivity.class, assertStarted(PushDialogActivity.class)).get();
		assertEquals(dialog.getString(R.string.title_notice),
				((TextView) dialog.findViewById(R.id.push_dialog_title)).getText().toString());
		assertEquals("Welcome to Smart City",
				((TextView) dialog.findViewById(R.id.push_dialog_tip)).getText().toString());
		// its showing is logged as a message's, not a feed's
		File logs = new File(ClientManager.getInstance().getUserLogDir(), IMSI);
		waitFor(() -> logText(logs).contains(",SHOW,MESSAGE,f1,"));
		dialog.findViewById(R.id.push_dialog_ok_button).performClick();
		assertTrue(dialog.isFinishing());
	}

	// client update

	@Test
	public void newClientIsDownloadedInTheBackground() throws Exception {
		byte[] apk = SettingsCommands.zip("classes.dex", "Smart City 2.0");
		stub.release = new SettingsCommands.Release("2.0", "A new look", apk);
		logIn();
		inBackground();
		startService();
		File client = new File(ClientManager.getInstance().getRootDir(), "ictiy_2.0.apk");
		waitFor(() -> client.exists());
		assertTrue(Arrays.equals(apk, Files.readAllBytes(client.toPath())));
		waitFor(() -> shadowOf(notifications).getNotification(8000) != null);
		assertEquals("2.0", ClientManager.getInstance().getLatestClient().getVersion());
	}

	@Test
	public void updateCheckInTheSettingsInstallsTheNewClient() {
		stub.release = new SettingsCommands.Release("2.0", "A new look",
				SettingsCommands.zip("classes.dex", "Smart City 2.0"));
		SettingActivity settings = open(SettingActivity.class, null).get();
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("hand_setting"));
		waitFor(() -> dialogWithMessage("A new look"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		waitFor(() -> dialogWithMessage("已经下载结束，是否安装？"));
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Intent install = assertStarted(null);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(new File(install.getData().getPath()).exists());
	}

	@Test
	public void updateCheckWithoutANewClientSaysSo() {
		SettingActivity settings = open(SettingActivity.class, null).get();
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("hand_setting"));
		waitFor(() -> "当前为最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}

	// usage logs and statistics

	@Test
	public void userLogsAndStatisticsGoToBothServers() {
		logIn();
		new AddingUserActionExecuter(UserAction.getAction(4, 0L, "r7", "Lake News", null, null, null, null)).run();
		long now = System.currentTimeMillis();
		new AddStatisticExecuter(Statistic.getStatistic(now, now - 60000, now, 2048, 0, app.getPackageName())).run();
		startService();
		// the service sends them on its timers (after 10 seconds): to the log collection first
		waitFor(() -> stub.logNames("SubmitLog").size() == 1 && stub.logNames("SubmitStatistics").size() == 1,
				40000);
		assertEquals(stub.logNames("collection"), stub.logNames("SubmitLog"));
		assertEquals(stub.logNames("statistics"), stub.logNames("SubmitStatistics"));
		waitFor(() -> logFiles(ClientManager.getInstance().getUserLogDir()) == 0
				&& logFiles(ClientManager.getInstance().getFlowLogDir()) == 0);
	}

	@Test
	public void logsOverFiftyKilobytesAreDroppedUnsent() throws Exception {
		logIn();
		File dir = new File(ClientManager.getInstance().getUserLogDir(), IMSI);
		dir.mkdirs();
		byte[] noise = new byte[60 * 1024];
		new Random(7).nextBytes(noise);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "big.log"))) {
			out.write(noise);
		}
		startService();
		waitFor(() -> logFiles(ClientManager.getInstance().getUserLogDir()) == 0, 40000);
		assertTrue(stub.logNames("collection").isEmpty());
		assertTrue(stub.logNames("SubmitLog").isEmpty());
	}

	// the background service

	@Test
	public void bootStartsTheService() {
		// (the app's start asked for the service already)
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(CityService.class.getName(), started.getComponent().getClassName());
		boolean told = false;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			told |= "droid.snail.action.st".equals(sent.getAction());
		}
		assertTrue(told);
	}

	@Test
	public void mountedSdCardBecomesTheAppsStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ClientManager.getInstance().resetRootDir();
		startService();
		String sdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		assertFalse(ClientManager.getInstance().getRootDir().startsWith(sdCard));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + sdCard)));
		idle();
		assertTrue(ClientManager.getInstance().getRootDir().startsWith(sdCard));
	}

	@Test
	public void lostNetworkStopsTheBackgroundWork() {
		startService();
		assertTrue(ClientManager.getInstance().isLinked());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertFalse(ClientManager.getInstance().isLinked());
	}

	// helpers

	/** Logs the demo user in on the login page. */
	private void logIn() {
		login = open(LoginActivity.class, null);
		((EditText) login.get().findViewById(R.id.login_input_id)).setText(Store.DEMO_USER);
		((EditText) login.get().findViewById(R.id.login_input_pwd)).setText(Store.DEMO_PASSWORD);
		login.get().findViewById(R.id.login_button).performClick();
		assertStarted(MainActivity.class);
	}

	/** The user leaves the app: its screen stops and its process runs in the background. */
	private void inBackground() {
		login.pause().stop();
		stopped.add(login);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
	}

	/** Shows a screen of the app (started by intent, or as the launcher would for null). */
	private <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen;
	}

	/** Each test is a new app process: the app's singletons and its screen count start afresh. */
	private static void newProcess() throws Exception {
		for (String type : new String[] { "ClientManager", "DataManager", "PushManager", "SkinManager" }) {
			Field field = Class.forName("com.pelneren.smartcity.system." + type)
					.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
		Field count = Class.forName("com.pelneren.smartcity.activity.CityActivity")
				.getDeclaredField("count");
		count.setAccessible(true);
		count.set(null, 0);
	}

	/** Starts the service as the system does; it hears that a network is up. */
	private void startService() {
		service = Robolectric.buildService(CityService.class).create().get();
		waitFor(() -> ClientManager.getInstance().isLinked());
	}

	/** One of the service's timer tasks, to run it now instead of hours later. */
	private TimerTask timerTask(String name) throws Exception {
		Field field = CityService.class.getDeclaredField(name);
		field.setAccessible(true);
		return (TimerTask) field.get(service);
	}

	/** A skin package: aapt packs src/test/resources/skin, as a skin's build does. */
	private static byte[] skinApk() throws Exception {
		File apk = File.createTempFile("skin", ".apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/test/resources/skin/AndroidManifest.xml",
				"-S", "src/test/resources/skin/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
				"-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return Files.readAllBytes(apk.toPath());
	}

	/** A text message as the phone receives it (a GSM deliver PDU, 7-bit text). */
	private static Intent sms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81); // national number
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x00); // 7-bit alphabet
		byte[] time = { 0x42, 0x21, 0x41, 0x01, 0x00, 0x00, 0x00 };
		pdu.write(time, 0, time.length);
		pdu.write(text.length());
		int bits = 0;
		int buffer = 0;
		for (char c : text.toCharArray()) {
			buffer |= (c & 0x7F) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(buffer & 0xFF);
				buffer >>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(buffer & 0xFF);
		}
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	private static boolean dialogWithMessage(String message) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** The number of files (logs and their zips) left under a log folder. */
	private static int logFiles(String dir) {
		int count = 0;
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				count += file.isDirectory() ? logFiles(file.getPath()) : 1;
			}
		}
		return count;
	}

	/** The text of the log files in a folder. */
	private static String logText(File dir) {
		StringBuilder text = new StringBuilder();
		File[] files = dir.listFiles();
		for (File file : files == null ? new File[0] : files) {
			text.append(new String(FileHelper.getFileBytes(file.getPath()), StandardCharsets.UTF_8));
		}
		return text.toString();
	}

	/** The next activity the app started, of this class (any, for null), or null. */
	private static Intent nextStarted(Class<? extends Activity> type) {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (type == null || (next.getComponent() != null
					&& next.getComponent().getClassName().equals(type.getName()))) {
				return next;
			}
		}
		return null;
	}

	private static Intent assertStarted(Class<? extends Activity> type) {
		return assertStarted(type, 20000);
	}

	/** Waits (running the app's looper) until the app starts an activity of this class. */
	private static Intent assertStarted(Class<? extends Activity> type, long millis) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted(type)) != null, millis);
		return started[0];
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
