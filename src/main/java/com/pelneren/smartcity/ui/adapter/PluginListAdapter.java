/*
 * Adapts maps holding a Plugin under "Plugin" to PluginItem rows, reusing recycled rows, striping
 * them by position parity and logging through MyLogger when building a new row runs out of memory.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.ui.PluginItem;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginListAdapter extends SimpleAdapter{
    ArrayList<Map<String,Object>> dataList;
    Context mContext;
    boolean isAdd = false;
	/**
	 * Tag used for the MyLogger call in getView.
	 */
	static String TAG = "PluginListAdapter";
    public PluginListAdapter(Context context,ArrayList<Map<String,Object>> data,int resourceId){
        super(context,data,resourceId,null,null);
        this.mContext = context;
        this.dataList = data;     
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
    	PluginItem pi = null;
    	if(convertView == null){
    		try{
    			pi = new PluginItem(mContext,null);
    		}catch(OutOfMemoryError e){
    			MyLogger.logI(TAG, e.toString());
    		}
    	}else{
    		pi = (PluginItem)convertView;
    	}
    	
		    // Striping is reapplied on every bind, since a recycled row may have been shown at a
		    // position of the other parity.
		    if(position % 2 ==0){
		    	pi.setBackFirst();
		    }else{
		    	pi.setBacksecond();
		    }
    		HashMap<String,Object> map = (HashMap<String,Object>)dataList.get(position);
    		// The literal key "Plugin" must match the key used by the code that fills the list.
    		Plugin po = (Plugin)map.get( "Plugin" );
    		pi.setPlugin(po);
    	return pi;
    }
}
