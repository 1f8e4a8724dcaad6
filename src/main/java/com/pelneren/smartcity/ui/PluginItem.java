/*
 * Shows one plugin as a row: its icon, with the default list icon when it has none, its name and a
 * highlight marker. It shows either an add button or a delete button, depending on whether the
 * plugin is added and whether PluginManager marks it as fixed. isAddable, isDeletable and isAdded
 * report the decisions made when the plugin was bound, so callers can act on a tap. An
 * OutOfMemoryError during inflation is swallowed, and init's lookups then find no children.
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
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;

public class PluginItem extends RelativeLayout{
	ImageView backIcon; 
	private ImageView icon;
	private TextView name;
	private ImageView addButton;
	private ImageView deleteButton;
	private ImageView newTip;
	
	private Plugin plugin;
	private boolean isAdded;
	private boolean isAddable;
	private boolean isDeletable;
	
	public PluginItem(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		LayoutInflater  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		try {
			 inflater.inflate (R.layout.plugin_item, this);
		 }catch (OutOfMemoryError e) {
		 } 
		init();
	 }  
	private void init() { 
		backIcon =(ImageView) findViewById(R.id.back_grond_plu_icon); 
		icon = (ImageView)findViewById(R.id.plugin_item_icon); 
		name = (TextView)findViewById(R.id.plugin_item_name); 
		addButton = (ImageView)findViewById(R.id.plugin_item_button_add); 
		deleteButton = (ImageView)findViewById(R.id.plugin_item_button_delete);
		newTip = (ImageView)findViewById(R.id.plugin_item_new_tip_icon);
	}  
	  
	public void setIcon(Bitmap icon) {  
		this.icon.setImageBitmap(icon);  
	}  
	  
	public void setName(String name) {  
		this.name.setText(name);  
	}  
	  
	/**
	 * A null plugin is still stored, but only a non-null one updates the views, so the old display
	 * stays while getPlugin returns null.
	 */
	public void setPlugin(Plugin plugin) {
		this.plugin = plugin;
		if(this.plugin != null){
			Bitmap icon =plugin.getIcon();
			if(icon==null)
			{
				icon = ClientManager.getInstance().getDefaultListIcon();
			}
			setIcon(icon);
			setName(this.plugin.getName());
			boolean isAdded = PluginManager.getInstance().isAddedPlugin(plugin.getID());
			setStatus(this.plugin.getType(), isAdded, plugin.getStatus());
			showNewTip(this.plugin.isHighlight());
		}
	}
	
	public Plugin getPlugin() {
		return plugin;
	}  
	
	/**
	 * set item status
	 * @param isAdded    flag of if the plugin is already added 
	 * @param status     plugin status; only values 0 to 13 update the buttons
	 */
	private void setStatus(int type, boolean isAdded, int status){
		this.isAdded = isAdded;
		// A status outside 0 to 13 leaves the buttons and the addable and deletable flags as the
		// previous plugin set them; only the isAdded field changes.
		if(status>=0&&status<14){
			this.isAddable = !this.isAdded;
			this.isDeletable= isAdded;
			boolean isFixed = PluginManager.getInstance().isFixPlugin(plugin.getID());
			// A non-fixed plugin counts as deletable whether or not it is added; the flag only
			// matters once the delete button is shown.
			if(!isFixed){// not a fixed plugin: deletable
				this.isDeletable = true; 
			}else{// fixed plugin: never deletable
				this.isDeletable = false;
				
				// fixed plugins show a disabled delete button
				isAdded = true;
				this.isDeletable = false;
			} 
			// Example: a non-fixed plugin that is not added shows an enabled add button, and once
			// added it shows an enabled delete button; a fixed plugin always shows a disabled
			// delete button.
			if(isAdded){
				this.deleteButton.setVisibility(View.VISIBLE);
				this.deleteButton.setEnabled(this.isDeletable?true:false);
				this.addButton.setVisibility(View.GONE);
			}else{
				this.addButton.setVisibility(View.VISIBLE);
				this.addButton.setEnabled(this.isAddable? true : false);
				this.deleteButton.setVisibility(View.GONE);
			}
		}	
	}
	
	/**
	 * 可否被添加
	 */
	public boolean isAddable(){
		return this.isAddable; 
	}
	
	/**
	 * 可否删除
	 */
	public boolean isDeletable(){
		return this.isDeletable;
	}
	
	public boolean isAdded(){
		 return this.isAdded;
	}
	public void showNewTip(boolean isVisible){
		if(newTip != null){
			newTip.setVisibility(isVisible?View.VISIBLE : View.INVISIBLE);
		}
	}
	 @Override 
	 public void setSelected(boolean selected) { 
		 super.setSelected(selected); 
		 // Passes the selection on to the back icon so its selector background can show the
		 // selected state.
		 backIcon.setSelected(selected);
	 }
	 public void setBackFirst(){
		 backIcon.setBackgroundResource(R.drawable.plugin_item_icon_back_selector);
	 }
	 public void setBacksecond(){
		 backIcon.setBackgroundResource(R.drawable.plugin_item_icon_back_selected);
	 }
   
}
