/*
 * Reflectively writes a named field on the single object bound at construction.
 */
package com.su2.apkRun.reflect;

public final class ObjectFieldWriter extends ReflectHelper {
		
	private Object target;
	
	public ObjectFieldWriter(Object target) {
		bindTarget(target);
		this.target = target;
	}
	
    public final void setField(String name, Object field) {
    	writeField(target, name, field);
    }
	
}
