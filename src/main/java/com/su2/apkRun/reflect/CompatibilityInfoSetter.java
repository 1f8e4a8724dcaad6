/*
 * Applies a CompatibilityInfo to the bound object in whichever form it supports. With an
 * mCompatibilityInfo field holding a CompatibilityInfoHolder, the holder's set method is called,
 * and any other value in that field is overwritten. Without the field, setCompatibilityInfo is
 * invoked if the method exists, otherwise nothing happens.
 */
package com.su2.apkRun.reflect;

import android.content.res.CompatibilityInfo;

public final class CompatibilityInfoSetter extends ReflectHelper {

	private Object target;
	
	public CompatibilityInfoSetter(Object target) {
		bindTarget(target);
		this.target = target;
	}
	
	public final void setCompatibilityInfo(CompatibilityInfo info) {
		if (hasField("mCompatibilityInfo")) {
			Object currentInfo = readField(target, "mCompatibilityInfo");
			ReflectHelper refHlp = new ReflectHelper();
			refHlp.bindTarget(currentInfo);
			if (refHlp.getClassName().equals("android.view.CompatibilityInfoHolder")) {
				refHlp.invokeMethod(currentInfo, "set", new Class[] {CompatibilityInfo.class}, new Object[] {info});
			}
			else {
				writeField(target, "mCompatibilityInfo", info);
			}
		}
		else {
			Class[] paramsClasses = {CompatibilityInfo.class};
			if (hasMethod("setCompatibilityInfo", paramsClasses)) {
				Object[] params = {info};
				invokeMethod(target, "setCompatibilityInfo", paramsClasses, params);
			}
		}
	}
	

}
