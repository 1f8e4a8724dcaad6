/*
 * Renders one cell of a cloud photo album grid, inflated from cloud_photo_album_item. The cell
 * carries a frame background that differs for a directory and for a single photo, plus an image, a
 * name and a shared icon. Each setter skips its work if the child view was not found in the
 * layout.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class CloudPhotoAlbumItem extends RelativeLayout{
	Context context;
	ImageView photoGrid;
	ImageView img;
	ImageView share;
	TextView name;
	public CloudPhotoAlbumItem(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cloud_photo_album_item, this);
		init();
	}
	
	private void init()
	{
		photoGrid = (ImageView) findViewById(R.id.cloud_photo_album_item_grid);
		img = (ImageView) findViewById(R.id.cloud_photo_album_item_img);
		name = (TextView) findViewById(R.id.cloud_photo_album_item_name);
		share = (ImageView) findViewById(R.id.cloud_photo_album_item_shared);
	}
	
	public void setPhotoAlbumGrid(boolean isDir)
	{
		// A directory gets the album-icon selector, and a single photo the plain photo selector.
		if(isDir)
		{
			photoGrid.setBackgroundResource(R.drawable.photo_album_icon_selector);
		}
		else
		{
			photoGrid.setBackgroundResource(R.drawable.photo_album_selector);
		}
	}
	
	public void setImg(Bitmap bm)
	{
		if(img!=null)
			img.setImageBitmap(bm);
	}
	
	public void setImg(Drawable drawable)
	{
		if(img!=null)
			img.setImageDrawable(drawable);
	}
	
	public void isShowImg(boolean isShow)
	{
		if(img!=null)
			img.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	
	public void setName(String str)
	{
		if(name!=null)
			name.setText(str);
	}
	
	public void isShowShareIcon(boolean isShow)
	{
		if(share!=null)
			share.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
}
