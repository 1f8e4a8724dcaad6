/*
 * Searches RSS feeds through a GettingSearchRSSesExecuter that sends an authorization header with
 * the request. The URL is either the one passed in or a search URL built from the keywords.
 * onFinish and onFail post a WHAT_GETTING_SEARCH_RSSES message holding a status and, on success,
 * the DataPool of results. Both then notify the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingSearchRSSesExecuter;
import com.pelneren.task.Task;

import java.net.URLEncoder;

import org.apache.http.Header;

public class GettingSearchRSSesTask extends Task {
    String searchKeyWords, url;
    DataPool rssesList;

    public GettingSearchRSSesTask(Handler handler, String searchKeyWords,
            String url) {
        super(handler);
        this.searchKeyWords = searchKeyWords;
        this.url = url;
    }

    @Override
    protected void onPause(boolean isPause) {
    }

    @Override
    protected void onFail(int errorCode) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("status", errorCode);
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_SEARCH_RSSES;
        handler.sendMessage(message);
        if (taskListener != null)
            taskListener.onTaskFinish(this, null);
    }

    @Override
    protected void onProgress(int progress) {
    }

    @Override
    protected void onFinish(Object result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        rssesList = (DataPool) result;
        // An empty DataPool is treated the same as no result and reported as status 2 without
        // data.
        if (rssesList == null || rssesList.getSize() == 0) {
            bundle.putInt("status", 2);
        } else {
            bundle.putInt("status", 0);
            bundle.putParcelable("data", rssesList);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_SEARCH_RSSES;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected Object onExecute() {
        Header[] headers = new Header[] { RequestHelper
                .getAuthorizationHeader() };
        // A given url is used as is; only when it is null is the query built from the keywords.
        if (url == null) {
            // The keywords are URL-encoded with the platform default charset, so "news today" is
            // appended as "&q=news+today"; a null keyword string throws NullPointerException.
            url = RequestHelper.GET_RSS_SEARCH_LIST + "&q=" + URLEncoder.encode(searchKeyWords);
        }
        GettingSearchRSSesExecuter rssesExe = new GettingSearchRSSesExecuter(
                url, headers, this);
        rssesExe.start();
        return null;
    }

}
