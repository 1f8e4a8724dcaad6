/*
 * Data holder describing one component with its type and related lists.
 */
package com.su2.apkRun.runtime.manifest;

import com.su2.apkRun.utils.ComponentType;

import java.util.List;

final class ComponentRecord {
  String name;
  String label;
  ComponentType type;
  ComponentLists lists;
  List entries;
}
