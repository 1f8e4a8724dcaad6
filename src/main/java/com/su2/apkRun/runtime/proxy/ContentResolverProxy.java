/*
 * A ContentResolver that sends provider acquisition and stable release through a ProviderHelper
 * built over the given resolver. Unstable release and death notices go straight to that resolver.
 * The helper and the target field hold the same resolver, so both paths reach one underlying
 * object.
 */
package com.su2.apkRun.runtime.proxy;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IContentProvider;

import com.su2.apkRun.reflect.ProviderHelper;

public final class ContentResolverProxy extends ContentResolver {
    private ContentResolver target;

    private ProviderHelper helper;

    public ContentResolverProxy(Context context, ContentResolver contentresolver) {
        // The superclass keeps this context for the resolver's own use, apart from the wrapped
        // resolver.
        super(context);
        this.helper = new ProviderHelper(contentresolver);
        this.target = contentresolver;
    }

    @Override
    protected final IContentProvider acquireExistingProvider(Context context, String name) {
        return this.helper.acquireExistingProvider(context, name);
    }

    @Override
    protected final IContentProvider acquireProvider(Context context, String name) {
        return this.helper.acquireProvider(context, name);
    }

    @Override
    protected final IContentProvider acquireUnstableProvider(Context context, String name) {
        return this.helper.acquireUnstableProvider(context, name);
    }

    @Override
    public final boolean releaseProvider(IContentProvider icontentprovider) {
        return this.helper.releaseProvider(icontentprovider);
    }

    @Override
    public final boolean releaseUnstableProvider(IContentProvider icontentprovider) {
        // Unlike releaseProvider, this skips the helper and returns whatever the wrapped resolver
        // reports.
        return this.target.releaseUnstableProvider(icontentprovider);
    }

    @Override
    public final void unstableProviderDied(IContentProvider icontentprovider) {
        this.target.unstableProviderDied(icontentprovider);
    }
}
