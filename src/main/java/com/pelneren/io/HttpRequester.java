package com.pelneren.io;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One HTTP request, sent with the client HttpBox gives it. Returns null when it could not be sent.
 */
public interface HttpRequester {

	/**
	 * Must return null rather than throw when sending fails; HttpBox turns null into -1.
	 */
	HttpResponse connect(DefaultHttpClient client);
}
