/*
 * Defines the callbacks a MyCloudMenu owner implements. The menu routes toasts, the busy wheel,
 * renaming, deletion, share removal and download prompts through them, and calls isLinkedDialog
 * before handling any click.
 */
package com.pelneren.smartcity.ui;

import com.pelneren.smartcity.data.SpaceFile;

public interface MyCloudMenuListener {
	void showToast(String str, boolean flag);

	void showToast(int strId, boolean flag);

	void showWheel(boolean isShow, int strId);

	void renameFile(String name, String id, String type);

	void delFile(String id, String type);

	void delShare(String id);

	void hideFileMenu();

	void showDownloadPathDialog(SpaceFile file);

	boolean isLinkedDialog();
}
