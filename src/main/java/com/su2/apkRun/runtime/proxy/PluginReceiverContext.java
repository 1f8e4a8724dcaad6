package com.su2.apkRun.runtime.proxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.content.ServiceConnection;

/**
 * The Context handed to a plugin receiver declared in the plugin manifest. As the platform does for
 * receivers, it may only query sticky broadcasts (null receiver) and may not bind services.
 */
public final class PluginReceiverContext extends ContextWrapper {

    /**
     * The base is the Context the receiver would otherwise get; every call not overridden here
     * goes straight to it.
     */
    public PluginReceiverContext(Context base) {
        super(base);
    }

    /**
     * Only a sticky-broadcast query gets through: with a null receiver the platform registers
     * nothing and just returns the current sticky Intent for the filter, or null.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // A non-null receiver always throws, as it does for a manifest receiver on the platform.
        if (receiver != null) {
            throw new ReceiverCallNotAllowedException("BroadcastReceiver components are not allowed to register to receive intents");
        }
        return super.registerReceiver(null, filter);
    }

    /**
     * Always throws, whatever the Intent or flags, so a plugin receiver can never hold a service
     * connection.
     */
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        throw new ReceiverCallNotAllowedException("BroadcastReceiver components are not allowed to bind to services");
    }
}
