/*
 * Waits for a launched plugin apk to report its start-up status, and shows a failure toast and
 * closes itself if no result arrives within ten seconds. onCreate reads the launch intent, and
 * init shows the waiting view and starts a one-shot Timer. onNotifyStatus and the timer each turn
 * a status into a Message through sendResult. The Handler delivers that Message on the thread that
 * created it, where processMessage hides the waiting view, marks a result as received, and
 * finishes on STATUS_FAILED. Back presses are ignored while the waiting view is visible.
 */
package com.pelneren.apkrun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.su2.apkRun.lib.RunAppActivity;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.ui.Wheel;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 该类的作用是监听apk的开机状态，如果apk在10秒内没有返回运行状态，则提示开启失败并关闭
 * 
 * 
 * 
 */
public class RunningApkActivity extends RunAppActivity {
    
    /**
     * Ten seconds in milliseconds (10 * 1000 = 10000), after which the timer reports failure.
     */
    private final long TIME = 10 * 1000;
    
    private String id;
    
    private String packageName;
    
    private Intent intent;
    
    Handler handler;
    
    View waiting;
    
    Wheel wheel;
    
    /**
     * Set by processMessage for every handled message, including the timer's own failure message;
     * the timer sends failure only while this is still false.
     */
    boolean hasReceived = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent startInt = getIntent();
        if (startInt != null) {
            intent = startInt.getParcelableExtra("run-app-act-arg");
        }
        super.onCreate(savedInstanceState);
        init();
    }
    
    private void init(){
        setContentView(R.layout.running_apk_layout);
        
        // Created in init, which runs from onCreate, so messages posted from the Timer thread are
        // processed on this activity's thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                processMessage(msg);
            }
        };
        waiting = findViewById(R.id.running_apk_waiting);
        wheel = (Wheel) findViewById(R.id.running_apk_wheel);
        wheel.setTip(R.string.tip_open_app);
        
        // Prefers the base class's argument intent and falls back to the run-app-act-arg extra
        // read in onCreate; when neither exists the activity finishes, and the return skips the
        // timer.
        Intent in = getActivityArg();
        if (in == null) {
            if (intent == null) {
                finish();
                return;
            } else {
                in = intent;
            }
        }

        id = in.getStringExtra(ApkRunnerConstants.KEY_ID);
        
        packageName = in.getStringExtra(ApkRunnerConstants.KEY_PACKAGE_NAME);
        
        showWheel(true);
        startCount();
        
    }
    
    /**
     * 秒表开始计时，当10秒跑完，则判定是失败
     */
    private void startCount(){
        // Fires once after TIME on the Timer's own thread; it reaches the UI only through the
        // handler and does not touch views directly.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                if(!hasReceived){
                    hasReceived = false;
                    sendResult(ApkRunnerConstants.STATUS_FAILED);
                }
            }
        }, TIME);
    }
    
    /**
     * 发送结果
     * @param status
     */
    private void sendResult(int status){
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt(ApkRunnerConstants.KEY_STATUS, status);
        msg.setData(bundle);
        msg.what = ApkRunnerConstants.MESSAGE_WHAT_RUNNING_APK;
        
        handler.sendMessage(msg);
    }
    
    /**
     * 处理 runner 的 返回 Message
     */
    private void processMessage(Message msg){
        hasReceived = true;
        if (msg != null) {
            showWheel(false);
            
            Bundle bundle = msg.getData();
            // A Bundle without KEY_STATUS yields 0, which equals STATUS_OK; STATUS_OK and
            // STATUS_EXIT only hide the waiting view and leave the activity open.
            int status = bundle.getInt(ApkRunnerConstants.KEY_STATUS);
            if(status == ApkRunnerConstants.STATUS_FAILED){
                Toast.makeText(this, R.string.tip_open_fail, Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
    
    
    @Override
    public void onBackPressed() {
        if(wheelIsVisible()){
            
        }else{
            super.onBackPressed();
        }
    };
    
    private void showWheel(boolean visible){
        waiting.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    
    private boolean wheelIsVisible(){
        return waiting.getVisibility() == View.VISIBLE;
    }
    
    /**
     * @param status 运行apk结果返回
     * status =1 apk组件运行， 2 运行失败， 3 退出
     */
    @Override
    protected void onNotifyStatus(int status){
        // Maps the runner's codes to constants: 2 becomes STATUS_FAILED, 1 becomes STATUS_OK plus
        // a running broadcast, and 3 becomes STATUS_EXIT plus an exit broadcast; any other code is
        // sent as STATUS_OK with no broadcast.
        int sendResult = ApkRunnerConstants.STATUS_OK;
        if(status == 2){
            sendResult = ApkRunnerConstants.STATUS_FAILED;
        }else if(status == 1) {
            sendResult = ApkRunnerConstants.STATUS_OK;
            Broadcaster.sendPluginRunning(id, packageName);
        }else if(status == 3){
            sendResult = ApkRunnerConstants.STATUS_EXIT;
            Broadcaster.sendPluginExit(id, packageName);
        }
        sendResult(sendResult);
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to MobclickAgent, paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    };
}
