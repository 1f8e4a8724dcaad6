/*
 * Callbacks that ClientStatusReceiver makes for each client status broadcast.
 */
package com.pelneren.smartcity.message;

public interface ClientStatusProcessor {
    public void cityChanged(String cityID);
    public void loginned();
    public void logout();
    public void releaseResource(String dest);
}
