/*
 * Asks the server to set the user's city. onExecute builds an XML update request and starts a
 * ChangingCityExecuter against the city-update URL. A result with status 0 updates ClientManager's
 * user timestamp and current city. Any other result, or a failure, leaves ClientManager unchanged.
 * Each outcome is posted to the handler as WHAT_UPDATING_CITY with a "status" int, and then the
 * task listener is notified.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.ChangingCityExecuter;
import com.pelneren.task.Task;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class ChangingCityTask extends Task {

    City city;

    public ChangingCityTask(City city, Handler handle) {
        super(handle);
        this.city = city;
    }

    @Override
    protected void onDestroy() {
    }

    @Override
    protected void onFail(int cause) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // The failure cause is passed through as the status.
        bundle.putInt("status", cause);
        message.setData(bundle);
        message.what = CityHandler.WHAT_UPDATING_CITY;
        getHandler().sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onFinish(Object result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        Operation operation = (Operation) result;
        // Only an Operation with status 0 is applied; a null result or any other status reports
        // status 1.
        if (operation != null && operation.getStatus() == 0) {
            // 更新时间戳
            ClientManager.getInstance().updateUserTimeStamp(operation.getTimestamp());
            // 更新显示的城市
            ClientManager.getInstance().updateCity(city);
            bundle.putInt("status", 0);
        } else {
            bundle.putInt("status", 1);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_UPDATING_CITY;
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
        String serverUrl = RequestHelper.UPDATE_I_CITY;
        ChangingCityExecuter executer = new ChangingCityExecuter(writeXml(),
                city, serverUrl, ChangingCityTask.this);
        executer.start();

        return null;
    }

    /**
     * Produces an update element stamped with the user's current timestamp, holding one SET op
     * with the city's id, code and name. ClientManager must already have a user.
     */
    private String writeXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "update");
            // Sends the timestamp the client holds now; a successful reply replaces it with the
            // server's value in onFinish.
            serializer.attribute("",
                    "timestamp",
                    Long.toString(ClientManager.getInstance().getUser()
                            .getTimeStamp()));
            serializer.startTag("", "op");
            serializer.attribute("",
                    "action", "SET");
            serializer.startTag("", "city");
            serializer.attribute("",
                    "id", city.getID());

            serializer.startTag("", "code");
            serializer.text(city.getCode());
            serializer.endTag("", "code");

            serializer.startTag("", "name");
            serializer.text(city.getName());
            serializer.endTag("", "name");

            serializer.endTag("", "city");
            serializer.endTag("", "op");
            serializer.endTag("", "update");

            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            // Returns whatever was written before the exception, which may be an incomplete
            // document.
            e.printStackTrace();
            return writer.toString();
        }
    }
}
