/*
 * Renders one row of a cloud space list, inflated from cloud_space_list_item, with an icon, a name
 * and a shared marker. The icon accepts either a Bitmap or a Drawable. Each setter skips its work
 * if the child view is missing.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class CloudSpaceListItem extends RelativeLayout{
	Context contex;
	ImageView icon;
	TextView name;
	ImageView share; 
	public CloudSpaceListItem(Context context) {
		super(context);
		this.contex = context;
		LayoutInflater inflater = (LayoutInflater)contex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cloud_space_list_item, this);
		init();
	}
	
	private void init()
	{
		icon = (ImageView) findViewById(R.id.cloud_space_list_item_icon);
		name = (TextView) findViewById(R.id.cloud_space_list_item_name);
		share = (ImageView) findViewById(R.id.cloud_space_list_item_shared);
	}

	public void setName(String str)
	{
		if(name != null)
			name.setText(str);
	}
	
	public void isShowShareIcon(boolean isShow)
	{
		if(share != null)
			share.setVisibility(isShow?VISIBLE:GONE);
	}
	
	public void setIcon(Bitmap b)
	{
		if(icon != null)
			icon.setImageBitmap(b);
	}
	
	public void setIcon(Drawable drawable)
	{
		if(icon != null)
			icon.setImageDrawable(drawable);
	}

}
