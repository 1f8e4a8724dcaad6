/*
 * Wraps one Apache HttpClient GET request for a fixed URL, with optional request headers, behind
 * the HttpRequester contract. The caller supplies the client to connect, which applies the headers
 * and executes the request. Every failure is swallowed and reported as a null response, so callers
 * must null-check the result.
 */
package com.pelneren.io;

import com.pelneren.util.MyLogger;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * HTTPCLIENT GET请求
 */

public class HttpGetRequester implements HttpRequester {
    /**
     * Built once in the constructor, and this class offers no way to change its URL afterwards.
     */
    private HttpGet httpGet;
    private Header[] headers;

    public HttpGetRequester(String url, Header[] headers) {
        httpGet = new HttpGet(url);
        this.headers = headers;
    }

    public HttpGetRequester(String url) {
        this(url, null);
    }

    @Override
    public HttpResponse connect(DefaultHttpClient client) {
        // Stays null when the client is null or when any exception is thrown, which is the only
        // failure signal callers get.
        HttpResponse httpResponse = null;
        if (client != null && httpGet != null) {
            try {
                // A null or empty header array leaves the request's headers untouched, while a
                // non-empty array replaces them.
                if (headers != null && headers.length > 0) {
                    httpGet.setHeaders(headers);
                }
                httpResponse = client.execute(httpGet);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                MyLogger.logE("HttpGetRequester", "connect " + e.toString());
            }
        }
        return httpResponse;
    }
}
