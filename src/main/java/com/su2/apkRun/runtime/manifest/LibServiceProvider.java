/*
 * Hands out lazily built library wrappers by path string: lib.activity wraps the activity manager
 * service together with the runtime, and lib.notification wraps the notification manager. Each
 * wrapper is created on its first request under one shared lock and reused after that; any other
 * path yields null.
 */
package com.su2.apkRun.runtime.manifest;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;

import com.su2.apkRun.applib.LibActivityManager;
import com.su2.apkRun.applib.LibNotificationManager;
import com.su2.apkRun.runtime.PluginRuntime;

public final class LibServiceProvider {
  private final Object lock = new Object();
  private LibActivityManager activityManager = null;
  private LibNotificationManager notificationManager = null;
  private PluginRuntime runtime;
  private Context context;

  public LibServiceProvider(PluginRuntime runtime, Context context) {
    this.runtime = runtime;
    this.context = context;
  }

  private LibActivityManager getActivityManager() {
    synchronized (lock) {
      // The null check sits inside the lock, so concurrent first calls build only one wrapper.
      if (activityManager == null) {
        ActivityManager amgr =
          (ActivityManager) context.getSystemService("activity");
        activityManager = new LibActivityManager(amgr, runtime, context);
      }
    }

    return activityManager;
  }

  private LibNotificationManager getNotificationManager() {
    synchronized (lock) {
      if (notificationManager == null) {
        NotificationManager nm =
          (NotificationManager) context.getSystemService("notification");
        notificationManager = new LibNotificationManager(nm);
      }
    }

    return notificationManager;
  }

  /**
   * Paths match exactly; calling equals on the constant lets a null path return null.
   */
  public final Object getLibrary(String path) {
    if ("lib.activity".equals(path)) {
      return getActivityManager();
    }

    if ("lib.notification".equals(path)) {
      return getNotificationManager();
    }

    return null;
  }
}
