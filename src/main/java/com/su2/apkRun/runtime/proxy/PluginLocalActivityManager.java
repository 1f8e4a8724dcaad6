/*
 * Resolves each start intent through the plugin runtime as an activity component before the base
 * manager launches it. Lookups unwrap any RuntimeActivity to the plugin activity it hosts, so
 * callers see the plugin's own activity. Any other activity is returned as is.
 */
package com.su2.apkRun.runtime.proxy;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeActivity;
import com.su2.apkRun.utils.ComponentType;

public final class PluginLocalActivityManager extends LocalActivityManager {
    private PluginRuntime runtime;

    public PluginLocalActivityManager(Activity activity, boolean multi, PluginRuntime runtime) {
        super(activity, multi);
        this.runtime = runtime;
    }

    public final Activity getActivity(String id) {
        Activity activity = super.getActivity(id);
        // Null, or a non-runtime activity, fails the instanceof test and is returned unchanged.
        if (activity instanceof RuntimeActivity)
            activity = ((RuntimeActivity)activity).getPluginActivity();

        return activity;
    }

    public final Activity getCurrentActivity() {
        Activity activity = super.getCurrentActivity();
        if (activity instanceof RuntimeActivity)
            activity = ((RuntimeActivity)activity).getPluginActivity();

        return activity;
    }

    public final Window startActivity(String id, Intent intent) {
        // Done first, so the base manager only ever starts the resolved intent.
        intent = runtime.resolveIntent(intent, ComponentType.ACTIVITY);
        return super.startActivity(id, intent);
    }
}
