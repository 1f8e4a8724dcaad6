/*
 * Callbacks for a home-screen folder: set a plugin with an int type, open a folder from a plugin
 * list, track the current folder position and show the delete/share button. It also holds three
 * int constants, 0 to 2.
 */
package com.pelneren.smartcity.ui;

import com.pelneren.smartcity.data.Plugin;

import java.util.ArrayList;

public interface HomeFolderListener {
    public static final int HIDE_HIGH_LIGHT = 0;
    public static final int STATUS_WAIT = 1;
    public static final int HIDE_UPDATE_VIEW = 2;

    void setPlugin(Plugin plugin, int type);

    void openFolder(ArrayList<Plugin> list);

    void setCurFolderPos(int curPos);

    void showFolderDeleteShareButton();
}
