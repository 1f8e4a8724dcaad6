/*
 * Asks the server for a verification code for user_id and reports the answer as a
 * WHAT_GETTING_REGISTER_KEY message. A null result is status 2. Otherwise the result is an
 * Operation whose status is reduced to 0 or 1, and whose text goes under "data". onFail forwards
 * its own status, and both paths then notify taskListener if set.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.Operation;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GettingRegisterKeyExecuter;
import com.pelneren.task.Task;

/**
 * 获取验证码的任务
 */
public class GettingRegisterKeyTask extends Task
{
    
    String user_id;

    public GettingRegisterKeyTask( Handler handler, String user_id)
    {
        super(handler);
        this.user_id = user_id;
        
    }

    @Override
    protected void onPause(boolean isPause)
    {
    }

    @Override
    protected void onFail(int status)
    {
        Message message = Message.obtain();
        Bundle b = new Bundle();
        b.putInt("status", status);
        message.setData(b);
        message.what = CityHandler.WHAT_GETTING_REGISTER_KEY;
        getHandler().sendMessage(message);
        if (taskListener != null)
            taskListener.onTaskFinish(this, null);
    }

    @Override
    protected void onProgress(int progressStatus)
    {
    }

    @Override
    protected void onFinish(Object obj)
    {
        Message message = Message.obtain();
        Bundle b = new Bundle();
        if ( obj==null)
        {

            b.putInt("status", 2);
        }
        else
        {
            Operation op = (Operation) obj;
            // E.g. an Operation status of 0 stays 0, while 3 or -1 becomes 1, so the handler only
            // tells success from any other outcome.
            int status = op.getStatus()==0?0:1;
            
            b.putInt("status", status );
            b.putString("data", op.getText());
        }
        message.setData(b);
        message.what = CityHandler.WHAT_GETTING_REGISTER_KEY;
        handler.sendMessage(message);
        if (taskListener != null)
        {
            taskListener.onTaskFinish(this, null);
        }

    }

    @Override
    protected Object onExecute()
    {
        // user_id is appended unencoded after "&u=".
        String url = RequestHelper.GET_VERIFY_CODE + "&u=" + user_id;
        
        GettingRegisterKeyExecuter regKeyExecuter = new GettingRegisterKeyExecuter(url, this);
        regKeyExecuter.start();
        return null;
    }

    @Override
    protected void onDestroy()
    {
    }

}
