/*
 * Instantiates each described content provider through the given class loader, attaches the
 * context and its ProviderInfo, and records its IContentProvider under each listed authority. A
 * null context or array loads nothing.
 */
package com.su2.apkRun.runtime.manifest;

import android.content.ContentProvider;
import android.content.Context;
import android.content.IContentProvider;
import android.content.pm.ProviderInfo;

import com.su2.apkRun.reflect.ProviderInstantiator;

import java.util.HashMap;
import java.util.Map;

public final class ProviderLoader {
  private Map providersByAuthority = new HashMap();
  private ClassLoader classLoader;

  public ProviderLoader(ClassLoader classLoader) {
    this.classLoader = classLoader;
  }

  public final void loadProviders(Context context, ProviderInfo[] pis) {
    if (context == null || pis == null)
      return;

    for (ProviderInfo pi : pis) {
      String name = pi.name;
      String authority = pi.authority;

      ProviderInstantiator instantiator =
        new ProviderInstantiator(classLoader);
      instantiator.setClassName(name);

      instantiator.load();

      ContentProvider provider = instantiator.getProvider();
      provider.attachInfo(context, pi);
      // Authorities are separated by semicolons, so "a;b" maps both a and b to this provider; a
      // later provider with an equal authority replaces the earlier entry.
      String[] array = authority.split(";");

      for (String auth : array) {
        IContentProvider icp = provider.getIContentProvider();
        providersByAuthority.put(auth, icp);
      }
    }
  }
}
