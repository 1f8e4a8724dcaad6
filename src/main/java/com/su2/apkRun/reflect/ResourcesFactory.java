/*
 * Builds a Resources object for a plugin from its asset manager, reusing the host context's
 * display metrics and configuration together with a CompatibilityInfo computed for the plugin's
 * ApplicationInfo.
 */
package com.su2.apkRun.reflect;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.CompatibilityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.util.DisplayMetrics;

public final class ResourcesFactory extends ReflectHelper {

	private Resources resources;

	public ResourcesFactory(Context context) {
		resources = context.getResources();
		bindTarget(resources);
	}

	public final Resources createResources(Object assetsManager, PackageInfo info) {
		// Bitmap's default density is process-wide, so this reset affects bitmaps created anywhere
		// afterwards.
		Bitmap.setDefaultDensity(DisplayMetrics.DENSITY_DEFAULT);
		
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration config = resources.getConfiguration();
		CompatibilityInfoBuilder compatBuilder = new CompatibilityInfoBuilder(resources.getCompatibilityInfo());
		CompatibilityInfo compatInfo = compatBuilder.computeInfo(info.applicationInfo, config);
		
		// Lookup uses the arguments' runtime classes, so it matches only a constructor declared
		// with exactly those types; the four-argument form is tried first, and the three-argument
		// fallback applies compatInfo afterwards through updateConfiguration.
		Class[] params1 = {assetsManager.getClass(), metrics.getClass(), config.getClass(), compatInfo.getClass()};
		Resources res = null;
		
		if (hasConstructor(params1)) {
			res = (Resources) newInstance(params1, new Object[] {assetsManager, metrics, config, compatInfo});
		}
		else {
			Class[] params2 = {assetsManager.getClass(), metrics.getClass(), config.getClass()};
			if (hasConstructor(params2)) {
				res = (Resources) newInstance(params2, new Object[] {assetsManager, metrics, config});
				res.updateConfiguration(config, metrics, compatInfo);
			}
		}
		
		// Null when neither constructor exists.
		return res;
	}

}
