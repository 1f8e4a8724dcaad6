package com.pelneren.io;

import com.pelneren.util.MyLogger;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends one request (action 0: GET, 1: POST with params as the body) and holds its response.
 * connect() returns the HTTP status, or -1 when no response came.
 */
public class HttpBox {

	static String TAG = "HttpBox";
	static final int ACTION_POST = 1;
	/**
	 * Timeouts in milliseconds: 20 s to connect, 30 s between reads.
	 */
	static final int CONNECT_TIMEOUT = 20000;
	static final int READ_TIMEOUT = 30000;

	HttpRequester requester;
	DefaultHttpClient client;
	HttpResponse response;
	InputStream is;

	public HttpBox(String url, int action, String params) {
		this(url, action, params, null);
	}

	public HttpBox(String url, int action, String params, Header[] headers) {
		if (action == ACTION_POST) {
			requester = new PostRequester(url, params, headers);
		} else {
			// Any action other than 1 is a GET.
			requester = new HttpGetRequester(url, headers);
		}
	}

	/**
	 * send the request
	 * 
	 * @return the HTTP status, -1 if there is no response
	 */
	public int connect() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		// Each connect() makes a new client with these timeouts; close() shuts down its
		// connections.
		client = new DefaultHttpClient(params);
		response = requester.connect(client);
		// A requester returns null on any failure, which becomes -1.
		if (response == null || response.getStatusLine() == null) {
			return -1;
		}
		int status = response.getStatusLine().getStatusCode();
		MyLogger.logD(TAG, "status = " + status);
		return status;
	}

	public InputStream getInputstream() throws IOException {
		// The content stream is fetched once and kept, since a streamed entity can be read only
		// once.
		if (is == null && response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				is = entity.getContent();
			}
		}
		return is;
	}

	/**
	 * @return the length of the body, -1 if unknown
	 */
	public long getContentLength() {
		if (response != null && response.getEntity() != null) {
			return response.getEntity().getContentLength();
		}
		return -1;
	}

	/**
	 * The stream is closed first, then the connection manager is shut down; both fields are
	 * cleared.
	 */
	public void close() {
		try {
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
		}
		is = null;
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	/**
	 * POST with the params as the body
	 */
	static class PostRequester implements HttpRequester {
		private String url;
		private String params;
		private Header[] headers;

		PostRequester(String url, String params, Header[] headers) {
			this.url = url;
			this.params = params;
			this.headers = headers;
		}

		@Override
		public HttpResponse connect(DefaultHttpClient client) {
			HttpResponse httpResponse = null;
			if (client != null) {
				try {
					HttpPost httpPost = new HttpPost(url);
					// setHeaders replaces any headers already on the request.
					if (headers != null && headers.length > 0) {
						httpPost.setHeaders(headers);
					}
					// A null params sends a POST with no body.
					if (params != null) {
						StringEntity entity = new StringEntity(params, "UTF-8");
						// The body is always sent as text/xml in UTF-8, whatever params holds.
						entity.setContentType("text/xml; charset=UTF-8");
						httpPost.setEntity(entity);
					}
					httpResponse = client.execute(httpPost);
				} catch (Exception e) {
					MyLogger.logE(TAG, "post " + e.toString());
				}
			}
			return httpResponse;
		}
	}
}
