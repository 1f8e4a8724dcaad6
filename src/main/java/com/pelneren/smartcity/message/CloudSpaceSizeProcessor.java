/*
 * Callback invoked when a cloud space size refresh broadcast arrives.
 */
package com.pelneren.smartcity.message;

public interface CloudSpaceSizeProcessor {
    public void refreshCloudSpaceSize();
}
