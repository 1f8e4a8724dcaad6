/*
 * Downloads the hierarchical city tree, stores it with ClientManager.updateCityTree, and reports
 * the result under the same WHAT_GETTING_CITIES code the flat list request uses. onExecute only
 * starts a GettingCityTreeExecuter with this task. onFinish and onFail post the status to the
 * handler and notify the task listener.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.GettingCityTreeExecuter;
import com.pelneren.task.Task;

import java.util.ArrayList;

public class GettingCityTreeTask extends Task
{

	public GettingCityTreeTask(Handler handler)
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

	/**
	 * Prints each city name depth-first to standard output, recursing into a city's child list
	 * whenever that list is not empty.
	 */
	public void printOut(ArrayList<City> res)
	{
		for (City city : res)
		{
			System.out.println(city.getName());
			if (city.getList().size() != 0)
			{
				printOut(city.getList());
			}
		}
	}

	@Override
	protected void onFinish(Object data)
	{
		if (handler != null)
		{
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			// Any non-null data is treated as a city list with status 0; null gives status 2.
			if (data != null)
			{
				bundle.putInt("status", 0);
				ArrayList<City> cities = (ArrayList<City>) data;
				bundle.putParcelableArrayList("data", cities);
				// The tree is stored only while a handler is set, since this update sits inside
				// that check.
				ClientManager.getInstance().updateCityTree(cities);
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

		String url = RequestHelper.GET_CITY_TREE;
		GettingCityTreeExecuter executer = new GettingCityTreeExecuter(url, this);
		executer.start();
		return null;
	}
}
