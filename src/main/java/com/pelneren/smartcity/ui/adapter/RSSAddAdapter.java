/*
 * Lists feeds or feed categories as rows with an icon, a name and either a subscribe or remove
 * button for feeds or an arrow for categories. When a resource has no icon yet, getView shows the
 * default list icon and queues a download task with TaskManager. Each task reports back through a
 * CityHandler built on this adapter, whose process method stores the bitmap on the resource with
 * the same icon URL and calls notifyDataSetChanged, so the next bind draws it.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.GettingRSSCategoryIconTask;
import com.pelneren.smartcity.task.GettingRSSIconTask;
import com.pelneren.task.TaskManager;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;

public class RSSAddAdapter extends BaseAdapter  implements MessageProcessor{
    /**
     * Values for the constructor's type argument; getView draws any value other than TYPE_FEED as
     * a category row.
     */
    public static final int TYPE_FEED     = 1;
    public static final int TYPE_CATEGORY = 2;
    ArrayList<Resource> mItemList;
    Context                mContext;
    // TYPE_FEED or TYPE_CATEGORY
    int                    mType;
    CityHandler mHandler;
    /**
     * Holds the icon of the row currently being bound and is overwritten on every getView call.
     */
    Bitmap                 mBitmap;
    public RSSAddAdapter(Context context, ArrayList<Resource> ItemList,
                    int type) {
        mContext = context;
        mItemList = ItemList;
        mType = type;
        // Routes finished icon downloads back to process on this adapter.
        mHandler = new CityHandler(this);
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return mItemList == null ? 0 : mItemList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return mItemList == null ? null : mItemList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once and their child views cached in a ViewHolder tag; recycled
        // rows reuse that tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                            R.layout.rss_add_item, null);
            holder = new ViewHolder();
            holder.mItemImage = (ImageView) convertView
                            .findViewById(R.id.rssadd_item_img);
            holder.mItemText = (TextView) convertView
                            .findViewById(R.id.rssadd_item_text);
            holder.mSubscribeBtn = (ImageView) convertView
                            .findViewById(R.id.rssadd_item_btn);
            holder.mArrowImage = (ImageView) convertView
                            .findViewById(R.id.rssadd_item_category_btn);
            holder.newTip = (ImageView)convertView.findViewById(R.id.rssadd_item_new_tip_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        Resource res = mItemList.get(position);
        String title = res.getName();
        mBitmap = res.getIcon();
        holder.newTip.setVisibility(res.isHighlight() ? View.VISIBLE : View.INVISIBLE);
        // Even rows get the selector background and odd rows the selected one, reset on each bind
        // because rows are recycled.
        if(position%2 == 0){
        	holder.mItemImage.setBackgroundResource(R.drawable.plugin_item_icon_back_selector);
        }else{
        	holder.mItemImage.setBackgroundResource(R.drawable.plugin_item_icon_back_selected);
        }
        // Without an icon, a download is queued on each bind until process stores a bitmap; the
        // default list icon shows meanwhile.
        if (mBitmap != null) {
            holder.mItemImage.setImageBitmap(mBitmap);
        } else {
            downloadImage(res);
            holder.mItemImage.setImageBitmap(ClientManager.getInstance().getDefaultListIcon());
        }
        holder.mItemText.setText(title);
        // Feed rows show the subscribe button and hide the arrow, other rows the reverse, so a
        // recycled row never keeps the other type's control.
        if (mType == TYPE_FEED) {
            holder.mSubscribeBtn.setVisibility(View.VISIBLE);
            holder.mArrowImage.setVisibility(View.GONE);
            setButtonDrawable(holder.mSubscribeBtn, res);
            setViewBacground(convertView, res);
        } else {
            holder.mArrowImage.setVisibility(View.VISIBLE);
            holder.mSubscribeBtn.setVisibility(View.GONE);
            setViewBacgroundt(convertView);
        }
        
        return convertView;
    }
    
    /**
     * Sets the row background only for rows built by getView, which carry a ViewHolder tag.
     */
    private void setViewBacground(View view, Resource res) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            boolean isAdded = RSSManager.getInstance().isRSSAdded(res.getID());
            view.setBackgroundResource(R.drawable.rss_list_item_bg);
        }
    }
    
    private void setViewBacgroundt(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder != null) {
            view.setBackgroundResource(R.drawable.rss_list_item_bg);
        }
    }
    
    /**
     * A fixed feed gets the disabled drawable whatever its added state; otherwise added feeds get
     * the delete drawable and others the add drawable. Example: fixed and added gives dis_cancel;
     * not fixed and not added gives button_add_res.
     */
    private void setButtonDrawable(ImageView btn, Resource res) {
        int DrawableResId = 0;
        boolean isAdded = RSSManager.getInstance().isRSSAdded(res.getID());
        boolean isLock = RSSManager.getInstance().isFixedRSS(res.getID());
        
        if (isLock) {
            DrawableResId = R.drawable.dis_cancel;
        } else {
            if (isAdded) {
                DrawableResId = R.drawable.button_delete_res;
            } else {
                DrawableResId = R.drawable.button_add_res;
            }
        }
        btn.setBackgroundResource(DrawableResId);
    }
    
    /**
     * Resources without an icon URL are skipped. Category resources use the category icon task,
     * all others are cast to RSS. The name passed to TaskManager gains "_FILE" when RSSManager
     * reports the icon already exists, so the two cases are queued under different names.
     */
    private void downloadImage(Resource res) {
        if (res == null || res.getIconUrl() == null)
            return;
        
        String url = res.getIconUrl();
        boolean isCategory = res instanceof Category;
        
        if (isCategory) {
            GettingRSSCategoryIconTask task = new GettingRSSCategoryIconTask(
                            url, StringHelper.toHashCode(url), mHandler);
            boolean isExist = RSSManager.getInstance().hasRSSCategoryIcon(
                            (Category) res);

            TaskManager.getInstance().addTask(
            		(isExist? "GettingRSSCategoryIconTask_FILE" : "GettingRSSCategoryIconTask"), task);
        } else { // rss
            GettingRSSIconTask task = new GettingRSSIconTask(url,
                            StringHelper.toHashCode(url), mHandler);
            boolean isExist = RSSManager.getInstance().hasRSSIcon((RSS) res);

            TaskManager.getInstance().addTask(
            		(isExist? "GettingRSSIconTask_FILE" : "GettingRSSIconTask"), task);
        }
    }
    
    /**
     * Matches on icon URL, so when several resources share one URL only the first gets the bitmap;
     * returns null when none matches.
     */
    private Resource getRSSItemByUrl(String url) {
        for (Resource res : mItemList) {
            if (url.equals(res.getIconUrl()))
                return res;
        }
        return null;
    }
    

    /**
     * Child views of one row, stored as that row's tag.
     */
    final class ViewHolder {
        public ImageView mItemImage;
        public TextView mItemText;
        public ImageView mSubscribeBtn;
        public ImageView mArrowImage;
        public ImageView newTip;
    }

	/**
	 * Both icon message kinds are handled alike: on status 0 the bitmap under "data" is attached
	 * to the resource whose icon URL equals "source". Other statuses and message codes are
	 * ignored.
	 */
	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
        int status = data.getInt("status");
        switch(msg.what){
	        case CityHandler.WHAT_GETTING_RSS_ICON:
	        case CityHandler.WHAT_GETTING_RSS_CATEGORY_ICON:
	        	if( status == 0 ){
	        		Bitmap bmp = (Bitmap) data.getParcelable("data");
	        		String url = data.getString("source");
	        		Resource res = getRSSItemByUrl(url);
	        		if ( res != null ){
	        			res.setIcon(bmp);
	        		}
	        		// Runs even when no resource matched, which only costs a redraw.
	        		notifyDataSetChanged();
	        	}
	        	break;
        }
	}
}
