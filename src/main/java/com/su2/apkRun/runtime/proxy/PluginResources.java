/*
 * A mutable holder for a single int that starts at zero.
 */
package com.su2.apkRun.runtime.proxy;

/**
 * 这是一个哑类
 * 是个没有中间方法的包装对象，用于持有一个整数值
 */
public final class PluginResources {
    public int value = 0;
}
