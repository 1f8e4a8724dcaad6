/*
 * Holds the state of one plugin APK running inside the host. That state covers its PackageInfo, a
 * Resources built from the APK, manifest-driven helpers for activities, intents, receivers and
 * providers, and a class loader that every instance shares through a static field. initRuntime
 * builds the parser, registry, router and provider loader, so the lookups and registrations that
 * use them need it to have run first. initPackage fills only the package info and resources.
 * Plugin broadcast actions are namespaced with a prefix derived from the host package name;
 * addActionPrefix adds it and stripActionPrefix removes it.
 */
package com.su2.apkRun.runtime;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.su2.apkRun.reflect.ActivityThreadAccessor;
import com.su2.apkRun.reflect.ClassLoaderCleaner;
import com.su2.apkRun.reflect.InflaterAccessor;
import com.su2.apkRun.reflect.PathResolver;
import com.su2.apkRun.reflect.ResourcesFactory;
import com.su2.apkRun.runtime.proxy.PluginResources;
import com.su2.apkRun.runtime.manifest.ActivityRegistry;
import com.su2.apkRun.runtime.manifest.AppInfoStore;
import com.su2.apkRun.runtime.manifest.IntentRouter;
import com.su2.apkRun.runtime.manifest.LibServiceProvider;
import com.su2.apkRun.runtime.manifest.ManifestParser;
import com.su2.apkRun.runtime.manifest.ProviderLoader;
import com.su2.apkRun.store.AppStore;
import com.su2.apkRun.utils.ComponentInfo;
import com.su2.apkRun.utils.ComponentType;

import dalvik.system.DexClassLoader;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PluginRuntime {
    private String nativeLibDir;
    private RuntimeConfig runtimeConfig;
    private ManifestParser packageLoader;
    private LibServiceProvider objectCreator;
    private AppInfoStore AppInfoStore;
    private ActivityRegistry resourceBridge;
    private IntentRouter intentRouter;
    private String sourceDir;
    /**
     * Every TransferReceiver registered on the host context, kept so that unregisterReceivers can
     * unregister each one and then empty the collection.
     */
    private Collection receivers = new Vector();

    private PackageInfo packageInfo = null;
    private Context context;
    private Resources resources = null;
    /**
     * Tag and id pairs recorded by addNotification. cancelNotifications walks this list without
     * clearing it.
     */
    private List pendingNotifications = new Vector();
    private String packageKey;
    private ProviderLoader providerInstaller;
    private ApplicationLauncher appLauncher = null;

    private String dataDir = null;

    private String prefix;

    /**
     * Static, so one DexClassLoader is shared by every PluginRuntime in the process until
     * releaseClassLoader clears it.
     */
    private static ClassLoader apkClassLoader = null;

    /**
     * Resolves the APK path into the object ResourcesFactory expects, then builds Resources from
     * the host context and the given package info.
     */
    private Resources createResources(String apkPath, PackageInfo pkgInfo){
        PathResolver pathHack = new PathResolver();
        ResourcesFactory factory = new ResourcesFactory(this.context);
        Object res = pathHack.resolve(apkPath);
        return factory.createResources(res, pkgInfo);
    }

    public static void releaseClassLoader(){
        // Cleaning and nulling the static loader lets the next initRuntime build a fresh one.
        // Without this, the earlier loader is reused whatever APK path is passed.
        if(apkClassLoader != null){
            (new ClassLoaderCleaner(apkClassLoader)).clean();
            apkClassLoader = null;
        }
    }

    /**
     * Reads the wrapped intent from the "origin-intent" extra and returns null when it is absent.
     * Its extras class loader is set to the plugin loader so that Parcelable extras from plugin
     * classes can be read.
     */
    public static Intent unwrapOriginIntent(Intent intent){
        intent = (Intent) intent.getParcelableExtra("origin-intent");
        if(intent != null){
            intent.setExtrasClassLoader(apkClassLoader);
        }
        return intent;
    }

    /**
     * Records the paths and builds only the package info and resources. No class loader, parser or
     * router is created. Signatures are attached only if an AppInfoStore remains from an earlier
     * initRuntime.
     */
    public final void initPackage(String apkPath, String dataDir){
        (new Object[1])[0] = apkPath;
        this.sourceDir = apkPath;
        this.dataDir = dataDir;

        this.packageInfo = this.buildPackageInfo(apkPath, null);
        this.resources = this.createResources(apkPath, this.packageInfo);
    }

    public final void initRuntime(String apkPath, String signatureDir, String dataDir, String libDir, String dexOutputDir){
        (new Object[1])[0] = apkPath;
        // Only the first call creates the loader, whose parent is an ApkClassLoader. Later calls
        // keep the existing loader.
        if(apkClassLoader == null){
            ApkClassLoader apkClassLoader = new ApkClassLoader(this.context, this.runtimeConfig.filterEnabled);
            PluginRuntime.apkClassLoader = new DexClassLoader(apkPath, dexOutputDir, null, apkClassLoader);
        }
        this.dataDir = dataDir;
        this.nativeLibDir = libDir;
        this.sourceDir = apkPath;

        // The signature store is loaded before buildPackageInfo so that the resulting PackageInfo
        // carries its signatures.
        this.AppInfoStore = new AppInfoStore(signatureDir);
        this.AppInfoStore.load();

        this.packageInfo = this.buildPackageInfo(apkPath, dataDir);
        // Order matters here: the parser and ActivityRegistry need packageInfo and resources, and
        // IntentRouter needs both of them.
        this.packageLoader = new ManifestParser(apkPath, this.packageInfo);
        this.resources = this.createResources(apkPath, this.packageInfo);
        this.resourceBridge = new ActivityRegistry(this.resources, this.packageInfo);
        this.intentRouter = new IntentRouter(this.packageLoader, this.resourceBridge, this.runtimeConfig, this.context);
        this.providerInstaller = new ProviderLoader(apkClassLoader);
    }

    private PackageInfo buildPackageInfo(String apkPath, String dataDir){
        PackageManager packageManager = this.context.getPackageManager();
        PackageInfo pkgInfo = packageManager.getPackageArchiveInfo(apkPath, 21919);
        // An archive has no installed location, so the source path is set to the APK itself.
        pkgInfo.applicationInfo.sourceDir = apkPath;
        // initPackage passes null here, so the application info gets no data directory even though
        // the field dataDir is set.
        pkgInfo.applicationInfo.dataDir = dataDir;
        if(this.AppInfoStore != null){
            pkgInfo.signatures = this.AppInfoStore.loadSignatures();
        }
        return pkgInfo;
    }

    /**
     * Returns a PluginResources whose value is the id of android:style/Theme as found through the
     * plugin resources. The given context is unwrapped to its base before the accessor is built.
     */
    public final PluginResources buildThemeContext(Context context){
        PluginResources pluginResources = new PluginResources();
        Context baseContext = AppStore.unwrapContext(context);
        ActivityThreadAccessor activityThreadAccessor = new ActivityThreadAccessor(baseContext);
        pluginResources.value = this.resources.getIdentifier("Theme", "style", "android");
        activityThreadAccessor.getField("mMainThread");
        return pluginResources;
    }

    public final void closeAssets(){
        // Closes the AssetManager that backs every lookup made through this runtime's Resources.
        this.resources.getAssets().close();
    }


    public static ClassLoader getClassLoader(){
        return apkClassLoader;
    }

    public final Intent stripActionPrefix(Intent intent){
        String action = intent.getAction();
        if(action != null){
            // Searches anywhere in the action. With host package com.example.host,
            // "com-example-host.com.foo.PING" becomes "com.foo.PING"; an action without the prefix
            // is returned unchanged.
            int index = action.indexOf(this.prefix);
            intent.setAction(index != -1 ? action.substring(index + this.prefix.length()) : action);
        }

        return intent;
    }

    public final ComponentInfo lookupComponent(String className, String type){
        return this.packageLoader.resolveInfo(className, type, null);
    }

    public final Intent resolveIntent(Intent intent, ComponentType type){
        return this.intentRouter.routeIntent(intent, type);
    }

    public final String resolveServiceName(String origin){
        return this.intentRouter.getClassNameByOrigin(origin);
    }

    public final Intent redirectIntent(Intent intent){
        return this.intentRouter.applyFilter(intent);
    }

    // Prefixes actions that are neither system nor host actions with the host package key.
    public final String addActionPrefix(String action){
        // Uses indexOf, so an action containing "android." or the package key anywhere is kept as
        // is. Otherwise "com.foo.PING" becomes "com-example-host.com.foo.PING".
        if (
                action.indexOf("android.") != -1 ||
                action.indexOf(this.packageKey) != -1 ||
                action.equals("sso_auth_result")
        ) {
            return action;
        }
        else {
            return this.prefix + action;
        }
    }

    /**
     * Routes the intent as a broadcast and prefixes its action unless the intent carries the
     * "is-apkrun-replace" extra. A null route yields null.
     */
    public final Intent restoreIntent(Intent intent){
        intent = this.intentRouter.routeIntent(intent, ComponentType.RECEIVER);
        if(intent == null){
            intent = null;
        }
        else if(!intent.hasExtra("is-apkrun-replace")){
            String action = intent.getAction();
            if(action != null){
                intent.setAction(this.addActionPrefix(action));
            }
        }
        return intent;
    }

    /**
     * Builds one ResolveInfo per class name the router returns and fills only its activityInfo. An
     * empty match gives an empty list.
     */
    public final List queryActivities(Intent intent){
        List classNames = this.intentRouter.resolveClassNames(intent);
        List resolveInfos = new Vector();

        String className;
        ActivityInfo activityInfo;
        for (Iterator iter = classNames.iterator(); iter.hasNext(); ) {
            className = (String)iter.next();
            activityInfo = this.resourceBridge.getActivityInfo(className);
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = activityInfo;
            resolveInfos.add(resolveInfo);
        }

        return resolveInfos;
    }

    public final int getComponentStatus(String className){
        return this.resourceBridge.getActivitySoftInputMode(className);
    }

    public final int getComponentFlags(String className){
        return this.resourceBridge.getActivityTheme(className);
    }

    public final int getComponentIntValue(String className){
        return this.resourceBridge.getActivityOrientation(className);
    }

    /**
     * Looks the name up among the host context's framework resources, not the plugin's.
     */
    public final int getSystemResourceId(String name, String type){
        return this.context.getResources().getIdentifier(name, type, "android");
    }

    /**
     * Resolves against the host application's own package, again through host resources.
     */
    public final int getAppResourceId(String name, String type){
        String packageName = this.context.getPackageName();
        return this.context.getResources().getIdentifier(name, type, packageName);
    }

    public final String getComponentClassName(String className){
        return this.resourceBridge.getActivityLabel(className);
    }

    public final String getNativeLibPath(String libName){
        // With libName "foo" this yields "<dir>/libfoo.so", where the directory comes from
        // AppStore.libDir applied to nativeLibDir.
        String libPath = String.format(
                "%s/lib%s.so",
                new Object[]{AppStore.libDir(this.nativeLibDir), libName}
        );
        // The path is returned whether or not the file exists.
        if (!AppStore.exists2(libPath)) {
            (new Object[1])[0] = libPath;
        }

        return libPath;
    }

    public final String getNativeLibDir(){
        return this.nativeLibDir;
    }

    public final Object createInstance(String name){
        return this.objectCreator.getLibrary(name);
    }

    public final Bundle getProviderExtras(String className){
        return this.resourceBridge.getActivityBundle(className);
    }

    public final void dispatchProviderCall(String className, Bundle bundle){
        this.resourceBridge.setActivityBundle(className, bundle);
    }

    public final void clearIntentCache(){
        this.intentRouter.finishAll();
    }

    public final void clearInflaterCache(){
        LayoutInflater inflater = LayoutInflater.from(this.context);
        InflaterAccessor inflaterAccessor = new InflaterAccessor(inflater);
        // LayoutInflater keeps view constructors in this static map, keyed by class name. Clearing
        // it makes later inflation look each class up again instead of reusing constructors
        // obtained through an earlier loader.
        HashMap constructorMap = (HashMap)inflaterAccessor.getStaticField("sConstructorMap");
        constructorMap.clear();
    }

    public final PackageInfo getPackageInfo(){
        return this.packageInfo;
    }

    public final Resources getResources(){
        return this.resources;
    }

    public final void removeExtra(String key){
        // The extras map is optional, so both accessors treat its absence as an empty map.
        if(this.runtimeConfig.extras != null){
            this.runtimeConfig.extras.remove(key);
        }
    }

    public final Object getExtra(String key){
        return this.runtimeConfig.extras == null ? null : this.runtimeConfig.extras.get(key);
    }

    public final void applyDensity(){
        // When bit 8192 of the application flags is clear, bitmaps default to density 160; when it
        // is set, the device density is used.
        if((this.packageInfo.applicationInfo.flags & 8192) == 0){
            Bitmap.setDefaultDensity(160);
        }
        else {
            Bitmap.setDefaultDensity(DisplayMetrics.DENSITY_DEVICE);
        }
    }

    public final List queryProviders(String packageName, int uid){
        // Answers only for the plugin's own package with uid -1. The manifest providers are copied
        // into a new list, which is empty when the APK declares none, and any other query gets
        // null.
        if(this.packageInfo.packageName.equals(packageName) && uid == -1){
            Vector providerList = new Vector();
            ProviderInfo[] providers = this.packageInfo.providers;
            if(providers != null){
                for(int index = 0; index < providers.length; ++index){
                    providerList.add(providers[index]);
                }
            }

            return providerList;
        }
        else {
            return null;
        }
    }

    /**
     * For each receiver class in the manifest, a TransferReceiver bound to that class is
     * registered on the host context with all of its actions prefixed, matching actions sent
     * through addActionPrefix.
     */
    public final void registerReceivers(){
        Iterator iter = this.packageLoader.getReceiverNames().iterator();

        while(iter.hasNext()){
            String className = (String)iter.next();
            TransferReceiver transferReceiver = new TransferReceiver(this);
            transferReceiver.dispatchToComponent(className);

            IntentFilter intentFilter = new IntentFilter();
            Iterator actions = this.packageLoader.getReceivers(className).iterator();

            while(actions.hasNext()){
                String action = (String)actions.next();
                intentFilter.addAction(this.addActionPrefix(action));
            }

            this.receivers.add(transferReceiver);
            this.context.registerReceiver(transferReceiver, intentFilter);
        }

    }

    public final void unregisterReceivers(){
        Iterator iterator = this.receivers.iterator();

        while(iterator.hasNext()){
            BroadcastReceiver receiver = (BroadcastReceiver)iterator.next();
            this.context.unregisterReceiver(receiver);
        }

        this.receivers.clear();
    }

    public final void installProviders(){
        ProviderInfo[] providers = this.packageInfo.providers;
        // getApplication may launch the plugin Application first, so installing providers can
        // trigger its onCreate.
        this.providerInstaller.loadProviders(this.getApplication(), providers);
    }

    public final void initApplication(){
        // A null application context leaves appLauncher null, and getApplication then retries on
        // every call.
        Application application = (Application)this.context.getApplicationContext();
        if(application != null){
            this.appLauncher = new ApplicationLauncher(this, application);
            this.appLauncher.launch();
        }

    }

    public final void cancelNotifications(){
        NotificationManager notificationManager = (NotificationManager)this.context.getSystemService("notification");
        int size = this.pendingNotifications.size();

        for(int index = 0; index < size; ++index){
            PairKey key = (PairKey)this.pendingNotifications.get(index);
            // PairKey holds the tag as label and the id as code.
            notificationManager.cancel(key.label, key.code);
        }

    }

    public final void addNotification(String tag, int id){
        PairKey key = new PairKey(id, tag);
        this.pendingNotifications.add(key);
    }

    public final void removeNotification(String tag, int id){
        PairKey key = new PairKey(id, tag);
        // Removal relies on PairKey's equals to find the entry that addNotification recorded.
        this.pendingNotifications.remove(key);
    }

    public final ActivityInfo getActivityInfo(String className){
        return this.resourceBridge.getActivityInfo(className);
    }

    public final void dispatchToService(String serviceClassName, Intent intent, Context baseContext){
        this.intentRouter.acquireContext(serviceClassName, intent, baseContext);
    }

    public final void dispatchToReceiver(String receiverClassName, Context baseContext){
        this.intentRouter.releaseContext(receiverClassName, baseContext);
    }

    /**
     * This and the next two lookups answer only for the plugin's own package name and return null
     * for any other.
     */
    public final Resources getResourcesForPackage(String packageName){
        return this.packageInfo.packageName.equals(packageName) ? this.resources : null;
    }

    public final PackageInfo getPackageInfoFor(String packageName){
        return this.packageInfo.packageName.equals(packageName) ? this.packageInfo : null;
    }

    public final ApplicationInfo getApplicationInfoFor(String packageName){
        return this.packageInfo.packageName.equals(packageName) ? this.packageInfo.applicationInfo : null;
    }

    public final Application getApplication(){
        if(this.appLauncher == null){
            this.initApplication();
        }

        return this.appLauncher == null ? null : this.appLauncher.getApplication();
    }

    public final String getSourceDir(){
        return this.sourceDir;
    }

    public final String getDataDir(){
        return this.dataDir;
    }

    public final Context getContext(){
        return this.context;
    }

    public PluginRuntime(Context context, RuntimeConfig runtimeConfig){
        this.context = context;
        this.runtimeConfig = runtimeConfig;

        // Dots become dashes, so host package com.example.host gives the key "com-example-host"
        // and the prefix "com-example-host.".
        this.packageKey = this.context.getPackageName().replace(".", "-");
        this.prefix = this.packageKey + ".";
        this.objectCreator = new LibServiceProvider(this, this.context);
    }

}
