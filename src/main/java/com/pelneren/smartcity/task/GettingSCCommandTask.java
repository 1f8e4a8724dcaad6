/*
 * Gathers device, city, client, user and location details, serializes them into an endDevice XML
 * document, and hands that document with the command URL to a GetSCCommandExecuter built with this
 * task as its callback. onExecute fills the fields that writeXml reads, so they must be set before
 * the XML is built, and it returns null without waiting for the request. onFinish and onFail each
 * post a WHAT_GETTING_SCCOMMAND message whose bundle carries a status code and, on success, the
 * parcelled SCCommand. Each then notifies the task listener with a null result.
 */
package com.pelneren.smartcity.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.MyLocation;
import com.pelneren.smartcity.data.SCCommand;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.GetSCCommandExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.File;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class GettingSCCommandTask extends Task {
    private static final String TAG = "GettingCommandTask";
    /**
     * Text of the screen element, built in onExecute as width "x" height from PhoneHelper, for
     * example "720x1280".
     */
    String screen;
    /**
     * Value of the publish_channel string resource, written as the depth attribute of the screen
     * element.
     */
    String screen_depth;
    /**
     * touchpad and keyboard are fixed to "1" and "0" in onExecute and written as plain element
     * text.
     */
    String touchpad;
    String keyboard;
    /**
     * Current city from ClientManager; when it is null, writeXml leaves out the whole city
     * element.
     */
    City city;

    private int screenWidth;
    private int screenHeight;
    private String screenSize;
    private String depth;
    /**
     * Holds the value returned by PhoneHelper.getIMEI and is written as the text of the imsi
     * element, so it must be set before writeXml runs.
     */
    private String imsi;

    public GettingSCCommandTask(Handler hanlder) {
        super(hanlder);
    }

    @Override
    protected void onPause(boolean isPause) {
    }

    @Override
    protected void onFail(int errorCode) {
        // errorCode is passed on unchanged as the status, so receivers see the same number the
        // task failed with.
        MyLogger.logD(TAG, "onFail=" + errorCode);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("status", errorCode);
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_SCCOMMAND;
        handler.sendMessage(message);
        // The listener always gets a null result; the outcome reaches callers only through the
        // handler message.
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onProgress(int progress) {
    }

    @Override
    protected void onFinish(Object result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        MyLogger.logD(TAG, "onFinish=" + result);
        // A null result is reported as status 2 with no data; a non-null result must be an
        // SCCommand, or the cast throws ClassCastException.
        if (result != null) {
            bundle.putInt("status", 0);
            bundle.putParcelable("data", (SCCommand) result);
        } else {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_SCCOMMAND;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected Object onExecute() {
        screen = PhoneHelper.getWidth(Booter.getInstance()) + "x"
                + PhoneHelper.getHeight(Booter.getInstance());
        screen_depth = Booter.getInstance().getString(R.string.publish_channel);
        touchpad = "1";
        keyboard = "0";
        city = ClientManager.getInstance().getCity();

        String url = RequestHelper.GET_SC_COMMAND;
        // Reads the default display's pixel size; a 1080 by 1920 display gives screenSize
        // "1080x1920".
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) Booter.getInstance()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenSize = screenWidth + "x" + screenHeight;
        depth = Booter.getInstance().getString(R.string.publish_channel);
        imsi = PhoneHelper.getIMEI(Booter.getInstance());
        city = ClientManager.getInstance().getCity();
        // writeXml reads the fields assigned above, so this call has to come after them.
        String xmlString = writeXml();
        GetSCCommandExecuter commandExecuter = new GetSCCommandExecuter(
                xmlString, url, this);
        // The request runs in the executer, which was given this task so it can report back;
        // onExecute returns null straight away.
        commandExecuter.start();
        return null;
    }

    @Override
    protected void onDestroy() {
    }

    /**
     * Writes a UTF-8 standalone endDevice document in a fixed order: imsi, device, optional city,
     * client, user, number, optional location. Any exception is printed and swallowed, so the
     * caller gets whatever text was written before the failure, which may be an incomplete
     * document.
     */
    private String writeXml() {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
            // <endDevice>
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "endDevice");

            // <imsi>1234</imsi>
            serializer.startTag("", "imsi");
            serializer.text(imsi);
            serializer.endTag("", "imsi");

            // <device>
            serializer.startTag("", "device");

            // <platform>phone</platform>
            serializer.startTag("", "platform");
            serializer.text("phone");
            serializer.endTag("", "platform");

            // <os name="Android" version="4.0.3"/>
            serializer.startTag("", "os");
            serializer.attribute("", "name", "Android");
            serializer.attribute("", "version", PhoneHelper.getOSVersion());
            serializer.endTag("", "os");

            // <screen depth="USA,CN,JP">1024x768</screen>
            serializer.startTag("", "screen");
            serializer.attribute("", "depth", screen_depth);
            serializer.text(screen);
            serializer.endTag("", "screen");

            // <memory>??</memory>
            serializer.startTag("", "memory");
            // Total memory from PhoneHelper is turned into decimal text by string concatenation.
            serializer.text(PhoneHelper.getTotalMemory() + "");
            serializer.endTag("", "memory");

            // <keyboard>0</keyboard>
            serializer.startTag("", "keyboard");
            serializer.text(keyboard);
            serializer.endTag("", "keyboard");

            // <touchpad>1</touchpad>
            serializer.startTag("", "touchpad");
            serializer.text(touchpad);
            serializer.endTag("", "touchpad");

            // </device>
            serializer.endTag("", "device");

            // <city id="2">
            if (city != null) {
                serializer.startTag("", "city");
                serializer.attribute("", "id", city.getID());

                // <code>2</code>
                serializer.startTag("", "code");
                serializer.text(city.getCode());
                serializer.endTag("", "code");

                // <name>????</name>
                serializer.startTag("", "name");
                serializer.text(city.getName());
                serializer.endTag("", "name");

                // </city>
                serializer.endTag("", "city");
            }

            // <client id="CSCDemo" version="1.0.0"/>
            serializer.startTag("", "client");
            serializer.attribute("", "id",
                    ClientManager.getInstance().getClientName());
            serializer.attribute("", "version",
                    ClientManager.getInstance().getVersion());
            serializer.endTag("", "client");

            // <user>username</user>
            serializer.startTag("", "user");
            // The user element is always present; it is left empty when there is no user id.
            String userId = ClientManager.getInstance().getUserID();
            if (userId != null) {
                serializer.text(userId);
            }
            serializer.endTag("", "user");

            // Same pattern as user: the number element is always written and stays empty when
            // getSjhm returns null.
            serializer.startTag("", "number");
            String sjhm = ClientManager.getInstance().getSjhm();
            if (sjhm != null) {
                serializer.text(sjhm);
            }
            serializer.endTag("", "number");

            // <location by="sys">
            // <long>...</long>
            // <lat>...</lat>
            // </location>
            MyLocation myLocation = ClientManager.getInstance()
                    .getLatestLocation();

            // Location is optional; longitude and latitude are written with String.valueOf, so a
            // double such as 116.4 becomes "116.4".
            if (myLocation != null) {
                MyLogger.logD(TAG,
                        "location = " + myLocation.getType() + " "
                        + myLocation.getLongitude() + " "
                        + myLocation.getLatitude());
                serializer.startTag("", "location");
                serializer.attribute("", "by", myLocation.getType());
                serializer.startTag("", "long");
                serializer.text(String.valueOf(myLocation.getLongitude()));
                serializer.endTag("", "long");
                serializer.startTag("", "lat");
                serializer.text(String.valueOf(myLocation.getLatitude()));
                serializer.endTag("", "lat");
                serializer.endTag("", "location");
            }
            // </endDevice>
            serializer.endTag("", "endDevice");
            serializer.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Total bytes of the data partition, computed as block count times block size; both are
     * widened to long before multiplying, so 1,000,000 blocks of 4096 bytes give 4,096,000,000
     * without int overflow.
     */
    public static long getTotalInternalMemorySize() {
        // 内部存储空间总大小
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }
}
