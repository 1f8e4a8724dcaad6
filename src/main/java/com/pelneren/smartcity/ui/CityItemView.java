/*
 * Provides the base view shared by the desktop and folder tiles. It inflates my_city_item_view and
 * looks up the common children: icon, name, delete/share buttons, updated badge and highlight
 * icon. It offers show/hide helpers for them. The status field holds one of the STATUS_*
 * constants; the base setStatus only records it, and subclasses override setStatus to redraw their
 * overlays. isHighLight tracks the highlight icon so that repeated setHighLight calls change
 * nothing.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class CityItemView extends RelativeLayout {
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_WAIT = 3;
    public static final int STATUS_DOWNLOADED = 4;
    /**
     * Starts at 0, which is STATUS_NORMAL, until a subclass sets it.
     */
    public int status;
    ImageView iconView;
    protected ImageView updatedView;
    TextView nameView;
    Button delButton;
    Button shareButton;
    ImageView highLightView;
    /**
     * The share helpers toggle this container, not shareButton itself; shareButton.isShown() in
     * subclasses still turns false, since isShown also checks the parents.
     */
    View shareButtonView;
    boolean isHighLight;

    public CityItemView(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_city_item_view, this);
        // Lookups follow inflation, and subclass constructors run after this, so their own
        // findViewById calls see the inflated children.
        init();
    }

    private void init() {
        iconView = (ImageView) findViewById(R.id.my_city_item_icon_view);
        nameView = (TextView) findViewById(R.id.my_city_item_name_view);
        delButton = (Button) findViewById(R.id.my_city_item_del_button);
        shareButton = (Button) findViewById(R.id.my_city_item_share_button);
        shareButtonView = findViewById(R.id.my_city_item_share_button_view);
        updatedView = (ImageView) findViewById(R.id.my_city_item_updated_view);
        highLightView = (ImageView) findViewById(R.id.my_city_item_high_light_icon);
    }

    public void setIcon(Bitmap icon) {
        iconView.setImageBitmap(icon);
    }

    public void setTextName(String name) {
        if (nameView != null)
            nameView.setText(name);
    }

    public void showDelButton() {
        if (delButton != null)
            delButton.setVisibility(View.VISIBLE);
    }

    public void showShareButton() {
        if (shareButtonView != null)
            shareButtonView.setVisibility(View.VISIBLE);
    }

    public void hideDelButton() {
        if (delButton != null)
            delButton.setVisibility(View.GONE);
    }

    public void hideShareButton() {
        if (shareButtonView != null)
            shareButtonView.setVisibility(View.GONE);
    }

    public void showUpdatedView() {
        if (updatedView != null) {
            updatedView.setVisibility(View.VISIBLE);
        }
    }

    public void hideUpdatedView() {
        if (updatedView != null) {
            updatedView.setVisibility(View.GONE);
        }
    }

    public void setStatus(int status) {
        // Only stores the value; subclasses override this method to change what the tile shows.
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
    public void setHighLight()
    {
        // The flag makes repeated calls do nothing, and callers test it to skip manager lookups.
        if(!isHighLight)
        {
            isHighLight = true;
            highLightView.setVisibility(View.VISIBLE);
        }
    }
    public void hideHighLight()
    {
        // Clearing is unconditional, unlike setHighLight.
        isHighLight = false;
        highLightView.setVisibility(View.GONE);
    }
}
