/*
 * Requests status bar push data in two stages. onExecute only queues a CheckServiceTask that
 * reports to checkBack, a Handler on this task's own HandlerThread. When message 57 arrives there,
 * the URL comes from PushManager's service switch info, falling back to
 * RequestHelper.GET_BACK_GROUND, and getBackPush fills the device fields, builds the endDevice XML
 * and starts a GettingStatusBarPushExecuter. onFinish and onFail post WHAT_GETTING_BACK_PUSH with
 * a status code and, on success, the list of PushData, then notify the listener.
 */
package com.pelneren.smartcity.task;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.MyLocation;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.task.executer.GettingStatusBarPushExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class GettingStatusBarPushTask extends Task implements Handler.Callback {

    private static final String TAG = "GettingBackPushTask";

    /**
     * Bound to handlerThread's looper with this task as its callback, so handleMessage runs on
     * that thread rather than on the caller's.
     */
    Handler checkBack;
    HandlerThread handlerThread;
    City city;

    private int screenWidth;
    private int screenHeight;
    private String screenSize;
    String depth;
    /**
     * Starts empty and is replaced in getBackPush with the value from PhoneHelper.getIMEI before
     * the XML is written.
     */
    private String imsi = "";
    /**
     * Context used for the window service in getBackPush and for the imei element in writeXml.
     */
    Context mContext;

    public GettingStatusBarPushTask(Handler handler, Context mContext) {
        super(handler);
        MyLogger.logD(TAG, "GettingBackPushTask is beginning...");
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive.
        handlerThread = new HandlerThread("");
        handlerThread.start();
        checkBack = new Handler(handlerThread.getLooper(), this);
        this.mContext = mContext;
    }

    @Override
    protected Object onExecute() {
        // No push request is sent here; it waits until CheckServiceTask sends a message to
        // checkBack.
        TaskManager.getInstance().addTask(new CheckServiceTask(checkBack));
        return null;
    }

    /**
     * Fills the screen size, channel, imsi and city fields from the display, resources and
     * ClientManager, then serializes them. It starts the executer with the given URL and this task
     * as its callback. Because writeXml reads these fields, they must be assigned first.
     */
    private void getBackPush(String url) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager manager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenSize = screenWidth + "x" + screenHeight;
        depth = Booter.getInstance().getString(R.string.publish_channel);
        imsi = PhoneHelper.getIMEI(Booter.getInstance());
        city = ClientManager.getInstance().getCity();
        String xmlString = writeXml();
        Executer commandExecuter = new GettingStatusBarPushExecuter(url,
                xmlString, this);
        commandExecuter.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            // Only what 57 triggers the request; any other message is consumed without effect, and
            // the thread keeps running.
            if (msg.what == 57) {
                String url = PushManager.getInstance().getServiceSwitchInfo();
                // An empty or null switch URL falls back to the fixed background URL in
                // RequestHelper.
                if (TextUtils.isEmpty(url)) {
                    url = RequestHelper.GET_BACK_GROUND;
                }
                MyLogger.logD(TAG, "handleMessage url is ..." + url);
                getBackPush(url);
                // Quitting the looper after the executer is started means later messages to
                // checkBack are not handled, so the request is sent at most once for each task.
                handlerThread.quit();
            }
        }
        // Returning true marks each message as handled, so the Handler's own handleMessage is
        // never called.
        return true;
    }

    @Override
    protected void onFinish(Object result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        // A non-null result must be an ArrayList of PushData; the unchecked cast fails only when
        // an element is used as PushData.
        if (result != null) {
            bundle.putInt("status", 0);
            @SuppressWarnings("unchecked")
            ArrayList<PushData> pushData = (ArrayList<PushData>) result;
            MyLogger.logI(TAG, "pushData....." + pushData);
            bundle.putParcelableArrayList("data", pushData);
        } else {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_BACK_PUSH;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onFail(int errorCode) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("status", errorCode);
        message.setData(bundle);
        message.what = CityHandler.WHAT_GETTING_BACK_PUSH;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onPause(boolean isPause) {
    }

    @Override
    protected void onProgress(int progress) {
    }

    @Override
    protected void onDestroy() {
    }

    /**
     * Builds the same endDevice layout as the command request, but its device block adds brand,
     * manufacturer, model and imei. The os version attribute is taken from
     * ClientManager.getVersion. Memory is the data partition size in bytes, and keyboard and
     * touchpad are written as fixed "0" and "1". Exceptions are printed and swallowed, so a
     * partial document may be returned.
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

            // <brand></brand>
            serializer.startTag("", "brand");
            // BRAND, MANUFACTURER and MODEL come from android.os.Build and describe the hardware
            // the app runs on.
            serializer.text(Build.BRAND);
            serializer.endTag("", "brand");

            // <manufacturer></manufacturer>
            serializer.startTag("", "manufacturer");
            serializer.text(Build.MANUFACTURER);
            serializer.endTag("", "manufacturer");

            // <model></model>
            serializer.startTag("", "model");
            serializer.text(Build.MODEL);
            serializer.endTag("", "model");

            // <imei></imei>
            serializer.startTag("", "imei");
            // The imei text is read again through mContext here, separately from the imsi field
            // set in getBackPush.
            serializer.text(PhoneHelper.getIMEI(mContext));
            serializer.endTag("", "imei");

            // <platform>phone</platform>
            serializer.startTag("", "platform");
            serializer.text("phone");
            serializer.endTag("", "platform");

            // <os name="Android" version="4.0.3"/>
            serializer.startTag("", "os");
            serializer.attribute("", "name", "Android");
            serializer.attribute("", "version",
                    ClientManager.getInstance().getVersion());
            serializer.endTag("", "os");

            // <screen depth="USA,CN,JP">1024x768</screen>
            serializer.startTag("", "screen");
            serializer.attribute("", "depth", depth);
            serializer.text(screenSize);
            serializer.endTag("", "screen");

            // <memory>??</memory>
            serializer.startTag("", "memory");
            // Uses this class's getTotalInternalMemorySize, so a 4,096,000,000 byte partition is
            // written as "4096000000".
            serializer.text(getTotalInternalMemorySize() + "");
            serializer.endTag("", "memory");

            // <keyboard>0</keyboard>
            serializer.startTag("", "keyboard");
            serializer.text("0");
            serializer.endTag("", "keyboard");

            // <touchpad>1</touchpad>
            serializer.startTag("", "touchpad");
            serializer.text("1");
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
            // The user and number elements are always written and stay empty when ClientManager
            // returns null for them.
            String userId = ClientManager.getInstance().getUserID();
            if (userId != null) {
                serializer.text(userId);
            }
            serializer.endTag("", "user");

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

            // Location is included only when ClientManager has a latest location; its type becomes
            // the "by" attribute.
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
     * Multiplies block count by block size as longs for the data directory's total bytes; for
     * example, 500,000 blocks of 4096 bytes give 2,048,000,000.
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
