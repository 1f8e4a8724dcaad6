/*
 * A loading bar that inflates its layout and shows the waiting image supplied by SkinManager.
 * setDataWaittingImage can be called again later to fetch and show the skin manager's current
 * image.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.system.SkinManager;

public class DataLoadingBar extends LinearLayout {

    ImageView waitIcon;

    public DataLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.data_loading_bar, this);

        this.init();
    }

    private void init() {
        waitIcon = (ImageView) findViewById(R.id.rss_waiting_icon);

        setDataWaittingImage();
    }

    public void setDataWaittingImage() {
        waitIcon.setImageBitmap(SkinManager.getInstance().getDataWaittingImage());
    }
}
