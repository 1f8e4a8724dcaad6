/*
 * Compound view for one keyword row. The constructor inflates search_word_item into this layout,
 * then init() looks up the text and image children and forces the text white. setName and setIcon
 * write into those children, so they depend on that inflation having run.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;

public class SearchWordItem extends RelativeLayout{

	TextView word;
	ImageView button;
	
	public SearchWordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.search_word_item, this);
		init();
	}
	
	private void init() {
		word = (TextView) findViewById(R.id.auto_word);
		word.setTextColor(getResources().getColor(R.color.white_ffffff));
		button = (ImageView) findViewById(R.id.auto_btn);
	}
	
	public void setIcon(Bitmap bitmap){
		button.setImageBitmap(bitmap);
	}
	
	public void setName(String keyword){
		word.setText(keyword);
	}

}
