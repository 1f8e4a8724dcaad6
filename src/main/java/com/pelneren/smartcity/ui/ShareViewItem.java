/*
 * List item for a share target, holding an icon and a name inflated from share_view_item. The icon
 * can be set from a Bitmap or a Drawable. Both icon setters and setAppName skip the update if the
 * child lookup found no view, instead of throwing.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class ShareViewItem extends LinearLayout{

	/** item的图标 */
	ImageView appIcon;
	/** item的名称 */
	TextView appName;
	
	public ShareViewItem(Context context) {
		super(context);
		LayoutInflater inflater = 
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.share_view_item, this);
		init();
	}

	private void init(){
		appIcon = (ImageView) findViewById(R.id.share_item_icon);
		appName = (TextView) findViewById(R.id.share_item_name);
	}
	
	public void setAppIcon(Bitmap bitmap){
		if (appIcon != null)
			appIcon.setImageBitmap(bitmap);
	}
	
	public void setAppIcon(Drawable drawable){
		if (appIcon != null)
			appIcon.setImageDrawable(drawable);
	}
	
	public void setAppName(String name){
		if (appName != null)
			appName.setText(name);
	}
	
}
