/*
 * Pairs a parsed activity entry with an optional bundle, initially null.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

final class ActivityRecord {
  public ActivityInfo activityInfo;
  public Bundle bundle = null;
}
