/*
 * Binds the internal PolicyManager class by name for reflective calls through ReflectHelper.
 */
package com.su2.apkRun.reflect;

public final class PolicyManagerAccess extends ReflectHelper {

	public PolicyManagerAccess() {
		bindClass("com.android.internal.policy.PolicyManager");
	}
	
	
}
