/*
 * Tracks one held stub slot: target class, launch intent, and contexts now using it.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.Intent;

import java.util.List;
import java.util.Vector;

final class LaunchRecord {
  public String className;
  public Intent intent;
  public String originClassName = "";
  public List instances = new Vector();
}
