/*
 * Receives cloud file upload and download progress as path, id and progress values.
 */
package com.pelneren.smartcity.message;

public interface MyCloudFileStatusProcessor {
    public void uploadProgressUpdate(String path, String id, int progress);
    public void downloadProgressUpdate(String path, String id, int progress);
}
