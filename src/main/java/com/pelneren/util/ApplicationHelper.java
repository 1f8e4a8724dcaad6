/*
 * Wraps PackageManager lookups and system intents for launching, installing, uninstalling and
 * inspecting apps, and for adding or removing home-screen shortcuts through launcher broadcasts.
 * Every method is static. The lookup methods catch exceptions and return null, 0, -1 or false
 * instead of throwing. The static title field is written by hasShortcut and read by its favorites
 * query, so createShortCut's existence check depends on that side effect.
 */
package com.pelneren.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;

import com.pelneren.io.FileHelper;

import java.io.File;
import java.util.List;

public class ApplicationHelper {
	/**
	 * Application label last found by hasShortcut; it keeps its earlier value (null at first) when
	 * the label lookup fails.
	 */
	public static String title;

	public static void run(Context context, String packagename) {
		// Yields null for a package without a launcher activity, in which case nothing is started.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(
				packagename);
		if (i == null)
			return;
		// NEW_TASK is required when the context is not an Activity; each intent-starting method
		// here sets it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException exception) {
		}
	}

	public static void install(Context context, String filepath) {

		// Views the file as an APK archive, which hands it to the system package installer.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(filepath)),
				"application/vnd.android.package-archive");

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(i);

	}

	private static final String SCHEME_PACKAGE = "package";

	/**
	 * Fires ACTION_DELETE on a package: URI such as package:com.example.app, which asks the user
	 * to confirm removal.
	 */
	public static void uninstall(Context context, String apkpackage) {
		String pkg = SCHEME_PACKAGE;

		Uri packageURI = Uri.fromParts(pkg, apkpackage, null);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(uninstallIntent);
	}

	public static void showDetails(Context context, String packagename) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// API 9 and above have a public details-settings action; older releases need the settings
		// app's details activity started directly.
		final int apiLevel = Build.VERSION.SDK_INT;
		if (apiLevel >= 9) {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.fromParts(SCHEME_PACKAGE, packagename, null);
			intent.setData(uri);
		} else {
			// The extra that names the package differs: API 8 reads "pkg", and earlier releases
			// read the longer key.
			final String appPkgName = (apiLevel == 8 ? "pkg"
					: "com.android.settings.ApplicationPkgName");

			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.InstalledAppDetails");
			intent.putExtra(appPkgName, packagename);
		}
		context.startActivity(intent);
	}

	/**
	 * Skips the broadcast when hasShortcut already finds a favorites row with this app's label;
	 * icon and appname are resource IDs, and duplicate=false asks the launcher not to add a second
	 * copy.
	 */
	public static void createShortCut(Activity act, int icon, int appname) {
		if (!hasShortcut(act)) {
			Intent intent = new Intent();
			intent.setClass(act.getApplicationContext(), act.getClass());
			intent.setAction("android.intent.action.MAIN");
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			Intent shortcutintent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutintent.putExtra("duplicate", false);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					act.getString(appname));
			Parcelable ico = Intent.ShortcutIconResource.fromContext(
					act.getApplicationContext(), icon);
			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);

			shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			act.sendBroadcast(shortcutintent);
		}

	}


	/**
	 * Stores this app's label in title, then queries the launcher favorites provider for rows with
	 * that title; the result is true only when the cursor is non-null and has at least one row.
	 */
	public static boolean hasShortcut(Context cx) {
		boolean result = false;
		try {
			final PackageManager pm = cx.getPackageManager();
			title = pm.getApplicationLabel(
					pm.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
		}
		final String uriStr = "content://com.android.launcher.settings/favorites?notify=true";
		final Uri CONTENT_URI = Uri.parse(uriStr);
		final Cursor c = cx.getContentResolver().query(CONTENT_URI, null,
				"title=?", new String[] { title }, null);
		if (c != null && c.getCount() > 0) {
			result = true;
		}
		return result;
	}


	public static void delShortcut(Context cx) {

		Intent shortcut = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		// This local title hides the static field, so removal leaves hasShortcut's stored label
		// alone; it stays null if the label lookup fails.
		String title = null;
		try {

			final PackageManager pm = cx.getPackageManager();
			title = pm
					.getApplicationLabel(pm.getApplicationInfo(
							cx.getPackageName(), PackageManager.GET_META_DATA))
					.toString();

		} catch (Exception e) {

		}

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);


		// The shortcut to remove is named by label and by this package's own launch intent.
		Intent shortcutIntent = cx.getPackageManager()

		.getLaunchIntentForPackage(cx.getPackageName());


		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);


		cx.sendBroadcast(shortcut);

	}

	/**
	 * Adds a shortcut for another package that opens its Splash activity, e.g. com.example.app
	 * opens com.example.app.Splash.
	 */
	public static void createShortcut(Context context, String appname,
			String packagename) {
		Intent shortCut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);
		shortCut.putExtra("duplicate", false);

		Intent intent=new Intent();
		// The class name is taken relative to the package given.
		intent.setComponent(new ComponentName(packagename, packagename + ".Splash"));
		shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,intent);
		
		// Only packageName is set on the icon resource; resourceName stays unset.
		Intent.ShortcutIconResource shotIcon = new Intent.ShortcutIconResource();
		shotIcon.packageName = packagename;
		shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shotIcon);
		context.sendBroadcast(shortCut);
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept; the result is
	 * null for null arguments or any failure.
	 */
	public static Drawable getIcon(Context context, String packagename) {
		Drawable d = null;
		if (context != null && packagename != null) {
			try {
				PackageManager pkgMgt = context.getPackageManager();
				ApplicationInfo appInfo = pkgMgt.getApplicationInfo(packagename,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				d = appInfo.loadIcon(pkgMgt);
			} catch (Exception e) {
			}
		}

		return d;
	}

	public static String getVersion(Context context, String packagename) {
		String version = null;
		if (context != null && packagename != null) {
			try {
				PackageManager pkgMgt = context.getPackageManager();
				PackageInfo pkgInfo = pkgMgt.getPackageInfo(packagename,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				version = pkgInfo.versionName;
			} catch (Exception e) {
			}
		}
		return version;
	}

	/**
	 * Parses an APK file without installing it; a null parse result throws on the field access, is
	 * caught, and yields null.
	 */
	public static String getPakcageName(Context context, String apkpath) {
		String packagename = null;
		if (context != null && apkpath != null) {
			try {
				PackageManager pkgMgt = context.getPackageManager();

				PackageInfo pkgInfo = pkgMgt.getPackageArchiveInfo(apkpath,
						PackageManager.GET_ACTIVITIES);

				packagename = pkgInfo.packageName;
			} catch (Exception e) {
			}
		}
		return packagename;
	}

	/**
	 * Returns the size in bytes of the package's public APK file, narrowed to int; the result is 0
	 * for null arguments or any failure.
	 */
	public static int getSize(Context context, String packageName) {
		int size = 0;
		if (context != null && packageName != null) {
			try {
				PackageManager packMgt = context.getPackageManager();
				ApplicationInfo appinfo = packMgt.getApplicationInfo(
						packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				String path = appinfo.publicSourceDir;
				size = (int) new File(path).length();
			} catch (Exception e) {
			}
		}
		return size;
	}

	/**
	 * Returns FileHelper.getFileSize for dataDir plus "/cache", e.g. dataDir/cache; the result is
	 * 0 for null arguments or any failure.
	 */
	public static long getCacheSize(Context context, String packageName) {
		long cachesize = 0;
		if (context != null && packageName != null) {
			try {
				PackageManager packMgt = context.getPackageManager();
				ApplicationInfo appinfo = packMgt.getApplicationInfo(
						packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				String path = appinfo.dataDir;
				path += "/cache";
				cachesize = FileHelper.getFileSize(path);
			} catch (Exception e) {
			}
		}
		return cachesize;
	}

	/**
	 * Returns 0 for an APK under /data, 1 for one under /mnt, and -1 for any other path, null
	 * arguments or a lookup failure.
	 */
	public static int getInstalledLocation(Context context, String packageName) {
		int location = -1;
		if (context != null && packageName != null) {
			try {
				PackageManager packMgt = context.getPackageManager();
				ApplicationInfo appinfo = packMgt.getApplicationInfo(
						packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
				if (appinfo.publicSourceDir.startsWith("/data")) {
					location = 0;
				} else if (appinfo.publicSourceDir.startsWith("/mnt")) {
					location = 1;
				}
			} catch (Exception e) {
			}

		}
		return location;
	}

	public static List<PackageInfo> getAppsInstalled(PackageManager pm) {
		if (pm == null)
			return null;
		return pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
	}

	/**
	 * getPackageInfo throws for an unknown package, and the catch leaves pinfo null, so the result
	 * is false.
	 */
	public static boolean isApkInstalled(Context context, String packagename) {
		PackageInfo pinfo = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(packagename,
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {

		}

		return pinfo != null;
	}
}
