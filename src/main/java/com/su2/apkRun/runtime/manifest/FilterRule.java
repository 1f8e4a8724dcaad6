/*
 * Matching criteria plus the intent substituted when they all match.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

final class FilterRule {
  Map criteria = new HashMap();
  Intent intent = null;
}
