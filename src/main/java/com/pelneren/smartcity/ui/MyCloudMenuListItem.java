/*
 * Builds a list row from my_cloud_menu_list_item with a share text and a share-time text. Each
 * setter does nothing when its view is absent from the layout.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class MyCloudMenuListItem extends RelativeLayout {
    Context contex;

    public MyCloudMenuListItem(Context context) {
	super(context);
	contex = context;
	LayoutInflater inflater = (LayoutInflater) context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	inflater.inflate(R.layout.my_cloud_menu_list_item, this);
	init();

    }

    TextView share;
    TextView shareTime;

    /**
     * The views are looked up once after inflation. A null result makes the matching setter do
     * nothing.
     */
    private void init() {
    	
	share = (TextView) findViewById(R.id.my_cloud_menu_list_item_share);
	shareTime=(TextView) findViewById(R.id.my_cloud_menu_list_item_share_time);
    }

    public void setShare(String shareStr){
    	if(share!=null){
    		share.setText(shareStr);
    	}
    }
    public void setShareTime(String str){
    	if(shareTime!=null){
    		shareTime.setText(str);
    	}
    }
}
