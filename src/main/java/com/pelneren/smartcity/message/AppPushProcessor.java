/*
 * Callback that the push-app receiver invokes on both install and clear broadcasts.
 */
package com.pelneren.smartcity.message;

public interface AppPushProcessor {
    public void resetCheckAppPushTask();
}
