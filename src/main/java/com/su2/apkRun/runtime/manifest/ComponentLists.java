/*
 * Groups separate activity and service lists, each a synchronized Vector.
 */
package com.su2.apkRun.runtime.manifest;

import java.util.List;
import java.util.Vector;

final class ComponentLists {
  List activities = new Vector();
  List services = new Vector();
}
