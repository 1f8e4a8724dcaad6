package com.su2.apkRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.apkrun.RunningApkActivity;
import com.pelneren.smartcity.AppDriver;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.AddingPluginActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.PluginListActivity;
import com.pelneren.smartcity.control.CityService;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.ui.CityItemView;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;
import com.su2.apkRun.lib.ApkRunConfig;
import com.su2.apkRun.lib.ApkRuner;
import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The APK runner library (install, list, name, version, icon, uninstall) with a plugin APK
 * packed by aapt from src/test/resources/apkrun (resources only), and the run of an app plugin with
 * the store's app plugin (the stub server packs it with aapt). Plugin code cannot load on the JVM,
 * so the run stops where the runtime creates the plugin's Application through the plugin's class
 * loader, the plugin gives no running status and RunningApkActivity's start watch reports failure.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkRunJobsTest {
	static final String PKG = "org.citytools.weather";

	Context context;
	File root;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		root = new File(context.getFilesDir(), "plugins");
		// ApkRuner is one per process; every test is a new app process
		Field instance = ApkRuner.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Packs the test plugin with aapt, as a plugin's build does (unsigned). */
	File buildPluginApk() throws Exception {
		File apk = new File(root, "weather.apk");
		apk.getParentFile().mkdirs();
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", "src/test/resources/apkrun/AndroidManifest.xml",
				"-S", "src/test/resources/apkrun/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
				"-F", apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return apk;
	}

	/** As PluginManager opens it, on directories it has made. */
	ApkRuner openRunner() {
		new File(root, "code").mkdirs();
		ApkRunConfig config = new ApkRunConfig();
		config.mAppCodePath = new File(root, "code").getPath();
		config.mAppCodeInterPath = new File(root, "inter").getPath();
		config.mAppDataPath = new File(root, "data").getPath();
		config.mActionSysID = "su2_apkrun_intent";
		ApkRuner.createInstance(context, config);
		ApkRuner runner = ApkRuner.getInstance();
		runner.open();
		return runner;
	}

	// install, list, name, version, icon, uninstall

	@Test
	public void installListDescribeAndUninstallAnApk() throws Exception {
		ApkRuner runner = openRunner();
		assertTrue(runner.installApp(buildPluginApk().getPath()));

		assertEquals(Arrays.asList(PKG), runner.getAppList());
		assertEquals("City Weather", runner.getAppName(PKG));
		assertEquals(3, runner.getAppVersionCode(PKG));
		assertEquals("1.2", runner.getAppVersionName(PKG));
		Bitmap icon = runner.getAppIconBitmap(PKG);
		assertEquals(40, icon.getWidth());
		assertEquals(40, icon.getHeight());

		assertTrue(runner.uninstallApp(PKG));
		assertNull(runner.getAppList());
		assertNull(runner.getAppName(PKG));
		assertFalse(new File(root, "code/apk_app/" + PKG).exists());
	}

	// the desktop tile runs the installed app plugin through RunningPluginTask,
	// RunAppActivity (RunningApkActivity) and the runtime, up to the step the JVM cannot run

	@Test
	public void appPluginRunsUntilItsCodeLoadsAndTheStartWatchReportsFailure() throws Exception {
		Store.get().reset();
		StubServer server = new StubServer().start();
		try {
			logIn();
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			View workspace = main.findViewById(R.id.my_city_workspace);
			installFromStore("Traffic", "Parking Finder", "parking");
			// the desktop files it in its category's folder
			waitFor(() -> cell(workspace, "Traffic") != null);
			cell(workspace, "Traffic").performClick();
			View desktop = main.getWindow().getDecorView();
			waitFor(() -> cell(desktop, "Parking Finder") != null
					&& ((CityItemView) cell(desktop, "Parking Finder")).getStatus() == CityItemView.STATUS_NORMAL);

			cell(desktop, "Parking Finder").performClick();
			Intent run = nextStarted("su2_apkrun_intent.startAppActivity");
			assertEquals("org.citytools.parking", run.getStringExtra("run-app-pkg-name"));
			Intent pluginArg = run.getParcelableExtra("run-app-arg");
			assertEquals("Hangzhou", pluginArg.getStringExtra("sc_city_name"));
			assertEquals("parking", pluginArg.getStringExtra("sc_resource_id"));

			RunningApkActivity running = Robolectric.buildActivity(RunningApkActivity.class, run).setup().get();
			assertEquals(View.VISIBLE, running.findViewById(R.id.running_apk_waiting).getVisibility());
			// RunAppThread builds the plugin's runtime from the installed package
			waitFor(() -> RuntimeManager.getRuntime() != null
					&& "org.citytools.parking".equals(RuntimeManager.getRuntime().getPackageInfo().packageName));
			PluginRuntime runtime = RuntimeManager.getRuntime();
			// with the plugin's own resources
			assertEquals("icon", runtime.getResources().getResourceEntryName(runtime.getPackageInfo().applicationInfo.icon));
			// ... and stops at the plugin's Application: no running status, so after 10 s the watch fails
			AppDriver.waitFor(running::isFinishing, 15000);
			assertEquals(running.getString(R.string.tip_open_fail), ShadowToast.getTextOfLatestToast());
			for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
				assertFalse(Broadcaster.ACTION_PLUGIN_RUNNING.equals(sent.getAction()));
			}
		} finally {
			server.stop();
		}
	}

	// error path: a broken APK file is not installed

	@Test
	public void brokenApkIsNotInstalled() throws Exception {
		ApkRuner runner = openRunner();
		File broken = new File(root, "broken.apk");
		root.mkdirs();
		FileOutputStream out = new FileOutputStream(broken);
		out.write("not an apk".getBytes("UTF-8"));
		out.close();

		assertFalse(runner.installApp(broken.getPath()));
		assertNull(runner.getAppList());
	}

	// helpers

	/** The demo user logs in on the login page, with the network up. */
	void logIn() {
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Robolectric.buildService(CityService.class).create();
		waitFor(() -> ClientManager.getInstance().isLinked());
		AppDriver.logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		waitFor(() -> ClientManager.getInstance().getUser() != null
				&& ClientManager.getInstance().getUser().getSID() != null);
	}

	/** Adds a plugin from a category of the store; it downloads and installs. */
	@SuppressWarnings("unchecked")
	void installFromStore(String category, String name, String id) {
		AddingPluginActivity adding = Robolectric.setupActivity(AddingPluginActivity.class);
		ListView categories = adding.findViewById(R.id.plugin_categories_page_list);
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
		for (int i = 0; i < categories.getAdapter().getCount(); i++) {
			Map<String, Object> row = (Map<String, Object>) categories.getAdapter().getItem(i);
			if (category.equals(((Category) row.get(Category.TAG)).getName())) {
				shadowOf(categories).performItemClick(i);
			}
		}
		Intent listIntent = nextStarted(PluginListActivity.class.getName());
		Activity list = Robolectric.buildActivity(PluginListActivity.class, listIntent).setup().get();
		ListView plugins = list.findViewById(R.id.plugin_list_page_list);
		waitFor(() -> row(plugins, name) >= 0);
		shadowOf(plugins).performItemClick(row(plugins, name));
		AppDriver.waitFor(() -> PluginManager.getInstance().getPlugin(id) != null && PluginManager.getInstance().getPlugin(id).getStatus() == 8, 20000);
	}

	@SuppressWarnings("unchecked")
	static int row(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// the list's loading footer has no item
			if (list.getAdapter().getItem(i) == null) {
				continue;
			}
			for (Object value : ((Map<String, Object>) list.getAdapter().getItem(i)).values()) {
				if (value instanceof Plugin && name.equals(((Plugin) value).getName())) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The desktop tile (a plugin's or a folder's) that shows this name. */
	static View cell(View view, String name) {
		if (view instanceof CityItemView && hasText(view, name)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = cell(((ViewGroup) view).getChildAt(i), name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static boolean hasText(View view, String text) {
		if (view instanceof TextView) {
			return text.equals(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The next activity the app starts with this action or this class. */
	static Intent nextStarted(String actionOrClass) {
		Intent[] started = new Intent[1];
		waitFor(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (actionOrClass.equals(next.getAction())
						|| (next.getComponent() != null && actionOrClass.equals(next.getComponent().getClassName()))) {
					started[0] = next;
					return true;
				}
			}
			return false;
		});
		return started[0];
	}

	/** Runs the main looper (the app's threads talk to the stub meanwhile) until the condition holds, 10 s at most. */
	static void waitFor(BooleanSupplier condition) {
		AppDriver.waitFor(condition, 10000);
	}
}
