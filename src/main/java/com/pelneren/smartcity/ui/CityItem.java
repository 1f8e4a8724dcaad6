/*
 * Renders one row of a city list, inflated from city_item. The row shows the city name, a check
 * mark when chosen, and a child-list icon for a city that has sub-entries. The constructor takes
 * an AttributeSet, so the row can be declared in XML.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class CityItem extends RelativeLayout {

    TextView name;
    ImageView symbolChecked;
    ImageView childIcon;

    public CityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.city_item, this);
        init();
    }

    private void init() {
        name = (TextView) findViewById(R.id.city_item_name);
        symbolChecked = (ImageView) findViewById(R.id.city_item_symbol_checked);
        childIcon = (ImageView) findViewById(R.id.city_item_child_list_icon);
    }

    public void setName(String itemName) {
        name.setText(itemName);
    }

    public void setChosen(boolean isChosen) {
        // An unchosen row hides the check with INVISIBLE, so the row keeps its width whether
        // chosen or not.
        symbolChecked.setVisibility(isChosen ? View.VISIBLE : View.INVISIBLE);
    }

    public void setChildIcon(boolean isParNode) {
        // This icon uses GONE, so rows without children give up the icon's space.
        childIcon.setVisibility(isParNode ? View.VISIBLE : View.GONE);
    }

}
