/*
 * Callbacks RSSStatusReceiver invokes, each rss id taken from the ID extra.
 */
package com.pelneren.smartcity.message;

public interface RSSStatusProcessor {
	public void rssAdded(String rssId);
	public void rssDeleted(String rssId);
	public void fixRSSesUpdated();
	public void fixRSSAdded(String rssId);
}
