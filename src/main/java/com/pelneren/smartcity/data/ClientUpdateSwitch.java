package com.pelneren.smartcity.data;

/**
 * The server's switch for client updates: when open, url is where the update check is fetched.
 */
public class ClientUpdateSwitch {
	/**
	 * Until set, isOpen is false and url is null, so a switch never filled counts as closed.
	 */
	boolean isOpen;
	String url;

	public boolean isOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
