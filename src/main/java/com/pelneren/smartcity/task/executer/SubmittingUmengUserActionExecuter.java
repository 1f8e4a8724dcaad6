/*
 * Sends one named user-action event with its parameter map to Umeng analytics through
 * MobclickAgent.onEvent. It then calls onExecuterFinish with 1, or onExecuterFail with 1 if
 * anything in the try throws.
 */
package com.pelneren.smartcity.task.executer;

import android.content.Context;

import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.util.MyLogger;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SubmittingUmengUserActionExecuter extends Executer {
    String action;
    Context context;
    /**
     * These event attributes are passed to onEvent unchanged.
     */
    HashMap<String, String> parms;

    public SubmittingUmengUserActionExecuter(Context context2, HashMap<String, String> parms2, String action2, ExecuterListener executerListener) {
        super(executerListener);
        this.context = context2;
        this.parms = parms2;
        this.action = action2;
    }

    public void run() {
        try {
            MobclickAgent.onEvent(this.context, this.action, this.parms);
            MyLogger.logD("umeng", " send action ===== " + this.action);
            // The listener is called without a null check, unlike the other executers here.
            this.executerListener.onExecuterFinish(1);
        } catch (Exception e) {
            this.executerListener.onExecuterFail(1);
        }
    }
}
