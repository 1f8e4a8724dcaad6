/*
 * Shows one Category as a list row: the icon, the name and a highlight marker. It inflates its own
 * layout, then looks up the child views once. The constructor must inflate before init, because
 * the lookups only find children after inflation. A category without an icon falls back to the
 * client's default list icon. Two background setters switch the back icon between a selector
 * drawable and a fixed selected drawable.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.system.ClientManager;

public class PluginCategoryItem extends RelativeLayout {
	Category category;
	public ImageView backIcon;
	ImageView pluginCategoryIcon;
	TextView pluginCategoryName;
	ImageView pluginCategoryState;
	ImageView newTip;
	public PluginCategoryItem(Context context, AttributeSet attrs) { 
		 super(context, attrs); 
		 LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		 inflater.inflate (R.layout.plugin_category_item, this);
		 init();
	 }  
	 private void init() { 
		 backIcon =(ImageView)findViewById(R.id.back_grond_icon); 
		 pluginCategoryIcon = (ImageView)findViewById(R.id.plugin_category_item_icon); 
		 pluginCategoryName = (TextView)findViewById(R.id.plugin_category_item_name); 
		 pluginCategoryState = (ImageView)findViewById(R.id.plugin_category_item_state); 
		 newTip = (ImageView)findViewById(R.id.plugin_category_new_tip_icon);
	 }  
	 /**
	  * Null input is ignored, so the previously bound category and its display stay in place.
	  */
	 public void setCatetory(Category cate){
		 if(cate != null){
			 category = cate;
			 // The default icon is used only for display; the category's own icon stays null, so a
			 // later bind still sees it as missing.
			 Bitmap icon =cate.getIcon();
			 if(icon==null)
			 {
				 icon = ClientManager.getInstance().getDefaultListIcon();
			 }
			 setIcon(icon);
			 setName(cate.getName());
			 showNewTip(category.isHighlight());
		 }
	 }
	 public Category getCategory(){
		 return category;
	 }
	 public void setIcon(Bitmap icon) { 
		 pluginCategoryIcon.setImageBitmap(icon);  
	 }  
	  
	 public void setName(String name) {  
		 pluginCategoryName.setText(name);  
	 }
	 public void showNewTip(boolean isVisible){
		 // findViewById returns null when the layout has no such child, so the marker is optional.
		 if(newTip != null){
			 // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
			 // shift when the highlight changes.
			 newTip.setVisibility(isVisible?View.VISIBLE : View.INVISIBLE);
		 }
	 }
	 public void setBackFirst(){
		 backIcon.setBackgroundResource(R.drawable.plugin_item_icon_back_selector);
	 }
	 public void setBacksecond(){
		 backIcon.setBackgroundResource(R.drawable.plugin_item_icon_back_selected);
	 }
}
