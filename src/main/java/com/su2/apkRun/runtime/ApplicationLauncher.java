/*
 * Creates the plugin's Application through the shared plugin class loader and starts it inside the
 * host process. launch reads the plugin PackageInfo and instantiates the manifest's application
 * class. It then wraps the host Application's base context with plugin resources and attaches it.
 * Next it copies the host's mLoadedApk when that field exists, and only after all that does it
 * call onCreate. The host Application is wrapped in baseWrapper at construction, and
 * getApplication returns the created plugin instance.
 */
package com.su2.apkRun.runtime;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.CompatibilityInfo;

import com.su2.apkRun.reflect.CompatibilityInfoSetter;
import com.su2.apkRun.reflect.FieldWrapper;
import com.su2.apkRun.runtime.proxy.ContextWrapperHelper;
import com.su2.apkRun.runtime.proxy.PluginResources;

public final class ApplicationLauncher {
    private PluginRuntime runtime;
    private FieldWrapper loader;
    private FieldWrapper baseWrapper;
    private Application application;

    public final void launch(){
        PackageInfo packageInfo = this.runtime.getPackageInfo();

        // Without package info there is nothing to launch, so the result stays null and no context
        // is attached.
        if(packageInfo == null){
            this.application = null;
            return;
        }
        else {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // A manifest without an application class name falls back to the plain framework
            // Application.
            String appClassName = applicationInfo.className == null ? "android.app.Application" : applicationInfo.className;

            (new Object[1])[0] = appClassName;
            ClassLoader classLoader = PluginRuntime.getClassLoader();
            FieldWrapper fieldWrapper = new FieldWrapper(classLoader);
            fieldWrapper.loadClass(appClassName);
            this.loader = fieldWrapper;
            this.loader.newInstance();
            this.application = (Application)this.loader.getObject();
        }

        Object originApplication = this.baseWrapper.getObject();
        PluginResources pluginResources = this.runtime.buildThemeContext((Context)originApplication);
        ContextWrapperHelper installer = new ContextWrapperHelper(
                ((Application) originApplication).getBaseContext(),
                this.loader.getObject(),
                this.runtime,
                pluginResources
        );
        // The context is attached before onCreate runs, so the plugin Application already has a
        // base context when it starts.
        this.loader.attachContext(installer);


        // The field is looked up by name. When the host Application lacks it, both the LoadedApk
        // copy and the compatibility update are skipped.
        boolean fieldExists = this.baseWrapper.hasField("mLoadedApk");
        if(fieldExists){
            Object LoadedApk = this.baseWrapper.getField("mLoadedApk");
            this.loader.setField("mLoadedApk", LoadedApk);
            CompatibilityInfoSetter compatibilityInfoSetter = new CompatibilityInfoSetter(LoadedApk);
            CompatibilityInfo compatibilityInfo = this.runtime.getResources().getCompatibilityInfo();
            compatibilityInfoSetter.setCompatibilityInfo(compatibilityInfo);
        }

        this.application.onCreate();
    }

    public final Application getApplication(){
        return this.application;
    }

    public ApplicationLauncher(PluginRuntime runtime, Application application){
        this.runtime = runtime;
        baseWrapper = new FieldWrapper(application);
    }
}
