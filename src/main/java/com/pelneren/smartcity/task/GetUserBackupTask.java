/*
 * Fetches the user's backup list with an authorized request. onExecute starts a
 * GetUserBackupExecute, and onFinish or onFail turns the outcome into a WHAT_GET_USER_BACKUP
 * message for the handler, then tells the task listener the task is done. Status 0 carries the
 * backups under "data"; any other status marks failure.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.Backup;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.GetUserBackupExecute;
import com.pelneren.task.Task;

import java.util.ArrayList;

import org.apache.http.Header;

public class GetUserBackupTask extends Task
{
	public GetUserBackupTask(Handler handler)
	{
		super(handler);
	}

	@Override
	protected void onPause(boolean isPause)
	{
	}

	@Override
	protected void onDestroy()
	{
	}

	@Override
	protected Object onExecute()
	{
		// The request carries a single authorization header. The executer is given this task as
		// its callback target, while onExecute itself returns null.
		Header[] headers = { RequestHelper.getAuthorizationHeader() };
		String url = RequestHelper.GET_USER_BACKUP;
		GetUserBackupExecute executer = new GetUserBackupExecute(url, headers, this);
		executer.start();
		return null;
	}

	@Override
	protected void onProgress(int idx)
	{

	}

	@Override
	protected void onFinish(Object data)
	{
		if (handler != null)
		{
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			ResultData result = (ResultData) data;
			// A null result or any non-zero code is reported as status 2, with no data.
			if (result != null && result.getCode() == 0)
			{
				bundle.putInt("status", 0);
				ArrayList<Backup> backups = (ArrayList<Backup>) result.getResult(); 
				bundle.putParcelableArrayList("data", backups);
			}
			else
			{
				bundle.putInt("status", 2);
			}
			msg.setData(bundle);
			msg.what = CityHandler.WHAT_GET_USER_BACKUP;
			handler.sendMessage(msg);
		}
		if (taskListener != null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int reason)
	{
		Message msg = Message.obtain();
		Bundle bundle = new Bundle();
		// The failure reason is forwarded unchanged as the status value.
		bundle.putInt("status", reason);
		msg.setData(bundle);
		msg.what = CityHandler.WHAT_GET_USER_BACKUP;
		handler.sendMessage(msg);

		if (taskListener != null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

}
