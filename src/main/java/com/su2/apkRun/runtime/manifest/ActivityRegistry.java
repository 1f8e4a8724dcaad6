/*
 * Indexes a package's activities by class name once, at construction, and answers lookups against
 * that index. The constructor fills in missing process names in place. Each getter finds the
 * record and returns a fixed default when the name is unknown. Bundles can be attached to known
 * activities later, and resources turns label resource ids into text.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class ActivityRegistry {
  /**
   * Class name to ActivityRecord; a later activity with the same name replaces the earlier one.
   */
  private Map activityInfos = new HashMap();
  private Resources resources;

  public ActivityRegistry(Resources res, PackageInfo pkgInfo) {
    resources = res;
    indexActivities(pkgInfo);
  }

  private void indexActivities(PackageInfo activi) {
    ActivityInfo[] aiList = activi.activities;

    if (null != aiList) {
      int n = aiList.length;

      for (int i = 0; i < n; i++) {
        ActivityInfo ai = aiList[i];
        // Defaults flow outward-in: the application's process name falls back to its package name,
        // then the activity's to the application's. With neither set, both become the package
        // name. The ActivityInfo objects inside pkgInfo are changed in place.
        ai.applicationInfo.processName = ai.applicationInfo.processName
                                       == null ? ai.applicationInfo.packageName
                                               : ai.applicationInfo.processName;
        ai.processName = ai.processName == null ? ai.applicationInfo.processName
                                                : ai.processName;

        String className = ai.name;

        ActivityRecord ar = new ActivityRecord();
        ar.activityInfo = ai;
        activityInfos.put(className, ar);
      }
    }
  }

  public final ActivityInfo getActivityInfo(String className) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);
    if (r == null) {
      return null;
    }

    return r.activityInfo;
  }

  /**
   * Names not in the index are ignored, so bundles only stick to indexed activities.
   */
  public final void setActivityBundle(String className, Bundle bundle) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);
    if (null != r) {
      r.bundle = bundle;
    }
  }

  public final Bundle getActivityBundle(String className) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);
    if (r == null) {
      return null;
    }

    return r.bundle;
  }

  public final String getActivityLabel(String className) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);

    if (r == null) {
      return "";
    }

    // A nonzero labelRes wins and is looked up in resources; otherwise nonLocalizedLabel is cast
    // to String.
    return (r.activityInfo.labelRes != 0) ? this.resources.getString(
      r.activityInfo.labelRes
    ) : (String) r.activityInfo.nonLocalizedLabel;
  }

  public final int getActivityTheme(String className) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);

    if (r == null) {
      return 0;
    }

    // getThemeResource returns the activity's own theme, or the application's theme when that is
    // 0.
    return r.activityInfo.getThemeResource();
  }

  public final int getActivityOrientation(String className) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);

    if (r == null) {
      // Unknown classes get -100 here, unlike the 0 returned by the theme and soft input getters.
      return -100;
    }

    return r.activityInfo.screenOrientation;
  }

  public final int getActivitySoftInputMode(String className) {
    ActivityRecord r = (ActivityRecord) activityInfos.get(className);

    if (r == null) {
      return 0;
    }

    return r.activityInfo.softInputMode;
  }
}
