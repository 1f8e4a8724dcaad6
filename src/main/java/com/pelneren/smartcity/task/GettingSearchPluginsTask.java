/*
 * Searches plugins through a GettingSearchPluginsExecuter that sends an authorization header from
 * RequestHelper with the request. onExecute settles the URL and starts the executer. onFinish and
 * onFail each post a WHAT_GETTING_SEARCH_PLUGINS message carrying a status code and, on success,
 * the parcelled DataPool. Each then tells the task listener that the task finished.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingSearchPluginsExecuter;
import com.pelneren.task.Task;

import java.net.URLEncoder;

import org.apache.http.Header;

public class GettingSearchPluginsTask extends Task {

    String searchKeyWords, url;
    DataPool pluginsList;

    public GettingSearchPluginsTask(Handler handler, String searchKeyWords,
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
        message.what = CityHandler.WHAT_GETTING_SEARCH_PLUGINS;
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
        pluginsList = (DataPool) result;
        // A null result and an empty DataPool both become status 2, so status 0 always comes with
        // at least one entry.
        if (pluginsList == null || pluginsList.getSize() == 0) {
            bundle.putInt("status", 2);
        } else {
            bundle.putInt("status", 0);
            bundle.putParcelable("data", pluginsList);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_SEARCH_PLUGINS;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected Object onExecute() {
        Header[] headers = new Header[] { RequestHelper
                .getAuthorizationHeader() };
        // A given url is used as is, such as a follow-up page; only when it is null is the query
        // built from the keywords.
        if (url == null) {
            // The one-argument URLEncoder.encode uses the platform default charset, so "city map"
            // becomes "city+map"; a null searchKeyWords throws NullPointerException here.
            url = RequestHelper.GET_PLUGIN_SEARCH_LIST + "&q=" + URLEncoder.encode(searchKeyWords);
        }
        GettingSearchPluginsExecuter pluginExe = new GettingSearchPluginsExecuter(
                url, headers, this);
        pluginExe.start();
        return null;
    }

    @Override
    protected void onDestroy() {
    }
}
