package com.su2.apkRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.su2.apkRun.lib.ApkRunConfig;
import com.su2.apkRun.lib.ApkRuner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The APK runner library: job 23 (install, list, name, version, icon, uninstall) and the APK part
 * of job 8. The plugin APK is packed by aapt from src/test/resources/apkrun (resources only).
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

	// job 23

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
}
