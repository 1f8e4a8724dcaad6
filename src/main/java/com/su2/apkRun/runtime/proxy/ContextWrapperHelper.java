package com.su2.apkRun.runtime.proxy;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.PatternMatcher;
import android.view.LayoutInflater;

import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeReceiver;
import com.su2.apkRun.utils.ComponentType;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Context a plugin component runs on: the host's base context with the plugin's package,
 * resources, theme, class loader and data directory. Activities, services and broadcasts the
 * plugin asks for are routed through the runtime to the host's stub components, and its receivers
 * listen on the host-prefixed actions.
 */
public class ContextWrapperHelper extends ContextWrapper {

    /**
     * Themes built from plugin resources, keyed by [resources, theme id]; cleared before a plugin
     * is installed again.
     */
    private static final Map themes = new HashMap();

    // The plugin component (application, activity, service) this context belongs to; null for a
    // context that only reads a plugin APK's resources.
    private Object owner;
    private PluginRuntime runtime;
    private PluginResources themeRes;
    private Resources.Theme theme = null;
    private LayoutInflater inflater = null;
    private Map receivers = new HashMap();

    public ContextWrapperHelper(Context base, Object owner, PluginRuntime runtime, PluginResources themeRes) {
        super(base);
        this.owner = owner;
        this.runtime = runtime;
        this.themeRes = themeRes;
    }

    public static void clearCache() {
        synchronized (themes) {
            themes.clear();
        }
    }

    /**
     * Unregisters the receivers the plugin left registered through this context.
     */
    public final void release() {
        Iterator iter = receivers.values().iterator();
        while (iter.hasNext()) {
            super.unregisterReceiver((BroadcastReceiver) iter.next());
        }
        receivers.clear();
        owner = null;
    }

    public Resources getResources() {
        return runtime.getResources();
    }

    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    public Resources.Theme getTheme() {
        if (theme == null) {
            Resources res = getResources();
            List key = Arrays.asList(new Object[] {res, Integer.valueOf(themeRes.value)});
            synchronized (themes) {
                theme = (Resources.Theme) themes.get(key);
                if (theme == null) {
                    theme = res.newTheme();
                    theme.applyStyle(themeRes.value, true);
                    themes.put(key, theme);
                }
            }
        }
        return theme;
    }

    public String getPackageName() {
        return runtime.getPackageInfo().packageName;
    }

    public ApplicationInfo getApplicationInfo() {
        return runtime.getPackageInfo().applicationInfo;
    }

    public String getPackageCodePath() {
        return runtime.getSourceDir();
    }

    public String getPackageResourcePath() {
        return runtime.getSourceDir();
    }

    public ClassLoader getClassLoader() {
        ClassLoader loader = PluginRuntime.getClassLoader();
        return (owner == null || loader == null) ? super.getClassLoader() : loader;
    }

    public Context getApplicationContext() {
        return owner == null ? super.getApplicationContext() : runtime.getApplication();
    }

    public Object getSystemService(String name) {
        Object lib = runtime.createInstance(name);
        if (lib != null) {
            return lib;
        }
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    public ContentResolver getContentResolver() {
        return new ContentResolverProxy(this, super.getContentResolver());
    }

    private File dataDir(String name) {
        File dir = new File(runtime.getDataDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getFilesDir() {
        return runtime.getDataDir() == null ? super.getFilesDir() : dataDir("files");
    }

    public File getCacheDir() {
        return runtime.getDataDir() == null ? super.getCacheDir() : dataDir("cache");
    }

    public File getDatabasePath(String name) {
        return runtime.getDataDir() == null ? super.getDatabasePath(name) : new File(dataDir("databases"), name);
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        if (runtime.getDataDir() == null) {
            return super.getSharedPreferences(name, mode);
        }
        return super.getSharedPreferences(new File(dataDir("shared_prefs"), name + ".xml"), mode);
    }

    public void startActivity(Intent intent) {
        Intent routed = runtime.resolveIntent(intent, ComponentType.ACTIVITY);
        if (routed != null) {
            super.startActivity(routed);
        }
    }

    public ComponentName startService(Intent service) {
        Intent routed = runtime.resolveIntent(service, ComponentType.SERVICE);
        return routed == null ? null : super.startService(routed);
    }

    public boolean stopService(Intent service) {
        Intent routed = runtime.resolveIntent(service, ComponentType.SERVICE);
        return routed != null && super.stopService(routed);
    }

    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        Intent routed = runtime.resolveIntent(service, ComponentType.SERVICE);
        return routed != null && super.bindService(routed, conn, flags);
    }

    public void sendBroadcast(Intent intent) {
        Intent routed = runtime.restoreIntent(intent);
        if (routed != null) {
            super.sendBroadcast(routed);
        }
    }

    /**
     * The plugin receiver listens on the host-prefixed actions through a RuntimeReceiver, which
     * strips the prefix again before the plugin sees the intent.
     */
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        IntentFilter prefixed = new IntentFilter();
        Iterator iter = filter.actionsIterator();
        while (iter != null && iter.hasNext()) {
            prefixed.addAction(runtime.addActionPrefix((String) iter.next()));
        }
        iter = filter.categoriesIterator();
        while (iter != null && iter.hasNext()) {
            prefixed.addCategory((String) iter.next());
        }
        iter = filter.schemesIterator();
        while (iter != null && iter.hasNext()) {
            prefixed.addDataScheme((String) iter.next());
        }
        iter = filter.typesIterator();
        while (iter != null && iter.hasNext()) {
            String type = (String) iter.next();
            try {
                prefixed.addDataType(type.indexOf('/') < 0 ? type + "/*" : type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        iter = filter.authoritiesIterator();
        while (iter != null && iter.hasNext()) {
            IntentFilter.AuthorityEntry authority = (IntentFilter.AuthorityEntry) iter.next();
            int port = authority.getPort();
            prefixed.addDataAuthority(authority.getHost(), port < 0 ? null : String.valueOf(port));
        }
        iter = filter.pathsIterator();
        while (iter != null && iter.hasNext()) {
            PatternMatcher path = (PatternMatcher) iter.next();
            prefixed.addDataPath(path.getPath(), path.getType());
        }
        prefixed.setPriority(filter.getPriority());
        if (receiver == null) {
            return super.registerReceiver(null, prefixed);
        }
        RuntimeReceiver wrapper = new RuntimeReceiver(receiver, this);
        receivers.put(receiver, wrapper);
        return super.registerReceiver(wrapper, prefixed);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastReceiver wrapper = (BroadcastReceiver) receivers.remove(receiver);
        super.unregisterReceiver(wrapper == null ? receiver : wrapper);
    }
}
