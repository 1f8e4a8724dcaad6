/*
 * Maps intents aimed at plugin components onto host stub components and tracks which stub slots
 * are in use. routeIntent reuses a running target's intent, else applies filter rules, else
 * resolves the target class, takes the lowest free slot for its type and finds the host component
 * answering that slot's key. acquireContext and releaseContext keep launchRecords and the per-type
 * bitsets in step: a slot's bit is set with its first context and cleared with its last.
 */
package com.su2.apkRun.runtime.manifest;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.su2.apkRun.runtime.RuntimeConfig;
import com.su2.apkRun.runtime.RuntimeManager;
import com.su2.apkRun.utils.ComponentType;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public final class IntentRouter {
  /**
   * Action key, from the apkrun-action extra, to the LaunchRecord of the slot it holds.
   */
  private Map launchRecords = new HashMap();
  /**
   * ComponentType tag to a BitSet of held slots; bit n stands for key suffix n+1.
   */
  private Map slotBitSets = new HashMap();
  /**
   * Resource ids of three platform translucent styles; activities using one go to TTSACTIVITY
   * stubs.
   */
  private List themeIds = new ArrayList();
  private ManifestParser resolver;
  private ActivityRegistry registry;
  private Context context;
  /**
   * Checked in insertion order; the first fully matching rule wins.
   */
  private List filterRules;

  public IntentRouter(
	ManifestParser resolver, ActivityRegistry registry, RuntimeConfig config,
    Context context
  ) {
    this.resolver = resolver;
    this.registry = registry;
    this.context = context;

	{
	  // one slot set per component type
      BitSet slots = new BitSet(25);
      slots.clear();
      // Each type gets its own clone, so slots are counted per type; the 25 only sizes initial
      // storage and the set grows as needed.
      slotBitSets.put(ComponentType.ACTIVITY.tag, slots.clone());
      slotBitSets.put(ComponentType.SIACTIVITY.tag, slots.clone());
      slotBitSets.put(ComponentType.STACTIVITY.tag, slots.clone());
      slotBitSets.put(ComponentType.TTSACTIVITY.tag, slots.clone());
      slotBitSets.put(ComponentType.SERVICE.tag, slots.clone());
      slotBitSets.put(ComponentType.RECEIVER.tag, slots.clone());
    }

	this.filterRules = new Vector();
    FilterRule filterRule = new FilterRule();
    // A MAIN plus HOME intent is swapped for the startAppActivity action built from the prefix
    // current at this point, so setActionPrefix must run before this constructor.
    filterRule.criteria.put("action", "android.intent.action.MAIN");
    filterRule.criteria.put("category", "android.intent.category.HOME");
    String generatedAction = ApkRunAction.startAppActivityAction();
    filterRule.intent = new Intent(generatedAction);
    filterRules.add(filterRule);

    // Shortcut rules leave intent null, so a matching shortcut broadcast routes to null.
    if (config.blockShortcuts) {
      filterRule = new FilterRule();
      filterRule.criteria.put(
		"action", "com.android.launcher.action.INSTALL_SHORTCUT"
      );
      filterRules.add(filterRule);

      filterRule = new FilterRule();
      filterRule.criteria.put(
		"action", "com.android.launcher.action.UNINSTALL_SHORTCUT"
      );
      filterRules.add(filterRule);
    }

    this.themeIds.add(Integer.valueOf(
      context.getResources().getIdentifier("Theme.Translucent", "style",
                                           "android")));
    this.themeIds.add(Integer.valueOf(
      context.getResources().getIdentifier(
        "Theme.Translucent.NoTitleBar", "style", "android"
      )));
    this.themeIds.add(Integer.valueOf(
      context.getResources().getIdentifier(
        "Theme.Translucent.NoTitleBar.Fullscreen", "style", "android"
      )));
  }

  /**
   * One match gives its class name; among several, the last one from the host package wins; an
   * empty list or no host match gives null. Receiver results also fill activityInfo, so receivers
   * use this too.
   */
  private static String pickActivityName(List list, Context context) {
    String duplicateIntentFilter = null;

    if (list.size() == 1) {
      ResolveInfo resolveInfo = (ResolveInfo) list.get(0);
      duplicateIntentFilter = resolveInfo.activityInfo.name;
    } else if (list.size() >= 2) {
      Iterator i = list.iterator();

      while (i.hasNext()) {
        ResolveInfo resolveInfo = (ResolveInfo) i.next();

        if (resolveInfo.activityInfo.packageName.equals(context
              .getPackageName())) {
          duplicateIntentFilter = resolveInfo.activityInfo.name;
        }
      }
    }

    return duplicateIntentFilter;
  }

  /**
   * Merges the original flags into the new intent and stores the whole original as the
   * origin-intent extra.
   */
  private static void copyOriginIntent(Intent to, Intent from) {
    to.addFlags(from.getFlags());
    to.putExtra("origin-intent", from);
  }

  /**
   * Same selection as pickActivityName, reading serviceInfo instead.
   */
  private static String pickServiceName(List list, Context context) {
    String duplicateIntentFilter = null;

    if (list.size() == 1) {
      ResolveInfo resolveInfo = (ResolveInfo) list.get(0);
      duplicateIntentFilter = resolveInfo.serviceInfo.name;
    } else if (list.size() > 1) {
      Iterator i = list.iterator();

      while (i.hasNext()) {
        ResolveInfo resolveInfo = (ResolveInfo) i.next();

        if (resolveInfo.serviceInfo.packageName.equals(context
              .getPackageName())) {
          duplicateIntentFilter = resolveInfo.serviceInfo.name;
        }
      }
    }

    return duplicateIntentFilter;
  }

  /**
   * A rule matches when each criterion's value occurs inside the intent's field; an empty criteria
   * map would match any intent.
   */
  private FilterRule matchFilterRule(Intent intent) {
    Iterator ruleIter = filterRules.iterator();

    while (ruleIter.hasNext()) {
      FilterRule filterRule = (FilterRule) ruleIter.next();
      Set keySet = filterRule.criteria.keySet();
      int criteriaCount = filterRule.criteria.size();
      int matchTimes = 0;
      Iterator keyIter = keySet.iterator();

      while (keyIter.hasNext()) {
        String key = (String) keyIter.next();
        String value = (String) filterRule.criteria.get(key);
        String toMatch = null;

        if (key.equals("action")) {
          toMatch = intent.getAction();
        } else if (key.equals("type")) {
          toMatch = intent.getType();
        } else if (key.equals("category")) {
          // Categories are joined as :a:b so one test covers them, e.g. HOME alone gives
          // ":android.intent.category.HOME". No categories leaves toMatch null and the criterion
          // fails.
          Set categories = intent.getCategories();

          if (null != categories) {
            toMatch = "";
            Iterator i = categories.iterator();

            while (i.hasNext()) {
              String category = (String) i.next();
              toMatch = toMatch + ":" + category;
            }
          }
        }

        // A substring test, not equality; the first miss abandons the rule.
        if (toMatch == null || toMatch.indexOf(value) == -1) {
          break;
        }

        ++matchTimes;
      }

      if (matchTimes == criteriaCount) {
        // 搜到某项规则
        (new Object[1])[0] = intent.toString();
        return filterRule;
      }
    }

    return null;
  }

  /**
   * Only the first category in the set's iteration order reaches the resolver.
   */
  private String resolveActionClass(Intent intent) {
    Set categories = intent.getCategories();
    String category = null;

	{
      if (categories != null) {
        Object[] arr = categories.toArray();
        category = (String) arr[0];
      }
    }

    return resolver.resolveClass(
      intent.getAction(), category, intent.getData()
    );
  }

	/**
	 * The target class comes from the explicit component, else from the resolver; the first record
	 * with that class, in map order, supplies its stored intent itself, not a copy. Null when
	 * nothing resolves or runs.
	 */
	public final Intent findRunningIntent(Intent intent)
	{
		String className = null;
        
		if (intent.getComponent() != null)
			className = intent.getComponent().getClassName();
		else
			className = resolveActionClass(intent);

		if (className == null)
			return null;

		Iterator i = launchRecords.values().iterator();

		{
			LaunchRecord lr;

			do {
				if (! i.hasNext())
					return null;
        
				lr = (LaunchRecord)i.next();
			} while (! lr.className.equals(className));

			return lr.intent;
		}
	}

	/**
	 * Returns the input unchanged when the target is unexported or unidentifiable, null when a
	 * rule has no intent or no stub answers, otherwise a new stub intent.
	 */
	public final Intent routeIntent(Intent intent, ComponentType type)
	{	
		boolean needCopyOld = false;	
		
		// A class already running reuses its record's intent, and so its stub, instead of taking a
		// new slot.
		Intent retIntent = findRunningIntent(intent);
		if (null == retIntent) 
		{
			FilterRule rule = matchFilterRule(intent);
      
			if (rule != null)
			{ // 过滤出来
				// The rule's own Intent instance is returned on every match, without the origin
				// extra.
				retIntent = rule.intent;
			} 
			else
			{
				String className = null;
        
				ComponentName cn = intent.getComponent();
				String action = intent.getAction();
        
				if (cn != null) {
					className = cn.getClassName();
          
					// Only explicit targets go through this export check.
					if (!resolver.isExported(className)) {
            
						(new Object[1])[0] = intent.toString();        
            
						return intent; // 组件不导出，就保持原样返回不动
					}
				} else if ((action == null)
							|| ((className = resolveActionClass(intent)) == null)) {
					(new Object[1])[0] = intent.toString();
					return intent; // 没有指定class或者action，也是原样返回
				} 
        
				// singleInstance and singleTask get their own stub pools; other activities,
				// singleTop included, move to TTSACTIVITY only when their effective theme is in
				// themeIds.
				if (type == ComponentType.ACTIVITY) {
					ActivityInfo ai = registry.getActivityInfo(className);
					if (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
						type = ComponentType.SIACTIVITY;
					} else if (ai.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
						type = ComponentType.STACTIVITY;
					} else {
						int themeId = ai.getThemeResource();
						if (themeIds.contains(themeId)) {
							type = ComponentType.TTSACTIVITY;
						}
					}
				}
        
				BitSet slotSet = (BitSet) slotBitSets.get(type.tag);
				// Lowest free slot, e.g. slots 0 and 1 held gives 2, key suffix 3. The bit is set
				// only in acquireContext, so routing twice before that yields the same slot.
				int freeSlot = slotSet.nextClearBit(0);
        
				if (freeSlot == -1) {
					// no available slot found
					retIntent = null;
				} else {
					ApkRunAction action2 = new ApkRunAction(type.tag, freeSlot);
					// Key is prefix.tag.(slot+1); the stub is the host component whose filter
					// declares this action.
					String key = ApkRunAction.formatKey(action2);

					// find the stub component declared for this slot's action
					Intent query = new Intent(key);
					PackageManager pm = context.getPackageManager();
					List list;

					// The four activity variants share one query; any other type gets no list and
					// routes to null.
					if (type == ComponentType.ACTIVITY || type == ComponentType.SIACTIVITY
							|| type == ComponentType.STACTIVITY || type == ComponentType.TTSACTIVITY) {
						list = pm.queryIntentActivities(query, 32);
					} else if (type == ComponentType.SERVICE) {
						list = pm.queryIntentServices(query, 32);
					} else if (type == ComponentType.RECEIVER) {
						list = pm.queryBroadcastReceivers(query, 32);
					} else {
						list = null;
					}

					String stubClassName;
					if (list == null) {
						stubClassName = null;
					} else if (type == ComponentType.SERVICE) {
						stubClassName = pickServiceName(list, context);
					} else {
						stubClassName = pickActivityName(list, context);
					}
          
					if (stubClassName == null) {
						(new Object[1])[0] = key;
            
						retIntent = null;
					} else {
						cn = new ComponentName(context, stubClassName);
						retIntent = new Intent();
						retIntent.setComponent(cn);
            
						int flags = 0;
						// The plugin activity's launch-mode and task attributes become intent
						// flags on the stub intent; a class with no registered ActivityInfo gets
						// none.
						ActivityInfo info = registry.getActivityInfo(className);
            
						if (info != null)
						{            
							if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
								flags |= 0x20000000; // Intent.FLAG_ACTIVITY_SINGLE_TOP
            
							if ((info.flags & ActivityInfo.FLAG_NO_HISTORY) != 0)
								flags |= 0x40000000; // Intent.FLAG_ACTIVITY_NO_HISTORY
            
							if ((info.flags & ActivityInfo.FLAG_CLEAR_TASK_ON_LAUNCH) != 0)
								flags |= 0x00200000 | 0x00080000; // Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
						}
            
						retIntent.addFlags(flags);
						// acquireContext reads start-class-name into the new record and files it
						// under apkrun-action.
						retIntent.putExtra("start-class-name", className);
						retIntent.putExtra("is-apkrun-replace", true);
						retIntent.putExtra("apkrun-action", key);
            
						RuntimeManager.putRunInfo(retIntent);
						copyOriginIntent(retIntent,intent);
						needCopyOld = false;
					}
				}
			}
		}
		else
		{
			// Copied so the flags and extra added next leave the stored record intent unchanged.
			retIntent = new Intent(retIntent);
			needCopyOld = true;
		}

		if (needCopyOld)
			copyOriginIntent(retIntent, intent);
        
		(new Object[1])[0] = String.valueOf(retIntent);
    
		return retIntent;
	}


	/**
	 * Maps the class of a context that acquired a slot back to the plugin class started there;
	 * records acquired with a null context keep an empty origin.
	 */
	public final String getClassNameByOrigin(String className)
	{
		Iterator i = launchRecords.values().iterator();
		
		while (i.hasNext())
		{
			LaunchRecord lr = (LaunchRecord)i.next();
			if (lr.originClassName != null && lr.originClassName.equals(className))
				return lr.className;
		}
		
		return null;
	}

  /**
   * Finishes recorded activities and stops recorded services; nulls and other contexts are
   * skipped, and no record or slot is cleared here.
   */
  public final void finishAll() {
    Iterator i = launchRecords.values().iterator();
    while (i.hasNext()) {
      LaunchRecord lr = (LaunchRecord) i.next();
      Iterator j = lr.instances.iterator();

      while (j.hasNext()) {
        Context c = (Context) j.next();
        if (c != null) {
          if (c instanceof Activity)
            ((Activity) c).finish();
          else if (c instanceof Service)
            ((Service) c).stopSelf();
        }
      }
    }
  }

  /**
   * Removes one occurrence of c; when none remain the record is dropped and its bit cleared, e.g.
   * key prefix.tag.3 frees bit 2. An unparsable or unknown key changes nothing.
   */
  public final void releaseContext(String actionKey, Context c) {
    String action;
    int slot;
    ApkRunAction action2 = ApkRunAction.parseKey(actionKey);
    int ret = 0;

    if (action2 != null) {
      action = action2.action;
      slot = action2.slot;
      LaunchRecord lr = (LaunchRecord) launchRecords.get(actionKey);

      if (lr == null) {
        ret = -1;
        (new Object[1])[0] = actionKey;
      } else {
        lr.instances.remove(c);

        if (lr.instances.isEmpty()) {
          // all instances finished, release the slot
          launchRecords.remove(actionKey);
          ret = 3;
        } else {
          ret = 2;
        }
      }

      if (ret == 3) {
        BitSet bits = (BitSet) slotBitSets.get(action);
        bits.clear(slot);
      }
    }
  }

  /**
   * The first context for a key creates the record and marks the slot taken; later ones are only
   * appended, null included. The slot comes from actionKey but the record key from the
   * apkrun-action extra, so both must name the same key for releaseContext to find it.
   */
  public final void acquireContext(String actionKey, Intent intent, Context c) {
    String action;
    int slot;
    ApkRunAction action2 = ApkRunAction.parseKey(actionKey);
    int type = 0;

    if (action2 != null) {
      action = action2.action;
      slot = action2.slot;
      actionKey = intent.getStringExtra("apkrun-action");

      LaunchRecord lr = (LaunchRecord) launchRecords.get(actionKey);

      if (lr == null) {

			{
			  // add a launch record
          lr = new LaunchRecord();
          lr.intent = intent;

          if (c != null)
            lr.originClassName = c.getClass().getName();

          lr.className = intent.getStringExtra("start-class-name");
          launchRecords.put(actionKey, lr);
          type = 1;
        }
      } else {
        type = 2;
      }

      lr.instances.add(c);

      if (type == 1) {
        BitSet bits = (BitSet) slotBitSets.get(action);
        bits.set(slot);
      }
    }
  }

  /**
   * With an action, the resolver adds every class matching the action, first category and data;
   * without one, only an explicit component's class. An action takes precedence over a component.
   */
  public final List resolveClassNames(Intent intent) {
    List ret = new Vector();
    String action = intent.getAction();

    if (null != action) {
      Set categories = intent.getCategories();
      String category = null;

      if (categories != null) {
        Object[] arr = categories.toArray();
        category = (String) arr[0];
      }

      Uri dataOfIntent = intent.getData();
      resolver.matchAll(
        action, category, dataOfIntent, ret
      );
    } else {
      ComponentName cn = intent.getComponent();

      if (cn != null) {
        ret.add(cn.getClassName());
      }
    }

    return ret;
  }

  /**
   * Returns the first matching rule's intent, possibly null, or the input unchanged.
   */
  public final Intent applyFilter(Intent intent) {

	{
      FilterRule rule = matchFilterRule(intent);

      if (rule != null) {
        intent = rule.intent;
      }
    }

    return intent;
  }
}
