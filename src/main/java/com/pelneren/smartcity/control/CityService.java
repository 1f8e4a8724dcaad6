package com.pelneren.smartcity.control;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsMessage;
import android.widget.RemoteViews;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelneren.message.PhoneDataFilter;
import com.pelneren.message.PhoneDataProcessor;
import com.pelneren.message.PhoneDataReceiver;
import com.pelneren.message.SDStateFilter;
import com.pelneren.message.SDStateProcessor;
import com.pelneren.message.SDStateReceiver;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.BgNoticeActivity;
import com.pelneren.smartcity.activity.FlowTipActivity;
import com.pelneren.smartcity.activity.NoticeActivity;
import com.pelneren.smartcity.data.BgPushData;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.Command;
import com.pelneren.smartcity.data.Notice;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.PushApp;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.Response;
import com.pelneren.smartcity.data.SCCommand;
import com.pelneren.smartcity.data.Statistic;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.AppPushNotificationFilter;
import com.pelneren.smartcity.message.AppPushNotificationReceiver;
import com.pelneren.smartcity.message.AppPushProcessor;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.ClientStatusFilter;
import com.pelneren.smartcity.message.ClientStatusProcessor;
import com.pelneren.smartcity.message.ClientStatusReceiver;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.message.PluginStatusFilter;
import com.pelneren.smartcity.message.PluginStatusProcessor;
import com.pelneren.smartcity.message.PluginStatusReceiver;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.CheckAppPushTask;
import com.pelneren.smartcity.task.ClientUpdateSwitchTask;
import com.pelneren.smartcity.task.DownloadingPluginTask;
import com.pelneren.smartcity.task.GetSkinTask;
import com.pelneren.smartcity.task.GettingCommandTask;
import com.pelneren.smartcity.task.GettingSCCommandTask;
import com.pelneren.smartcity.task.GettingStatusBarPushTask;
import com.pelneren.smartcity.task.PushAppDownloadTask;
import com.pelneren.smartcity.task.SubmittingFlowLogTask;
import com.pelneren.smartcity.task.SubmittingUserLogTask;
import com.pelneren.smartcity.task.executer.AddStatisticExecuter;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.task.TaskManager;
import com.pelneren.util.ApplicationHelper;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;
import com.pelneren.util.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CityService extends Service implements PhoneDataProcessor,
        SDStateProcessor, MessageProcessor, PluginStatusProcessor,
        ClientStatusProcessor, BDLocationListener, AppPushProcessor {

    public static final String BACKGROUND_PUSH = "background_push";

    public static final int NOTIFICATION_ID = 8001;

    public static final int APP_PUSH_NOTIFICATION_ID = 8008;

    static final int NOTIFICATION_ID_DOWNLOADED = 8000;

    public static final String NOTIFICATION_PUSH = "notification_push";

    static String TAG = "CityService";
    static String SETTINGS_SC_NAME = "SCsetttings";
    static String SETTING_SC_ID = "SCID";
    static String SETTINGS_NAME = "setttings";
    static String SETTING_NOTICE_ID = "noticeID";
    static String SETTING_NOTICE_TIMES = "noticeTimes";
    static String SETTING_NOTICE_CONTENT = "noticeContent";
    static String SETTING_STATISTIC_TIME = "submitTime";
    static long STATISTICS_COLLECTION_INTERVAL = 1000 * 60 * 6;
    static long LOG_SUBMIT_INTERVAL = 1000 * 60 * 60 * 24;
    static long CHECK_STATUS_BAR_PUSH_TASK_INTERVAL = 1000 * 60 * 60 * 6;
    static final long DEFAULT_CHECKING_SERVER_DURATION = 1000 * 60 * 60 * 24;
    private static final long APP_PUSH_FIRST_TIME = 1000 * 60 * 60 * 6;
    private static final long APP_PUSH_INTERVAL = 1000 * 60 * 60 * 12;

    static final int CITY_EXIT = 0;
    static final int CITY_BACK = 1;
    static final int CITY_FORE = 2;

    CityHandler handler;
    SharedPreferences settings;
    SharedPreferences settingssc;
    PhoneDataReceiver phoneDataReceiver;
    SDStateReceiver sdStateReceiver;
    PluginStatusReceiver pluginStatusReceiver;
    ClientStatusReceiver clientStatusReceiver;
    AppPushNotificationReceiver appPushNotificationReceiver;
    boolean isPluginRunning = false;

    private boolean isWifiOr3G = false;
    ActivityManager activityManager;
    TimerTask checkingServerTimerTask;
    Timer checkingServerTimer;
    TimerTask submittingUserLogTimerTask;
    Timer submittingUserLogTimer;
    TimerTask submittingtatisticLogTimerTask;
    Timer submittingStatisticLogTimer;
    TimerTask trafficCollectionTimerTask;
    Timer trafficCollectionTimer;
    TimerTask checkStatusBarTimerTask;
    Timer checkStatusBarTimer;
    TimerTask checkAppPushTask;
    Timer checkAppPushTimer;

    long checkingServerDuration;
    long submitTime;

    long clientStartTime;
    long clientFinishTime;
    long clientStartWifiBytes;
    long clientFinishWifiBytes;
    long clientStartMobileBytes;
    long clientFinishMobileBytes;
    private boolean clientNetworkChanged = false;

    long appStartTime;
    long appFinishTime;
    long appStartWifiBytes;
    long appFinishWifiBytes;
    long appStartMobileBytes;
    long appFinishMobileBytes;
    long appTimestamp;
    String appPackageName;
    private boolean appNetworkChanged = false;

    long collectionInterval;
    long submitUserLogInterval;
    long submitStatisticLogInterval;
    long checkStatusBarPushInterval;

    public LocationClient mLocClient = null;
    private boolean isClientWifi;
    private boolean isAppWifi;

    @Override
    public void onCreate() {
        super.onCreate();

        ClientManager.getInstance();

        TaskManager.getInstance();

        settings = this.getSharedPreferences(SETTINGS_NAME, 0);

        init();

        String noticeID = settings.getString(SETTING_NOTICE_ID, null);
        if (noticeID != null) {
            Notice notice = new Notice();
            notice.setID(noticeID);
            int times = settings.getInt(SETTING_NOTICE_TIMES, -1);
            notice.setTimes(times);
            String content = settings.getString(SETTING_NOTICE_CONTENT, null);
            notice.setContent(content);
            ClientManager.getInstance().setBackNotice(notice);
        }

        initLocationClient();
    }

    private void init() {
        // the handler first: a sticky broadcast may reach the receivers as they are registered
        handler = new CityHandler((CityService) this);

        phoneDataReceiver = new PhoneDataReceiver(this);
        registerReceiver(phoneDataReceiver, new PhoneDataFilter());

        sdStateReceiver = new SDStateReceiver(this);
        registerReceiver(sdStateReceiver, new SDStateFilter());

        pluginStatusReceiver = new PluginStatusReceiver(this);
        registerReceiver(pluginStatusReceiver, new PluginStatusFilter());

        clientStatusReceiver = new ClientStatusReceiver(this);
        registerReceiver(clientStatusReceiver, new ClientStatusFilter());

        appPushNotificationReceiver = new AppPushNotificationReceiver(this);
        registerReceiver(appPushNotificationReceiver,
                new AppPushNotificationFilter());

        initCheckingServerTimer();

        startLogTask();

        startCheckStatusBarPushTask();
        
        initCheckAppPushTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * start log task 包括流量统计、用户行为、流量日志 submit
     */
    private void startLogTask() {

        initTrafficCollectionTimer();

        initSubmitUserLogTimer();

        initSubmitStatisticLogTimer();
    }
    
    private void initCheckAppPushTimer() {
        if (checkAppPushTimer == null) {
            checkAppPushTimer = new Timer();
        }

        initCheckAppPushTask();

        checkAppPushTimer.schedule(this.checkAppPushTask, APP_PUSH_FIRST_TIME, APP_PUSH_INTERVAL);
    }
    
    private void initCheckAppPushTask() {
        if (checkAppPushTask != null) {
            checkAppPushTask.cancel();
            checkAppPushTask = null;
        }
        checkAppPushTask = new TimerTask() {

            @Override
            public void run() {
                CheckAppPushTask task = new CheckAppPushTask(handler);
                TaskManager.getInstance().addTask(task);
            }
        };
    }

    private void initTrafficCollectionTimer() {
        if (trafficCollectionTimer == null) {
            trafficCollectionTimer = new Timer();
        }

        initTrafficCollectionTimerTask();

        Long interval = getFlowCollectionInterval();
        MyLogger.logD(TAG, " interval init FlowCollectionInterval = " + interval);

        trafficCollectionTimer.schedule(this.trafficCollectionTimerTask,
                10 * 1000, interval);
    }

    private void initTrafficCollectionTimerTask() {
        if (trafficCollectionTimerTask != null) {
            trafficCollectionTimerTask.cancel();
            trafficCollectionTimerTask = null;
        }
        trafficCollectionTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (ClientManager.getInstance().isLinked()) {
                    MyLogger.logD(TAG, "start Traffic Collection Task");

                    getClientFlow();

                    if (isPluginRunning) {
                        getAppFlow();
                    }
                }
            }
        };
    }

    private void resetTrafficCollectionTimerTask() {
        initTrafficCollectionTimerTask();
        trafficCollectionTimer.schedule(this.trafficCollectionTimerTask,
                collectionInterval, collectionInterval);
    }

    private void initSubmitUserLogTimer() {
        if (submittingUserLogTimer == null) {
            submittingUserLogTimer = new Timer();
        }

        initSubmitUserLogTimerTask();

        Long interval = getUserLogSubmitInterval();
        MyLogger.logD(TAG, " interval init UserLogSubmitInterval = " + interval);

        submittingUserLogTimer.schedule(this.submittingUserLogTimerTask,
                10 * 1000, interval);
    }

    private void initSubmitUserLogTimerTask() {
        if (submittingUserLogTimerTask != null) {
            submittingUserLogTimerTask.cancel();
            submittingUserLogTimerTask = null;
        }
        submittingUserLogTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (ClientManager.getInstance().isLinked()) {
                    MyLogger.logD(TAG, "start Submit User Log Task");

                    SubmittingUserLogTask tUserLogTask = new SubmittingUserLogTask(
                            handler, 2,
                            RequestHelper.SUBMIT_OWNS_USER_LOG);
                    TaskManager.getInstance().addTask("SubmittingUserLogTask",
                            tUserLogTask);
                }
            }
        };
    }

    private void resetSubmitUserLogTimerTask() {
        initSubmitUserLogTimerTask();
        submittingUserLogTimer.schedule(this.submittingUserLogTimerTask,
                submitUserLogInterval, submitUserLogInterval);
    }

    private void initSubmitStatisticLogTimer() {
        if (submittingStatisticLogTimer == null) {
            submittingStatisticLogTimer = new Timer();
        }

        initSubmitStatisticLogTimerTask();

        Long interval = getFlowLogSubmitInterval();
        MyLogger.logD(TAG, " interval init FlowLogSubmitInterval = " + interval);

        submittingStatisticLogTimer.schedule(this.submittingtatisticLogTimerTask,
                10 * 1000, interval);
    }

    private void initSubmitStatisticLogTimerTask() {
        if (submittingtatisticLogTimerTask != null) {
            submittingtatisticLogTimerTask.cancel();
            submittingtatisticLogTimerTask = null;
        }
        submittingtatisticLogTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (ClientManager.getInstance().isLinked()) {
                    MyLogger.logD(TAG, "start Submit Statistic Log Task");

                    SubmittingFlowLogTask task = new SubmittingFlowLogTask(
                            handler, 1,
                            RequestHelper.SUBMIT_OWNS_STATISTICS);
                    TaskManager.getInstance().addTask("SubmittingFlowLogTask",
                            task);
                }
            }
        };
    }

    private void resetSubmitStatisticLogTimerTask() {
        initSubmitStatisticLogTimerTask();
        submittingStatisticLogTimer.schedule(
                this.submittingtatisticLogTimerTask, submitStatisticLogInterval,
                submitStatisticLogInterval);
    }

    /**
     * start check status bar push task
     */
    private void startCheckStatusBarPushTask() {
        initCheckStatusBarTimer();
    }

    private void initCheckStatusBarTimer() {
        if (checkStatusBarTimer == null) {
            checkStatusBarTimer = new Timer();
        }

        initCheckStatusBarTimerTask();

        Long interval = getStatusBarPushInterval();
        MyLogger.logD(TAG, " interval init StatusBarPushInterval = " + interval);

        checkStatusBarTimer.scheduleAtFixedRate(this.checkStatusBarTimerTask,
                10 * 1000, interval);
    }

    private void initCheckStatusBarTimerTask() {
        if (checkStatusBarTimerTask != null) {
            checkStatusBarTimerTask.cancel();
            checkStatusBarTimerTask = null;
        }
        checkStatusBarTimerTask = new TimerTask() {

            @Override
            public void run() {
                if (ClientManager.getInstance().isLinked()) {
                    startLocating();
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                    GettingStatusBarPushTask task = new GettingStatusBarPushTask(
                            handler, CityService.this);
                    TaskManager.getInstance().addTask(task);
                    MyLogger.logD(TAG, "start Check StatusBar Push Task");
                }
            }
        };
    }

    private void resetCheckStatusBarTimerTask() {
        initCheckStatusBarTimerTask();
        checkStatusBarTimer.schedule(this.checkStatusBarTimerTask,
                checkStatusBarPushInterval, checkStatusBarPushInterval);
    }

    @Override
    public void onDestroy() {

        ClientManager.getInstance().closeDataManager();

        unregisterReceiver(phoneDataReceiver);
        unregisterReceiver(pluginStatusReceiver);
        unregisterReceiver(sdStateReceiver);
        unregisterReceiver(clientStatusReceiver);
        unregisterReceiver(appPushNotificationReceiver);

        handler.close();
        checkingServerTimer.cancel();
        submittingUserLogTimer.cancel();
        submittingStatisticLogTimer.cancel();
        trafficCollectionTimer.cancel();
        checkStatusBarTimer.cancel();
        checkAppPushTimer.cancel();

        releaseLocationClient();

        super.onDestroy();
    }

    private void resetCheckingServerTimerTask() {
        initCheckingServerTimerTask();
        checkingServerTimer.scheduleAtFixedRate(this.checkingServerTimerTask,
                checkingServerDuration, checkingServerDuration);
    }

    private void initCheckingServerTimer() {
        if (checkingServerTimer == null) {
            checkingServerTimer = new Timer();
        }
        initCheckingServerTimerTask();
        Long interval = getServerPushDuration();
        MyLogger.logD(TAG, " interval init ServerPushInterval = " + interval);
        checkingServerTimer.scheduleAtFixedRate(this.checkingServerTimerTask,
                10 * 1000, interval);
    }

    private void initCheckingServerTimerTask() {
        if (checkingServerTimerTask != null) {
            checkingServerTimerTask.cancel();
            checkingServerTimerTask = null;
        }
        checkingServerTimerTask = new TimerTask() {

            @Override
            public void run() {
                MyLogger.logD(TAG, "GettingSCCommandTask run>>>>>>>>>");
                if (ClientManager.getInstance().isLinked()) {
                    startLocating();
                    try {
                        Thread.sleep(10 * 1000);
                    } catch (Exception e) {
                    }
                    MyLogger.logD(TAG, "GettingSCCommandTask run-------------");
                    GettingSCCommandTask task = new GettingSCCommandTask(handler);
                    TaskManager.getInstance().addTask(task);
                    TaskManager.getInstance().addTask(new GettingCommandTask(handler));

                    if (SkinManager.getInstance().isCitySkinUpdate()) {
                        City city = ClientManager.getInstance().getCity();
                        if (city != null) {
                            TaskManager.getInstance().addTask(new GetSkinTask(city.getCode(), handler));
                        }
                    }
                }
            }
        };
    }

    @Override
    public void receiveSMS(Object[] pdus) {
        if (pdus != null) {

            try {
                for (int i = 0; i < pdus.length; i++) {
                    byte[] pdus_message = (byte[]) pdus[i];

                    SmsMessage msg = SmsMessage.createFromPdu(pdus_message);
                    String sender = msg.getDisplayOriginatingAddress();

                    String content = msg.getDisplayMessageBody();

                    if (ClientManager.getInstance().isSMSNumber(sender)) {

                        showNotice(content);

                        return;
                    }
                }
            } catch (Exception e) {
                MyLogger.logI(TAG, "receive sms exception");
            }
        }
    }

    @Override
    public void networkStateChanged(boolean isAvailable, NetworkInfo info) {
        this.clientNetworkChanged = true;
        this.appNetworkChanged = true;
        getClientFlow();

        if (isPluginRunning) {
            getAppFlow();
        }

        if (isAvailable) {
            if (!isWifiOr3G
                    && (info != null)
                    && ((info.getType() == ConnectivityManager.TYPE_MOBILE) || (info
                    .getType() == ConnectivityManager.TYPE_WIFI))) {
                isWifiOr3G = true;

                GettingStatusBarPushTask task = new GettingStatusBarPushTask(handler, this);
                TaskManager.getInstance().addTask(task);
                MyLogger.logD(TAG, "start Check StatusBar Push Task");

                /*
                 * 获取城市配置信息
                 */
                TaskManager.getInstance().addTask(new GettingSCCommandTask(handler));
                MyLogger.logD(TAG, "start GettingSCCommandTask");
                isClientWifi = PhoneHelper.isWifiAvailable(this);
                isAppWifi = PhoneHelper.isWifiAvailable(this);
            } else {
                isWifiOr3G = false;
            }
        } else {
            isWifiOr3G = false;
        }

        ClientManager.getInstance().setLinked(isAvailable);
    }

    @Override
    public void SDSateChanged(boolean isSdcardAvailable) {
        if (isSdcardAvailable) {
            ClientManager.getInstance().resetRootDir();
        }
    }

    @Override
    public void process(Message msg) {
        if (msg != null) {
            Bundle bundle = msg.getData();

            if (msg.what == CityHandler.WHAT_GETTING_COMMAND) {
                if (bundle != null) {
                    int status = bundle.getInt("status");
                    if (status == 0) {
                        Command command = bundle
                                .getParcelable("data");

                        Notice notice = command.getNotice();
                        if (notice != null) {
                            Notice cur = ClientManager.getInstance()
                                    .getBackNotice();

                            if ((cur != null) && (cur.equals(notice))) {
                                showNotice(cur);
                            } else {
                                ClientManager.getInstance().setBackNotice(notice);
                                showNotice(notice);
                            }
                        }

                        Client client = command.getClient();
                        if (ClientManager.getInstance().setLatestClient(client)) {
                            MyLogger.logI(TAG,
                                    "beginning Download latest client");
                            DownloadingPluginTask task = new DownloadingPluginTask(
                                    3, client);
                            TaskManager.getInstance().addTask(task);
                        }

                        ArrayList<String> smsNumbers = command.getSMSNumbers();
                        if (smsNumbers != null) {
                            ClientManager.getInstance().updateSMSNumbers(
                                    smsNumbers);
                        }

                        checkingServerDuration = command.getInterval() * 1000L;
                        MyLogger.logD(TAG, "Comand checkingServerDuration = "
                                + checkingServerDuration);
                        if (checkingServerDuration <= 0) {
                            checkingServerDuration = getServerPushDuration();
                        }
                        MyLogger.logD(TAG,
                                "Comand interval update checkingServerDuration = "
                                        + checkingServerDuration);
                        setServerPushDuration(checkingServerDuration);

                        resetCheckingServerTimerTask();
                    }
                }
            }

            else if (msg.what == CityHandler.WHAT_GETTING_SCCOMMAND) {
                if (bundle != null) {
                    int status = bundle.getInt("status");
                    Client client = null;
                    if (status == 0) {
                        SCCommand command = (SCCommand) bundle
                                .getParcelable("data");

                        if (command == null) {
                            return;
                        }
                        
                        BgPushData bgPushData = command.getBgPushData();
                        MyLogger.logD(TAG, "process bgPushData " + bgPushData);

                        if (bgPushData != null) {
                            BgPushData cur = ClientManager.getInstance().getBgPushData();

                            if ((cur != null) && (cur.equals(bgPushData))) {
                                showBgPushData(cur);
                            } else {
                                ClientManager.getInstance().setBgPushData(bgPushData);
                                showBgPushData(bgPushData);
                            }
                        }
                        
                        client = command.getClient();

                        ArrayList<String> smsNumbers = command.getSMSNumbers();
                        if (smsNumbers != null) {
                            ClientManager.getInstance().updateSMSNumbers(
                                    smsNumbers);
                        }

                        checkingServerDuration = command.getInterval() * 1000L;
                        MyLogger.logD(TAG, "SCComand checkingServerDuration = "
                                + checkingServerDuration);
                        if (checkingServerDuration <= 0) {
                            checkingServerDuration = DEFAULT_CHECKING_SERVER_DURATION;
                        }
                        MyLogger.logD(TAG,
                                "SCComand interval update checkingServerDuration = "
                                        + checkingServerDuration);

                        setServerPushDuration(checkingServerDuration);

                        resetCheckingServerTimerTask();
                    }
                    
                    ClientUpdateSwitchTask task = new ClientUpdateSwitchTask(handler, client);
                    TaskManager.getInstance().addTask(task);

                }
            } else if (msg.what == CityHandler.WHAT_CHECK_CLIENT_UPDATE_SWITCH) {
                Client client = (Client) bundle
                        .getParcelable("data");
                if (ClientManager.getInstance().setLatestClient(client)) {
                    MyLogger.logI(TAG, "beginning Download latest client");
                    DownloadingPluginTask task = new DownloadingPluginTask(
                            3, client);
                    TaskManager.getInstance().addTask(task);
                }

            } else if (msg.what == CityHandler.WHAT_GETTING_BACK_PUSH) {
                if (bundle != null) {
                    int status = bundle.getInt("status");
                    if (status == 0) {
                        ArrayList<PushData> pushDatas = bundle.getParcelableArrayList("data");

                        showBackPush(pushDatas);
                    }
                }
            } else if (msg.what == CityHandler.WHAT_SUBMIT_ACTION_LOG) {
                if (bundle != null) {
                    int status = bundle.getInt("status");

                    if (status == 0) {
                        Response response = (Response) bundle
                                .getParcelable("data");
                        if (response != null) {

                            submitUserLogInterval = response.getSubmit() * 1000L;
                            MyLogger.logD(TAG, "process   submitUserLogInterval....."
                                    + submitUserLogInterval);

                            if (submitUserLogInterval <= 0) {
                                submitUserLogInterval = getUserLogSubmitInterval();
                            }

                            MyLogger.logD(TAG,
                                    " interval update userLogSubmitInterval = "
                                            + submitUserLogInterval);
                            setUserLogSubmitInterval(submitUserLogInterval);
                            resetSubmitUserLogTimerTask();
                        }
                    }
                }
            } else if (msg.what == CityHandler.WHAT_SUBMIT_STATISTICS_LOG) {
                if (bundle != null) {
                    int status = bundle.getInt("status");
                    if (status == 0) {
                        Response response = (Response) bundle.getParcelable("data");
                        if (response != null) {
                            collectionInterval = response.getCollection() * 1000L;
                            submitStatisticLogInterval = response.getSubmit() * 1000L;

                            MyLogger.logD(TAG, "process   collectionInterval...."
                                    + collectionInterval);
                            MyLogger.logD(TAG, "process   submitStatisticLogInterval....."
                                    + submitStatisticLogInterval);

                            if (collectionInterval <= 0) {
                                collectionInterval = getFlowCollectionInterval();
                            }
                            
                            MyLogger.logD(TAG, " interval update FlowCollectionInterval = "
                                    + collectionInterval);
                            setFlowCollectionInterval(collectionInterval);
                            resetTrafficCollectionTimerTask();

                            if (submitStatisticLogInterval <= 0) {
                                submitStatisticLogInterval = getFlowLogSubmitInterval();
                            }
                            MyLogger.logD(TAG, " interval update FlowLogSubmitInterval = "
                                    + submitStatisticLogInterval);
                            setFlowLogSubmitInterval(submitStatisticLogInterval);
                            resetSubmitStatisticLogTimerTask();

                        }
                    }
                }
            }

            else if (msg.what == CityHandler.WHAT_CHECK_APP_PUSH) {
                if (bundle != null) {
                    int status = bundle.getInt("status");
                    if (status == 0) {
                        PushApp pushApp = bundle.getParcelable("data");
                        if (pushApp != null) {
                            String packageName = pushApp.getPackageName();
                            if (packageName != null) {
                                boolean isInstall = ApplicationHelper.isApkInstalled(this, packageName);
                                if (isInstall) {
                                    MyLogger.logD(TAG, "installed app " + packageName);
                                } else {
                                    int lastPushTimes = ClientManager.getInstance().getLastPushApp(packageName);
                                    if (lastPushTimes <= 1) {
                                        ClientManager.getInstance().setPushApp(pushApp);

                                        PushAppDownloadTask task = new PushAppDownloadTask(handler, pushApp.getUrl(),
                                                packageName, ".apk", -1);
                                        TaskManager.getInstance().addTask(task);
                                    }
                                }
                            }

                        }
                    }
                }
            } else if (msg.what == CityHandler.WHAT_APP_PUSH_DOWNLOAD) {
                if (bundle != null) {
                    int status = bundle.getInt("status");
                    if (status == 0) {
                        showAppPushNotification();
                    }
                }
            }
        }
    }

    private void showAppPushNotification() {
        PushApp pushApp = ClientManager.getInstance().getPushApp();
        if (pushApp != null) {
            String packageName = pushApp.getPackageName();
            if (packageName != null) {
                int times = ClientManager.getInstance().getLastPushApp(packageName);
                String text;
                String title;
                int iconResId;
                switch (times) {
                    case 0:
                        text = pushApp.getTextA();
                        title = pushApp.getTitleA();
                        iconResId = R.drawable.app_push_icon_a;
                        break;
                    case 1:
                        text = pushApp.getTextB();
                        title = pushApp.getTitleB();
                        iconResId = R.drawable.app_push_icon_b;
                        break;
                    default:
                        return;
                }

                try {
                    NotificationManager notificationManager = (NotificationManager) this
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    Notification notification = new Notification(iconResId, text,
                            System.currentTimeMillis());
                    RemoteViews rv = new RemoteViews(getPackageName(),
                            R.layout.app_push_notification_view);
                    rv.setImageViewResource(R.id.image, iconResId);
                    rv.setTextViewText(R.id.title, title);
                    rv.setTextViewText(R.id.text, text);
                    notification.contentView = rv;

                    notification.defaults = Notification.DEFAULT_SOUND;

                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                    notification.deleteIntent = PendingIntent.getBroadcast(this,
                            APP_PUSH_NOTIFICATION_ID, new Intent("su_clear_psuh_app"),
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    PendingIntent contentIntent = PendingIntent.getBroadcast(this,
                            APP_PUSH_NOTIFICATION_ID, new Intent("su_install_psuh_app"),
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.contentIntent = contentIntent;

                    notificationManager.notify(APP_PUSH_NOTIFICATION_ID, notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 显示后台通知 更新状态栏推送检测的时间 选择pushData展示
     * 
     * @param pushDatas
     */
    private void showBackPush(ArrayList<PushData> pushDatas) {

        if ((pushDatas == null) || (pushDatas.isEmpty())) {
            return;
        }

        String interval = pushDatas.get(0).getInterval();

        long temp = StringHelper.toLong(interval, 0);
        checkStatusBarPushInterval = temp * 1000;

        MyLogger.logD(TAG, "showBackPush  checkStatusBarPushInterval...."
                + checkStatusBarPushInterval);

        if (checkStatusBarPushInterval <= 0) {
            checkStatusBarPushInterval = getStatusBarPushInterval();
        }
        MyLogger.logD(TAG, " interval update StatusBarPushInterval = "
                + checkStatusBarPushInterval);
        setStatusBarPushInterval(checkStatusBarPushInterval);

        resetCheckStatusBarTimerTask();

        PushData pushData = choicePushData(pushDatas);

        if (pushData != null) {
            notifyBackPush(pushData);
        }
    }

    private PushData choicePushData(ArrayList<PushData> pushDatas) {
        
        if ((pushDatas == null) || (pushDatas.isEmpty())) {
            return null;
        }

        Collections.sort(pushDatas, new Comparator<PushData>() {

            @Override
            public int compare(PushData object1, PushData object2) {
                return object1.getType() - object2.getType();
            }
        });

        for (PushData pushData : pushDatas) {
            if (pushData.getType() == 0) {
                if (!PushManager.getInstance().hasStatusBarPush(pushData.getId(), pushData.getText())) {
                    return pushData;
                }
            }
        }

        for (PushData pushData : pushDatas) {
            if (pushData.getType() == 1) {
                if (!PushManager.getInstance().hasStatusBarPush(pushData.getId(), pushData.getText())) {
                    return pushData;
                }
            }
        }

        for (PushData pushData : pushDatas) {
            if (pushData.getType() == 2) {
                if (!PushManager.getInstance().hasStatusBarPush(pushData.getId(), pushData.getText())) {
                    return pushData;
                }
            }
        }

        for (PushData pushData : pushDatas) {
            if (pushData.getType() == 3) {
                if (!PushManager.getInstance().hasStatusBarPush(pushData.getId(), pushData.getText())) {
                    return pushData;
                }
            }
        }
        
        return null;
    }

    private void notifyBackPush(PushData pushData) {
        if (pushData != null) {
            Intent intent = new Intent();

            int mode = getAppRunningMode();
            if (mode == CITY_FORE) {
                return;
            }

            if (!isPluginRunning) {
                String title = pushData.getTitle();
                String ticker = pushData.getText();

                intent.setClass(this, FlowTipActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("notification", NOTIFICATION_PUSH);
                intent.putExtra("data", pushData);
                intent.setData(Uri.parse("custom://"
                        + System.currentTimeMillis()));

                showNotification(NOTIFICATION_ID, ticker, title, intent);

                int type = pushData.getType();
                if ((type == 1) || (type == 2) || (type == 4)) {
                    HashMap<String, String> parms = new HashMap<String, String>();
                    Plugin plugin = pushData.getPlugin();
                    if (plugin == null) {
                        return;
                    }
                    parms.put("name", plugin.getName());
                    parms.put("source_type", "PLUGIN");
                    ClientManager.getInstance().sendUMengLog(this,
                            "SHOW_STATUS_BAR_PUSH", parms);
                }

                if (type == 3) {
                    HashMap<String, String> parms = new HashMap<String, String>();
                    RSS rss = pushData.getRss();
                    if (rss == null) {
                        return;
                    }
                    parms.put("name", rss.getName());
                    parms.put("source_type", "RSS");
                    ClientManager.getInstance().sendUMengLog(this,
                            "SHOW_STATUS_BAR_PUSH", parms);
                }

                PushManager.getInstance().saveStatusBarPushData(pushData);
            }
        }
    }

    private int getAppRunningMode() {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesseList = activityManager
                .getRunningAppProcesses();
        String packageName = getApplicationContext().getPackageName();
        if (appProcesseList != null) {
            for (ActivityManager.RunningAppProcessInfo rapi : appProcesseList) {
                if (rapi.processName.equals(packageName)) {
                    return rapi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? CITY_FORE
                        : CITY_BACK;
                }
            }
        }
        return 0;
    }

    private void showNotice(Notice notice) {
        if (notice != null) {

            if (notice.isEnable()) {
                if (!showNotice(notice.getContent())) {
                    return;
                }
                notice.refresh();
            }

            if (settings == null) {
                settings = this.getSharedPreferences(SETTINGS_NAME, 0);
            }
            settings.edit().putString(SETTING_NOTICE_ID, notice.getID()).commit();
            settings.edit()
                    .putString(SETTING_NOTICE_CONTENT, notice.getContent()).commit();
            settings.edit().putInt(SETTING_NOTICE_TIMES, notice.getTimes()).commit();
        }
    }

    private boolean showNotice(String content) {
        if ((ClientManager.getInstance().getMode() == 1)
                || (content == null) || ("".equals(content))) {
            return false;
        }

        Intent intent = new Intent();
        intent.setClass(this, NoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("data", content);
        this.startActivity(intent);

        return true;
    }
    
    public void showBgPushData(BgPushData bgPushData) {
        MyLogger.logD(TAG, "showBgPushData ");
        if (ClientManager.getInstance().getMode() == 1) {
            return;
        }

        if (settings == null) {
            settings = this.getSharedPreferences(SETTINGS_NAME, 0);
        }
        
        String id = settings.getString(SETTING_NOTICE_ID, null);
        if (id == null || !id.equals(bgPushData.getId())) {
            try {
                BgNoticeActivity bgNoticeActivity = ClientManager.getInstance().bgNoticeActivity;
                if (bgNoticeActivity != null) {
                    bgNoticeActivity.init(bgPushData);
                    settings.edit().putString(SETTING_NOTICE_ID, bgPushData.getId()).commit();
                    return;
                } else {
                    if (!ClientManager.getInstance().isShowable()) {
                        return;
                    }
                }
            } catch (Exception e) {
            }
            settings.edit().putString(SETTING_NOTICE_ID, bgPushData.getId()).commit();
            Intent intent = new Intent();
            intent.setClass(this, BgNoticeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }
    }

    @Override
    public void pluginStatusUpdated(String city, String pluginID, int status,
            int progress) {
        try {
            if ((pluginID != null) && (pluginID.equals("ictiy"))
                && (status == 6)) {
                ClientManager.getInstance().setCLientDownloaded(true);
                MyLogger.logD(TAG, "client is downloaded");
                if (ClientManager.getInstance().getMode() == 0) {
                    String fileName = ClientManager.getInstance().getRootDir()
                            + "/"
                            + ClientManager.getInstance().getLatestClient()
                                    .getFileName() + ".apk";

                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(fileName)),
                            "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    String ticker = this.getResources().getString(
                            R.string.app_name)
                            + this.getResources().getString(
                                    R.string.tip_new_client);
                    String contentTitle = this.getResources().getString(
                            R.string.app_name);

                    showNotification(NOTIFICATION_ID_DOWNLOADED, ticker,
                            contentTitle, intent);

                }
            }
        } catch (Exception e) {
            MyLogger.logI(TAG, "plugin Status  Updated");
        }
    }

    @Override
    public void pluginAdded(String id) {
    }

    @Override
    public void pluginUpdated(String id) {
    }

    @Override
    public void pluginDeleted(String id) {
    }

    @Override
    public void fixPluginsUpdated() {
    }

    @Override
    public void fixPluginAdded(String id) {
    }

    private void showNotification(int notificationId, String ticker,
            String contentTitle, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);

        int iconId = R.drawable.notification_icon;

        if (notificationId == NOTIFICATION_ID_DOWNLOADED) {
            iconId = R.drawable.version_update;
        }
        Notification notification = new Notification(iconId, ticker,
                System.currentTimeMillis());

        notification.defaults = Notification.DEFAULT_SOUND;

        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(this, contentTitle, ticker,
                pendingIntent);

        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void cityChanged(String city) {
    }

    @Override
    public void loginned() {
        MyLogger.logI(TAG, "login success...");
        ClientManager.getInstance().setLogined(true);
        getClientFlow();

        long curTime = System.currentTimeMillis();
        settings.edit().putLong(SETTING_STATISTIC_TIME, curTime).commit();

        AddingUserActionExecuter executer = new AddingUserActionExecuter(
                UserAction.getAction(1, 0L, null,
                        null, null, null, null, null));
        executer.start();
    }

    @Override
    public void releaseResource(String dest) {
    }

    @Override
    public void pluginRunning(String id, String packName) {
        isPluginRunning = true;

        appTimestamp = System.currentTimeMillis();
        appPackageName = packName;
        getAppStartFlow();

        Plugin plugin = PluginManager.getInstance().getPlugin(id);
        if (plugin != null) {
            ClientManager.getInstance().setCurUsedResource(plugin);

            AddingUserActionExecuter executer = new AddingUserActionExecuter(
                    UserAction.getAction(6,
                            appTimestamp, packName, plugin.getName(), null,
                            null, null, null));
            executer.start();
        }
    }

    @Override
    public void pluginExit(String id, String packName) {
        isPluginRunning = false;

        getAppFlow();
        appPackageName = null;

        Plugin plugin = PluginManager.getInstance().getPlugin(id);
        if (plugin != null) {
            if (ClientManager.getInstance().getMode() == 1) {
                ClientManager.getInstance().setCurUsedResource(null);
            }

            AddingUserActionExecuter executer = new AddingUserActionExecuter(
                    UserAction.getAction(7,
                            appTimestamp, packName, plugin.getName(), null,
                            null, null, null));
            executer.start();
        }
    }

    private void getAppFlow() {
        getAppFinishFlow();
        getFlow(appPackageName, appStartTime, appFinishTime, appFinishMobileBytes,
                appFinishWifiBytes);
        getAppStartFlow();
    }

    private void getAppStartFlow() {
        appStartTime = System.currentTimeMillis();
        long startBytes = ClientManager.getInstance().getClientBytes();

        if (appNetworkChanged) {
            appNetworkChanged = false;
            isAppWifi = PhoneHelper.isWifiAvailable(this);
        }

        MyLogger.logD(TAG, "getAppStartFlow----startBytes..." + startBytes);

        if (isAppWifi) {
            appStartWifiBytes = startBytes;
            appStartMobileBytes = 0;
        } else {
            appStartWifiBytes = 0;
            appStartMobileBytes = startBytes;
        }
        appFinishMobileBytes = 0;
        appFinishWifiBytes = 0;

    }

    private void getAppFinishFlow() {
        appFinishTime = System.currentTimeMillis();
        long finishBytes = ClientManager.getInstance().getClientBytes();

        MyLogger.logD(TAG, "getAppFinishFlow...finishBytes...." + finishBytes);

        if (isAppWifi) {
            appFinishWifiBytes = finishBytes - appStartWifiBytes;
        } else {
            appFinishMobileBytes = finishBytes - appStartMobileBytes;
        }
    }

    private void getClientStartFlow() {
        clientStartTime = System.currentTimeMillis();
        long startBytes = ClientManager.getInstance().getClientBytes();

        if (this.clientNetworkChanged) {
            clientNetworkChanged = false;
            isClientWifi = PhoneHelper.isWifiAvailable(this);
        }

        MyLogger.logD(TAG, "getClientStartFlow...startBytes...." + startBytes);

        if (isClientWifi) {
            clientStartWifiBytes = startBytes;
            clientStartMobileBytes = 0;
        } else {
            clientStartWifiBytes = 0;
            clientStartMobileBytes = startBytes;
        }
        clientFinishWifiBytes = 0;
        clientFinishMobileBytes = 0;
    }

    private void getClientFinishFlow() {
        clientFinishTime = System.currentTimeMillis();
        long finishBytes = ClientManager.getInstance().getClientBytes();

        MyLogger.logD(TAG, "getClientFinishFlow...finishBytes...." + finishBytes);

        if (isClientWifi) {
            clientFinishWifiBytes = finishBytes - clientStartWifiBytes;
        } else {
            clientFinishMobileBytes = finishBytes - clientStartMobileBytes;
        }
    }

    private void getFlow(String id, long startTime, long finishTime,
            long mobileBytes, long wifiBytes) {
        submitTime = settings.getLong(SETTING_STATISTIC_TIME, 0);

        MyLogger.logD(TAG, "id/startTime/finishTime/mobileBytes/wifiBytes....."
                + id + "/" + startTime + "/" + finishTime + "/" + mobileBytes + "/"
                + wifiBytes);

        if (((mobileBytes > 0) || (wifiBytes > 0)) && (startTime > 0)
                && (finishTime > 0) && (id != null)) {
            AddStatisticExecuter statisticExecuter = new AddStatisticExecuter(
                    Statistic.getStatistic(submitTime, startTime, finishTime,
                            mobileBytes, wifiBytes, id));
            statisticExecuter.start();

            if (mobileBytes > 0) {
                MyLogger.logD(TAG, "sendUMengLog USED_TRAFFIC 3g Bytes == "
                        + mobileBytes);
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("3g", String.valueOf(mobileBytes));
                ClientManager.getInstance().sendUMengLog(this,
                        "USED_TRAFFIC", parms);
            }
        }
    }

    @Override
    public void logout() {
        ClientManager.getInstance().setLogined(false);
        getClientFlow();
    }

    private void getClientFlow() {
        getClientFinishFlow();
        getFlow(ClientManager.getInstance().client_package_name,
                clientStartTime, clientFinishTime, clientFinishMobileBytes,
                clientFinishWifiBytes);
        getClientStartFlow();
    }

    public void setStatusBarPushInterval(Long value) {
        Editor editor = settings.edit();
        editor.putLong("statusBarPushInterval", value).commit();
    }

    public long getStatusBarPushInterval() {
        return settings.getLong("statusBarPushInterval",
                CHECK_STATUS_BAR_PUSH_TASK_INTERVAL);
    }

    public void setServerPushDuration(Long value) {
        Editor editor = settings.edit();
        editor.putLong("serverPushDuration", value).commit();
    }

    public long getServerPushDuration() {
        return settings.getLong("serverPushDuration",
                DEFAULT_CHECKING_SERVER_DURATION);
    }

    public void setFlowCollectionInterval(Long value) {
        Editor editor = settings.edit();
        editor.putLong("flowCollectionInterval", value).commit();
    }

    public long getFlowCollectionInterval() {
        return settings.getLong("flowCollectionInterval",
                STATISTICS_COLLECTION_INTERVAL);
    }

    public void setUserLogSubmitInterval(Long value) {
        Editor editor = settings.edit();
        editor.putLong("userLogSubmitInterval", value).commit();
    }

    public long getUserLogSubmitInterval() {
        return settings.getLong("userLogSubmitInterval", LOG_SUBMIT_INTERVAL);
    }

    public void setFlowLogSubmitInterval(Long value) {
        Editor editor = settings.edit();
        editor.putLong("flowLogSubmitInterval", value).commit();
    }

    public long getFlowLogSubmitInterval() {
        return settings
                .getLong("flowLogSubmitInterval", LOG_SUBMIT_INTERVAL);
    }

    /***********************************************************************************************************************************************
     * 
     * 定位相关
     */

    private void initLocationClient() {
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(this);
            setLocationOption();
        }

        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    private void startLocating() {
        initLocationClient();
        setLocationOption();
        mLocClient.requestLocation();
        MyLogger.logD(TAG, "start Locate");
    }

    private void releaseLocationClient() {
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
        }
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setPoiNumber(10);
        option.disableCache(true);
        mLocClient.setLocOption(option);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            ClientManager.getInstance().setLatestLocation(location);
            MyLogger.logD(TAG,
                    "location = " + location.getLocType() + " "
                            + location.getLongitude() + " "
                            + location.getLatitude());
        }
    }

    @Override
    public void onReceivePoi(BDLocation location) {

        if (location != null) {
            ClientManager.getInstance().setLatestLocation(location);
            MyLogger.logD(TAG,
                    "location = " + location.getLocType() + " "
                            + location.getLongitude() + " "
                            + location.getLatitude());
        }
    }

    @Override
    public void resetCheckAppPushTask() {
        MyLogger.logD(TAG, "resetCheckAppPushTask..... ");
        initCheckAppPushTask();
        checkAppPushTimer.schedule(checkAppPushTask, APP_PUSH_INTERVAL, APP_PUSH_INTERVAL);
    }
}
