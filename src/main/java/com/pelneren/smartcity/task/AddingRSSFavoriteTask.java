/*
 * Adds an RSS item to favorites by running an AddingRSSFavoriteExecuter. onExecute only starts it
 * and returns null, so the outcome arrives later through onFinish or onFail. Both callbacks post a
 * message with what 2 and a "status" int to the handler, then notify the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.task.executer.AddingRSSFavoriteExecuter;
import com.pelneren.task.Task;

public class AddingRSSFavoriteTask extends Task {

    RSSItem item;

    public AddingRSSFavoriteTask(RSSItem item, Handler handle) {
        super(handle);
        this.item = item;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onFail(int cause) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // On failure the status carries the failure cause unchanged.
        bundle.putInt("status", cause);
        message.setData(bundle);
        message.what = 2;
        getHandler().sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onFinish(Object result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // Any non-null result counts as success (status 0); a null result reports status 2.
        if (result != null) {
            bundle.putInt("status", 0);
        } else {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = 2;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onPause(boolean stopOrStart) {
    }

    @Override
    protected void onProgress(int progress) {
    }

    @Override
    protected Object onExecute() {
        AddingRSSFavoriteExecuter executer = new AddingRSSFavoriteExecuter(
                item, AddingRSSFavoriteTask.this);
        executer.start();

        return null;
    }
}
