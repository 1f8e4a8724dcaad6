/*
 * Acts as the parent of the plugin's DexClassLoader and hands class lookups to the host context's
 * class loader. With filtering enabled, only names beginning with the host package name or
 * "android." reach the host loader; with it disabled, every name is forwarded.
 */
package com.su2.apkRun.runtime;

import android.content.Context;

import com.su2.apkRun.PackageNameUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ApkClassLoader extends ClassLoader {

    private ClassLoader parentLoader;
    private List allowedPrefixes;
    private boolean filterEnabled;

    /**
     * The host loader is taken from the context. The two allowed prefixes are added here, and
     * nothing in this class adds more later.
     */
    public ApkClassLoader(Context context, boolean filterEnabled){
        this.allowedPrefixes = new ArrayList();
        this.parentLoader = context.getClassLoader();
        this.filterEnabled = filterEnabled;

        this.allowedPrefixes.add(PackageNameUtil.getPackageName());
        this.allowedPrefixes.add("android.");

        this.logAllowedPrefixes();
    }

    private void logAllowedPrefixes(){
        Iterator iterator = this.allowedPrefixes.iterator();

        while(iterator.hasNext()){
            String prefix = (String)iterator.next();
            (new Object[1])[0] = prefix;
        }
    }

    // When filtering, only classes under an allowed prefix are delegated to the host loader.
    @Override
    protected final Class findClass(String className) throws ClassNotFoundException{
        // Matching uses startsWith, so "android.widget.TextView" is forwarded, while
        // "com.other.Foo" makes this method return null instead of a class.
        if(this.filterEnabled){
            boolean matched = false;
            Iterator iterator = this.allowedPrefixes.iterator();

            while(iterator.hasNext()){
                String prefix = (String)iterator.next();
                if(className.startsWith(prefix)){
                    matched = true;
                    break;
                }
            }

            return matched ? this.parentLoader.loadClass(className) : null;
        }

        return this.parentLoader.loadClass(className);
    }

}
