/*
 * Renders one home-screen folder tile that stands for a group of plugins. The constructor stores
 * the list and takes the folder's category from the first plugin alone, then init scans every
 * plugin so that a single highlighted, updated, waiting or downloading plugin marks the whole
 * tile. Taps on the tile or its delete/share buttons are passed to a HomeFolderListener, together
 * with the cell position read from the view's CellInfo tag. The listener must be set before the
 * first tap. init reads the list's size with no null check, so the constructor needs a non-null
 * list.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.ui.drag.CellInfo;

import java.util.ArrayList;

public class CityCategoryView extends CityItemView implements View.OnClickListener {

    private TextView countView;
    /**
     * Category shown as the folder name; it stays null for an empty list, and then the name label
     * keeps the layout's text.
     */
    private Category cate;
    ImageView progressView;
    ProgressBar progressBar;
    /**
     * True while the spinner is shown; showUpdatedView checks it so the updated badge never sits
     * over an active download.
     */
    boolean isDownLoading;
    ArrayList<Plugin> pluginList;
    HomeFolderListener folderListener;

    public CityCategoryView(Context context, ArrayList<Plugin> list) {
        super(context);
        pluginList = list;
        if (list != null && list.size() != 0) {
            cate = PluginManager.getInstance().getCategoryByID(list.get(0).getCategory());
        }
        init();
    }

    private void init() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.my_city_plugin_view_selector));

        countView = (TextView) findViewById(R.id.my_city_item_plugin_count_view);
        countView.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.my_city_item_folder_progress);
        progressView = (ImageView) findViewById(R.id.my_city_item_none_rotate_img);
        Plugin p;
        // Indicators are applied in list order, so a later plugin can replace an earlier one's
        // state: with plugin A at status 1 then plugin B at status 0, B's showProgressView(true)
        // calls showProgress(false), hiding A's spinner and leaving the wait icon.
        int count = pluginList.size();
        for (int i = 0; i < count; i++) {
            p = pluginList.get(i);
            // Once the folder is highlighted, the manager lookup is skipped for the remaining
            // plugins.
            if (!isHighLight) {
                if (PluginManager.getInstance().isHighLight(p)) {
                    setHighLight();
                }
            }
            if (PluginManager.getInstance().isUpdated(p)) {
                showUpdatedView();
            }

            // Plugins of type 1 are never checked for download state.
            if (p.getType() != 1) {
                int status = p.getStatus();
                // waiting or paused
                if (status == 0 || status == 3
                        || status == 13 || status == 12)
                    showProgressView(true);

                // downloading
                if (status == 1) {
                    showProgress(true);
                }
            }
        }

        // One handler serves the delete button, the share button and the tile itself; onClick
        // tells them apart by the view passed in.
        delButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setOnClickListener(this);

        setIcon(PluginManager.getInstance().getDefaultPluginIcon());
        // The badge counts every plugin in the folder, whatever its download state.
        setCount(pluginList.size());

        if (cate != null) {
            setTextName(cate.getName());
        }
    }

    public void setCategory(Category cate) {
        this.cate = cate;
    }

    public Category getCategory() {
        return cate;
    }

    public void setCount(int pluginCount) {
        if (countView != null) {
            countView.setText(Integer.toString(pluginCount));
        }
    }

    @Override
    public void onClick(View v) {
        System.out.println("CityCategoryView onClick  " + v);
        // Neither button acts on the folder as a whole: both open it and switch the folder's own
        // contents into delete/share mode.
        if (v == delButton) {
            folderListener.openFolder(pluginList);
            folderListener.setCurFolderPos(getPos());
            folderListener.showFolderDeleteShareButton();
        }
        if (v == shareButton) {
            folderListener.openFolder(pluginList);
            folderListener.setCurFolderPos(getPos());
            folderListener.showFolderDeleteShareButton();
        }
        // A plain tap opens the folder only when the edit buttons are hidden, so a tap in edit
        // mode does nothing.
        if (v == this) {
            if (!shareButton.isShown() && !delButton.isShown()) {
                folderListener.openFolder(pluginList);
                folderListener.setCurFolderPos(getPos());
            }
        }
    }

    public HomeFolderListener getFolderListener() {
        return folderListener;
    }

    public void setFolderListener(HomeFolderListener folderListener) {
        this.folderListener = folderListener;
    }

    /**
     * The grid must have set a CellInfo as this view's tag; any other tag fails the cast.
     */
    private int getPos() {
        CellInfo info = (CellInfo) getTag();
        return info.getPos();
    }

    /**
     * If shown, hides the updated view and the download progress.
     */
    public void showProgressView(boolean isShow) {
        // The wait icon and the spinner exclude each other: each one hides the other by passing
        // false, and because false never calls back, the pair cannot recurse.
        if (isShow) {
            hideUpdatedView();
            showProgress(false);
        }

        // The wait icon and the count badge share a slot, so exactly one of them is visible.
        progressView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        countView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public void showProgress(boolean isShow) {
        isDownLoading = isShow;
        if (isDownLoading) {
            hideUpdatedView();
            showProgressView(false);
        }
        progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        countView.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showUpdatedView() {
        System.out.println("showUpdate");
        // Unlike the base version, the badge appears only when neither the spinner nor the wait
        // icon is showing.
        if (!isDownLoading) {
            if (progressView.getVisibility() == View.GONE)
                updatedView.setVisibility(View.VISIBLE);
        }
    }
}
