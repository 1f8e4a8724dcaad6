/*
 * Writes named fields on the object bound at construction, through ReflectHelper.writeField.
 */
package com.su2.apkRun.reflect;

public final class ContextFieldWriter extends ReflectHelper {
	
	private Object target = null;

	public ContextFieldWriter(Object appContextImpl) {
		bindTarget(appContextImpl);
		this.target = appContextImpl;
	}
	
    public final void setField(String name, Object field) {
    	writeField(target, name, field);
    }
}
