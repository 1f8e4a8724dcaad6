/*
 * Intent filter for the four RSS actions that RSSStatusReceiver dispatches. The strings must stay
 * identical to those the receiver compares.
 */
package com.pelneren.smartcity.message;

import android.content.IntentFilter;

public class RSSStatusFilter extends IntentFilter{
	public RSSStatusFilter()
	{
		addAction("su_city_rss_added_action");
		addAction("su_city_rss_deleted_action");
		addAction("su_city_fix_rss_added_action");
		addAction("su_city_fix_rsses_update_action");
		
	}
}
