/*
 * Builds and parses dotted intent action keys of the form prefix.action.number, where the number
 * is the zero-based slot plus one. One static prefix is shared by every caller.
 */
package com.su2.apkRun.runtime.manifest;

public final class ApkRunAction {
  private static String actionPrefix = "empty_apkrun_intent";
  public String action;
  public int slot;

  public ApkRunAction(String action, int slot) {
    this.action = action;
    this.slot = slot;
  }

  public static String startAppActivityAction() {
    return String.format("%s.%s", new Object[] { actionPrefix,
                                                 "startAppActivity" });
  }

  /**
   * E.g. action "svc" and slot 2 with the default prefix give "empty_apkrun_intent.svc.3".
   */
  public static String formatKey(ApkRunAction action) {
    return String.format("%s.%s.%d", new Object[] { actionPrefix,
                                                    action.action, (action.slot + 1) });
  }

  public static void setActionPrefix(String prefix) {
    actionPrefix = prefix;
  }

  public static ApkRunAction parseKey(String key) {
    (new Object[1])[0] = key;

    // Prefix and action must contain no dots, or the fragments shift; a non-numeric third fragment
    // makes parseInt throw.
    String[] frags = key.split("\\.");
    ApkRunAction ret = null;

    if (frags.length < 3 || !frags[0].equals(actionPrefix)) {
      (new Object[1])[0] = key;
    } else {
      ret = new ApkRunAction(frags[1], Integer.parseInt(frags[2]) - 1);
    }

    return ret;
  }
}
