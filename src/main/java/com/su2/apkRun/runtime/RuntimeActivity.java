/*
 * Host stub activity that runs a plugin activity inside itself. launchPlugin restores or reuses
 * the process runtime through RuntimeManager. It then creates the class named by the
 * "start-class-name" extra through ActivityProxy with the plugin class loader, and writes the
 * host's window, token, fragments, parent and resources into it by reflection. Lifecycle
 * callbacks, input events and menu calls are then forwarded to that instance. The *Super methods
 * give access to the ActivityGroup behaviour that the overrides bypass. If no run info can be
 * restored, pluginActivity stays null and most forwarders do nothing or return false.
 */
package com.su2.apkRun.runtime;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.su2.apkRun.applib.LibActivity;
import com.su2.apkRun.applib.LibActivityGroup;
import com.su2.apkRun.reflect.ActivityProxy;
import com.su2.apkRun.reflect.ActivityThreadAccessor;
import com.su2.apkRun.reflect.ObjectFieldWriter;
import com.su2.apkRun.runtime.proxy.ContextWrapperHelper;
import com.su2.apkRun.runtime.proxy.PluginLocalActivityManager;
import com.su2.apkRun.runtime.proxy.PluginResources;
import com.su2.apkRun.utils.ComponentType;

public class RuntimeActivity extends ActivityGroup
{
	/**
	 * Null until launchPlugin succeeds; onCreate finishes the activity while it is still null.
	 */
	private PluginRuntime runtime;
	private ActivityProxy activityProxy;
	private Activity pluginActivity;
	/**
	 * Copy of the previous configuration, which onConfigurationChanged diffs against; null before
	 * the first change.
	 */
	private Configuration lastConfig;
	private ContextWrapperHelper windowHelper;
	private WindowManager windowManager;
	private String actionName;
	private ActivityProxy hostActivityProxy;
	
	public RuntimeActivity()
	{
		activityProxy = null;
		runtime = null;
		pluginActivity = null;
		lastConfig = null;
		windowHelper = null;
		windowManager = null;
		hostActivityProxy = null;
	}
	
	/**
	 * Returns early, leaving every plugin field null, when RuntimeManager.restoreRunInfo finds
	 * neither a live runtime nor run-info extras. The later steps depend on getRuntime and the
	 * plugin class loader being ready.
	 */
	private void launchPlugin(Intent intent)
	{
		if (!RuntimeManager.restoreRunInfo(this, intent))
			return;
		hostActivityProxy = new ActivityProxy(this);
		runtime = RuntimeManager.getRuntime();
		actionName = intent.getStringExtra("apkrun-action");
		runtime.dispatchToService(actionName, intent, this);
		String startClassName = intent.getStringExtra("start-class-name");
		ClassLoader classloader = PluginRuntime.getClassLoader();
		activityProxy = new ActivityProxy(classloader);
		activityProxy.setClassName(startClassName);
		// Instantiates the plugin class through the plugin class loader; the instance is not
		// attached to any context until the steps below.
		activityProxy.newInstance();
		pluginActivity = activityProxy.getInstance();
		Activity activity = hostActivityProxy.getInstance();
		PluginResources pluginresources = runtime.buildThemeContext(activity);
		// The wrapper combines the host's base context with plugin resources and becomes the
		// plugin activity's base context on the next lines.
		windowHelper = new ContextWrapperHelper(activity.getBaseContext(), activityProxy.getInstance(), runtime, pluginresources);
		activityProxy.attachRuntime(runtime, hostActivityProxy, activityProxy, windowHelper);
		activityProxy.setBaseContext(windowHelper);
		// Give the host window a fresh window manager bound to the host activity's token
		Window window = activity.getWindow();
		// The host's window token is reused so that windows created through the new manager belong
		// to the host activity.
		IBinder token = (IBinder)hostActivityProxy.getField("mToken");
		String appName = activity.getComponentName().flattenToString();
		// The overload that takes a hardware-accelerated flag exists only from API 11; older
		// versions get the three-argument form.
		if (android.os.Build.VERSION.SDK_INT >= 11)
		{
			// 0x200: hardware acceleration flag of the plugin activity
			boolean hardwareAccelerated;
			if ((runtime.getActivityInfo(activityProxy.getClassName()).flags & 0x200) != 0)
				hardwareAccelerated = true;
			else
				hardwareAccelerated = false;
			window.setWindowManager(null, token, appName, hardwareAccelerated);
		} else
		{
			window.setWindowManager(null, token, appName);
		}
		windowManager = window.getWindowManager();
		// The plugin shares the host's Window object, so content the plugin sets goes into the
		// host's window.
		Object hostWindow = hostActivityProxy.getField("mWindow");
		activityProxy.setField("mWindow", hostWindow);
		activityProxy.setField("mWindowManager", windowManager);
		activityProxy.setField("mApplication", runtime.getApplication());
		// The plugin sees the intent that was originally sent, not the routing intent that started
		// this stub.
		Intent originIntent = PluginRuntime.unwrapOriginIntent(intent);
		activityProxy.setField("mIntent", originIntent);
		String className = activityProxy.getClassName();
		String packageName = runtime.getPackageInfo().applicationInfo.packageName;
		// Reports the plugin package and class as the component, instead of the host stub.
		ComponentName componentname = new ComponentName(packageName, className);
		activityProxy.setField("mComponent", componentname);
		// A non-null mParent is expected to be another RuntimeActivity, as when this stub is a
		// child in a group. getPluginActivity launches that parent's plugin lazily if needed.
		RuntimeActivity runtimeactivity = (RuntimeActivity)hostActivityProxy.getField("mParent");
		if (runtimeactivity != null)
		{
			Activity parentPluginActivity = runtimeactivity.getPluginActivity();
			activityProxy.setField("mParent", parentPluginActivity);
		}
		// The fragments field is shared only on API 14 and above.
		if (android.os.Build.VERSION.SDK_INT >= 14)
		{
			Object fragments = hostActivityProxy.getField("mFragments");
			activityProxy.setField("mFragments", fragments);
		}
		String classNameForPlugin = intent.getStringExtra("start-class-name");
		// Title and theme come from the runtime's per-class lookups getComponentClassName and
		// getComponentFlags.
		String pluginTitle = runtime.getComponentClassName(classNameForPlugin);
		activityProxy.setField("mTitle", (Object) pluginTitle);
		int pluginTheme = runtime.getComponentFlags(classNameForPlugin);
		activityProxy.getInstance().setTheme(pluginTheme);
		// Re-theme the host activity with the plugin's resources
		String classNameForHost = intent.getStringExtra("start-class-name");
		Activity hostActivity = hostActivityProxy.getInstance();
		// The host's base context switches to plugin resources. Both mTheme fields are cleared so
		// that the next setTheme builds a new Theme from those resources instead of keeping the
		// host's old one.
		Object hostBase = hostActivityProxy.getField("mBase");
		ActivityThreadAccessor accessor = new ActivityThreadAccessor(hostBase);
		accessor.setField("mResources", runtime.getResources());
		accessor.setField("mTheme", (Object) null);
		hostActivityProxy.setField("mTheme", (Object) null);
		int hostTheme = runtime.getComponentFlags(classNameForHost);
		hostActivity.setTheme(hostTheme);
		String hostTitle = runtime.getComponentClassName(classNameForHost);
		hostActivityProxy.setField("mTitle", (Object) hostTitle);
		// Orientation and soft input mode come from getComponentIntValue and getComponentStatus
		// for the same class name.
		int orientation = runtime.getComponentIntValue(classNameForHost);
		hostActivity.setRequestedOrientation(orientation);
		int softInputMode = runtime.getComponentStatus(classNameForHost);
		hostActivity.getWindow().setSoftInputMode(softInputMode);
		Window decorWindow = hostActivity.getWindow();
		// Clearing the decor and content parent makes the window build a fresh decor on the next
		// setContentView, using the theme set above.
		ObjectFieldWriter objectfieldwriter = new ObjectFieldWriter(decorWindow);
		objectfieldwriter.setField("mDecor", (Object) null);
		objectfieldwriter.setField("mContentParent", (Object) null);
		hostActivityProxy.setField("mWindowManager", windowManager);
		// For plugin activity groups, the group's local activity manager is replaced with one that
		// honours the plugin's single-activity mode.
		if (pluginActivity instanceof LibActivityGroup)
		{
			boolean singleActivityMode = activityProxy.getBooleanField("mSingleActivityMode");
			mLocalActivityManager = new PluginLocalActivityManager(this, singleActivityMode, runtime);
		}
	}

	/**
	 * Launches on first use, so a parent or child stub can obtain the plugin before its own
	 * onCreate runs. Returns null if the launch fails.
	 */
	public final Activity getPluginActivity()
	{
		if (pluginActivity == null)
			launchPlugin(getIntent());
		return pluginActivity;
	}
	
	public boolean dispatchTouchEvent(MotionEvent motionevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.dispatchTouchEvent(motionevent);
	}

	/**
	 * Reaches ActivityGroup's own touch dispatch, which the override above never calls.
	 */
	public boolean dispatchTouchEventSuper(MotionEvent motionevent)
	{
		return super.dispatchTouchEvent(motionevent);
	}

	protected void onActivityResult(int i, int j, Intent intent)
	{
		super.onActivityResult(i, j, intent);
		if (activityProxy != null)
			activityProxy.dispatchActivityResult(i, j, intent);
	}
	
	/**
	 * Back handling goes only to the plugin; the host's default runs only through
	 * onBackPressedSuper.
	 */
	public void onBackPressed()
	{
		if (pluginActivity != null)
			pluginActivity.onBackPressed();
	}

	public void onBackPressedSuper()
	{
		super.onBackPressed();
	}

	/**
	 * Assumes each child of this group is a RuntimeActivity and passes the child's plugin activity
	 * on, rather than the stub.
	 */
	protected void onChildTitleChanged(Activity activity, CharSequence charsequence)
	{
		Activity childPluginActivity = ((RuntimeActivity)activity).getPluginActivity();
		activityProxy.dispatchChildTitleChanged(childPluginActivity, charsequence);
	}

	/**
	 * The first change always reaches the plugin. After that, the plugin is notified only when
	 * something changed and every changed bit is in its declared configChanges. For example, with
	 * only CONFIG_ORIENTATION declared, an orientation-only change is forwarded, but orientation
	 * plus CONFIG_SCREEN_SIZE is not.
	 */
	public void onConfigurationChanged(Configuration configuration)
	{
		boolean notifyPlugin = true;
		super.onConfigurationChanged(configuration);
		if (lastConfig != null)
		{
			ActivityInfo activityinfo = runtime.getActivityInfo(activityProxy.getClassName());
			int changes = lastConfig.diff(configuration);
			if (changes == 0 || (changes & ~activityinfo.configChanges) != 0)
				notifyPlugin = false;
		}
		if (notifyPlugin && pluginActivity != null)
			pluginActivity.onConfigurationChanged(configuration);
		// Stores a copy, so later changes to the incoming object do not affect the next diff.
		lastConfig = new Configuration(configuration);
	}

	public void onContentChanged()
	{
		super.onContentChanged();
		if (pluginActivity != null)
			pluginActivity.onContentChanged();
	}

	/**
	 * Requires the plugin activity to extend LibActivity; the host's own handling is never
	 * consulted.
	 */
	public boolean onContextItemSelected(MenuItem menuitem)
	{
		if (pluginActivity != null)
		{
			LibActivity libactivity = (LibActivity)pluginActivity;
			if (libactivity.onContextItemSelectedProxy(menuitem))
				return true;
		}
		return false;
	}

	/**
	 * launchPlugin runs before super.onCreate, so the plugin theme, resources and window manager
	 * are already in place when the host activity is created. The state passed to performCreate is
	 * the runtime's stored bundle for this class, not the system-supplied bundle.
	 */
	public void onCreate(Bundle bundle)
	{
		launchPlugin(getIntent());
		String start_class_name;
		Bundle savedState;
		super.onCreate(bundle);
		if (runtime == null)
		{
			finish();
			return;
		}
		start_class_name = getIntent().getStringExtra("start-class-name");
		savedState = runtime.getProviderExtras(start_class_name);
		activityProxy.performCreate(savedState);
	}

	public void onCreateContextMenu(ContextMenu contextmenu, View view, android.view.ContextMenu.ContextMenuInfo contextmenuinfo)
	{
		if (pluginActivity != null)
		{
			LibActivity libactivity = (LibActivity)pluginActivity;
			libactivity.onCreateContextMenuProxy(contextmenu, view, contextmenuinfo);
		}
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
        if (pluginActivity != null)
        {
			LibActivity libactivity = (LibActivity)pluginActivity;
			if (libactivity.onCreateOptionsMenuProxy(menu))
				return true;
        }
        return false;
	}

	/**
	 * Order: the plugin's onDestroy, then release of the context wrapper, then dispatchToReceiver
	 * for the action that launched this stub.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (activityProxy != null)
			activityProxy.callLifecycle("onDestroy");
		if (windowHelper != null)
			windowHelper.release();
		if (runtime != null)
			runtime.dispatchToReceiver(actionName, this);
	}

	public boolean onKeyDown(int i, KeyEvent keyevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.onKeyDown(i, keyevent);
	}

	/**
	 * Each *Super method gives the host activity's default key or trackball handling, which the
	 * matching forwarder skips.
	 */
	public boolean onKeyDownSuper(int i, KeyEvent keyevent)
	{
		return super.onKeyDown(i, keyevent);
	}

	public boolean onKeyLongPress(int i, KeyEvent keyevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.onKeyLongPress(i, keyevent);
	}

	public boolean onKeyLongPressSuper(int i, KeyEvent keyevent)
	{
		return super.onKeyLongPress(i, keyevent);
	}

	public boolean onKeyMultiple(int i, int j, KeyEvent keyevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.onKeyMultiple(i, j, keyevent);
	}

	public boolean onKeyMultipleSuper(int i, int j, KeyEvent keyevent)
	{
		return super.onKeyMultiple(i, j, keyevent);
	}

	public boolean onKeyUp(int i, KeyEvent keyevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.onKeyUp(i, keyevent);
	}

	public boolean onKeyUpSuper(int i, KeyEvent keyevent)
	{
		return super.onKeyUp(i, keyevent);
	}

	public void onLowMemory()
	{
		super.onLowMemory();
		if (pluginActivity != null)
			pluginActivity.onLowMemory();
	}

	/**
	 * As at launch, the plugin receives the unwrapped original intent.
	 */
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if (activityProxy != null)
		{
			Intent originIntent = PluginRuntime.unwrapOriginIntent(intent);
			activityProxy.dispatchNewIntent(originIntent);
		}
	}

	public boolean onOptionsItemSelected(MenuItem menuitem)
	{
		if (pluginActivity != null)
		{
			LibActivity libactivity = (LibActivity)pluginActivity;
			if (libactivity.onOptionsItemSelectedProxy(menuitem))
				return true;
		}
		return false;
	}

	public void onPanelClosed(int i, Menu menu)
	{
		super.onPanelClosed(i, menu);
		if (pluginActivity != null)
			pluginActivity.onPanelClosed(i, menu);
	}

	protected void onPause()
	{
		super.onPause();
		if (activityProxy != null)
			activityProxy.callLifecycle("onPause");
	}

	protected void onPostCreate(Bundle bundle)
	{
		super.onPostCreate(bundle);
		if (activityProxy != null)
		{
			// The plugin's post-create always receives an empty bundle, whatever the system
			// passes.
			Bundle bundle1 = new Bundle();
			activityProxy.performPostCreate(bundle1);
		}
	}

	public boolean onPrepareOptionsMenu(Menu menu)
	{
        if (pluginActivity != null)
        {
			LibActivity libactivity = (LibActivity)pluginActivity;
			if (libactivity.onPrepareOptionsMenuProxy(menu))
				return true;
        }
        return false;
	}

	protected void onRestart()
	{
		super.onRestart();
		if (activityProxy != null)
			activityProxy.callLifecycle("onRestart");
	}

	/**
	 * State is read from the runtime under the plugin class name. The system bundle is ignored,
	 * and nothing is restored when the runtime has none.
	 */
	protected void onRestoreInstanceState(Bundle bundle)
	{
		String className = activityProxy.getClassName();
		Bundle savedState = runtime.getProviderExtras(className);
		if (savedState != null)
		{
			super.onRestoreInstanceState(savedState);
			activityProxy.restoreInstanceState(savedState);
			activityProxy.restoreExtraState(savedState);
		}
	}

	protected void onResume()
	{
		super.onResume();
		if (activityProxy != null)
			activityProxy.callLifecycle("onResume");
	}

	protected void onSaveInstanceState(Bundle bundle)
	{
		// The system's outgoing bundle stays empty. State is collected into a new bundle and
		// handed to runtime.dispatchProviderCall under the plugin class name, the same key
		// onCreate and onRestoreInstanceState read.
		Bundle savedState = new Bundle();
		super.onSaveInstanceState(savedState);
		activityProxy.saveInstanceState(savedState);
		activityProxy.saveExtraState(savedState);
		String className = activityProxy.getClassName();
		runtime.dispatchProviderCall(className, savedState);
	}

	protected void onStart()
	{
		super.onStart();
		if (activityProxy != null)
			activityProxy.callLifecycle("onStart");
	}

	protected void onStop()
	{
		super.onStop();
		if (activityProxy != null)
			activityProxy.callLifecycle("onStop");
	}

	public boolean onTouchEvent(MotionEvent motionevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.onTouchEvent(motionevent);
	}

	public boolean onTouchEventSuper(MotionEvent motionevent)
	{
		return super.onTouchEvent(motionevent);
	}

	public boolean onTrackballEvent(MotionEvent motionevent)
	{
		if (pluginActivity == null)
			return false;
		else
			return pluginActivity.onTrackballEvent(motionevent);
	}

	public boolean onTrackballEventSuper(MotionEvent motionevent)
	{
		return super.onTrackballEvent(motionevent);
	}

	public void startActivityForResult(Intent intent, int i)
	{
		// The runtime rewrites the intent toward a stub; when it returns null, nothing is started
		// and no error is raised.
		Intent routedIntent = runtime.resolveIntent(intent, ComponentType.ACTIVITY);
		if (routedIntent != null)
			super.startActivityForResult(routedIntent, i);
	}
}
