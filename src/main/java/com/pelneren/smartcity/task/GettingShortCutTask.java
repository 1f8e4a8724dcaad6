/*
 * Fetches the shortcut plugin for one city through a GettingShortCutExecuter built from
 * RequestHelper.GET_SHORTCUT followed by the city id. A successful result is tagged with that city
 * id. Results are posted to the handler as WHAT_GETTING_SHORTCUT through sendResult, and the task
 * listener is told the task finished.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingShortCutExecuter;
import com.pelneren.task.Task;

public class GettingShortCutTask extends Task {
    String cityId;

    public GettingShortCutTask(Handler handler, String cityId) {
        this.handler = handler;
        this.cityId = cityId;
    }

    @Override
    protected Object onExecute() {
        // With a null or empty cityId no request is made and no message is posted; only the
        // listener is told the task finished.
        if (TextUtils.isEmpty(cityId)) {
            if (taskListener != null) {
                taskListener.onTaskFinish(this, null);
            }
        } else {
            String url = RequestHelper.GET_SHORTCUT + cityId;
            GettingShortCutExecuter exe = new GettingShortCutExecuter(url, this);
            exe.start();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onPause(boolean isPause) {
    }

    @Override
    protected void onProgress(int progress) {
    }

    @Override
    protected void onFinish(Object result) {
        int status = 0;
        Plugin data = null;
        if (result != null) {
            data = (Plugin) result;
            // The returned Plugin is stamped with the requested city id before it is posted.
            data.setCity(cityId);
        } else {
            status = 2;
        }
        sendResult(status, data);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onFail(int errorCode) {
        sendResult(errorCode, null);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    private void sendResult(int status, Plugin data) {
        // With a null handler the result is dropped, but onFinish and onFail still notify the
        // listener; on failure the bundle holds a null data entry.
        if (handler != null) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putInt("status", status);
            bundle.putParcelable("data", data);
            message.setData(bundle);
            message.what = CityHandler.WHAT_GETTING_SHORTCUT;
            handler.sendMessage(message);
        }
    }

}
