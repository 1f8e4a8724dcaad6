/*
 * Routes RSS broadcasts to the RSSStatusProcessor set at construction, picking the callback by
 * exact action string. Intents lacking a processor, an action or a matching action are dropped.
 * The added, deleted and fixed-added actions pass the ID extra, which is null when absent.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RSSStatusReceiver extends BroadcastReceiver {
	RSSStatusProcessor processor;
	public RSSStatusReceiver(RSSStatusProcessor processor)
	{
		this.processor =processor;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent ==null || processor==null)
		{
			return;
		}
		String action =intent.getAction();
		if (action ==null)
		{
			return;
		}
		if (action.equals("su_city_rss_added_action")) {
			String rssId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.rssAdded(rssId);
		}
		else 	if (action.equals("su_city_rss_deleted_action")) 
		{
			String rssId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.rssDeleted(rssId);
		}
		else 	if (action.equals("su_city_fix_rsses_update_action")) 
		{
			if (processor!=null)
				processor.fixRSSesUpdated();
		}
		else 	if (action.equals("su_city_fix_rss_added_action")) 
		{
			String rssId = intent.getStringExtra("ID");
			if (processor!=null)
				processor.fixRSSAdded(rssId);
		}
	}
}
