/*
 * Downloads the flat city list. onExecute starts a GettingCityListExecuter with this task, and
 * onFinish or onFail turns the outcome into a WHAT_GETTING_CITIES message before telling the task
 * listener it finished. A successful list is also stored through ClientManager.updateCities.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.GettingCityListExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;

public class GettingCityListTask extends Task
{

	public GettingCityListTask(Handler handler)
	{
		super(handler);

	}

	@Override
	protected void onPause(boolean isPause)
	{

	}

	@Override
	protected void onFail(int code)
	{

		if (handler != null)
		{
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			// The failure code is passed through as the status.
			bundle.putInt("status", code);
			msg.setData(bundle);
			msg.what = CityHandler.WHAT_GETTING_CITIES;
			handler.sendMessage(msg);

		}

		if (taskListener != null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onDestroy()
	{
	}

	@Override
	protected void onProgress(int progress)
	{
	}

	@Override
	protected void onFinish(Object data)
	{
		if (handler != null)
		{
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			// Any non-null data counts as success with status 0; null gives status 2.
			if (data != null)
			{
				bundle.putInt("status", 0);
				ArrayList<City> citise = (ArrayList<City>) data;
				bundle.putParcelableArrayList("data", citise);
				MyLogger.logD("finish", "citise size " + citise.size());

				// Cities are stored only while a handler is set, because this call sits inside the
				// handler check.
				ClientManager.getInstance().updateCities(citise);
			}
			else
			{
				bundle.putInt("status", 2);
			}
			msg.setData(bundle);
			msg.what = CityHandler.WHAT_GETTING_CITIES;
			handler.sendMessage(msg);
		}
		if (taskListener != null)
		{
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected Object onExecute()
	{

		String url = RequestHelper.GET_CITY_LIST;	
		GettingCityListExecuter executer = new GettingCityListExecuter(url, this);
		executer.start();
		return null;
	}
}
