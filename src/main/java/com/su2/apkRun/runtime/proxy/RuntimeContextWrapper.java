/*
 * Builds a context wrapper for the active plugin runtime through create(), which returns null if
 * RuntimeManager has no runtime. The runtime's context supplies the package names. The passed
 * context, unwrapped by AppStore, supplies the resources. A theme context built from the runtime's
 * context is handed to the superclass with both contexts.
 */
package com.su2.apkRun.runtime.proxy;

import android.content.Context;
import android.content.res.Resources;

import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeManager;
import com.su2.apkRun.store.AppStore;

public final class RuntimeContextWrapper extends ContextWrapperHelper {
	
    /**
     * These fields are held per instance, so each wrapper reports the package and resources
     * from its own create() call.
     */
    private final Context baseContext;
    private final Context resourceContext;

    private RuntimeContextWrapper(Context resources, Context base, PluginRuntime runtime, PluginResources themeContext) {
        super(resources, base, runtime, themeContext);
        this.baseContext = base;
        this.resourceContext = resources;
    }

    /**
     * Callers must handle null, which is returned when no runtime is active.
     */
    public static RuntimeContextWrapper create(Context resources){
    	PluginRuntime runtime = RuntimeManager.getRuntime();
    	
        if (runtime == null)
            return null;

        Context baseContext = runtime.getContext();
        Context resourceContext = AppStore.unwrapContext(resources);
        // Built from the runtime's context, not from the context passed in.
        PluginResources themeContext = runtime.buildThemeContext(baseContext);
        RuntimeContextWrapper content = new RuntimeContextWrapper(resourceContext, baseContext, runtime, themeContext);

        return content;
    }

    public final String getPackageName() {
		return baseContext.getPackageName();
    }
    
    public final String getBasePackageName() {
		return baseContext.getBasePackageName();
    }
    
    /**
     * Comes from the unwrapped context passed to create(), while package names come from the
     * runtime's context.
     */
    public final Resources getResources() {
    	return resourceContext.getResources();
    }
    
}
