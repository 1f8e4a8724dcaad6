/*
 * Wraps an IActivityManager in a dynamic proxy that forwards every call to it. Before forwarding,
 * a leading ComponentName argument is rebuilt so its package comes from the given Service while
 * its class name is kept. Build with both objects, then use the result of newProxy in place of the
 * original manager.
 */
package com.su2.apkRun.runtime.proxy;

import android.app.IActivityManager;
import android.app.Service;
import android.content.ComponentName;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ActivityManagerProxy implements InvocationHandler {
    private IActivityManager activityManager;

    private Service service;

    public ActivityManagerProxy(IActivityManager activityManager, Service service) {
        this.activityManager = activityManager;
        this.service = service;
    }

    public final IActivityManager newProxy() {
        // The proxy implements only the interfaces declared directly on the wrapped object's own
        // class, not those inherited from its superclasses.
        return (IActivityManager) Proxy.newProxyInstance(this.activityManager.getClass().getClassLoader(), this.activityManager.getClass().getInterfaces(), this);
    }

    @Override
    public final Object invoke(Object object, Method method, Object[] objects) throws IllegalAccessException, InvocationTargetException {
        // 将首个 ComponentName 参数改写为指向宿主 Service 的包
        if (objects != null && objects.length > 0 && (objects[0] instanceof ComponentName)) {
            String name = ((ComponentName) objects[0]).getClassName();
            objects[0] = new ComponentName(this.service, name);
        }
        return method.invoke(this.activityManager, objects);
    }
}
