/*
 * Refreshes the city's fixed RSS feeds from the server page by page, posting the locally known
 * user feeds before and after. onExecute posts the local list and requests the first config page.
 * Each onFinish adds its page to rsses and follows the pool's next URL. Once paging stops, the
 * collected feeds are stored and the user feeds are posted again. Storing and posting both require
 * the current city's code to equal that of the city captured when the task was created.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.executer.GettingRssesConfigExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;

import org.apache.http.Header;

public class GettingChiefRSSesTask extends Task
{

	/**
	 * Collects feeds from every page; updateFixRSSes receives this list only after the last page.
	 */
	ArrayList<RSS> rsses = new ArrayList<RSS>();
	boolean isContinuing;
	boolean isNext;
	City city = ClientManager.getInstance().getCity();
	/**
	 * Counts sendRSSes calls, so an empty local list at start can be skipped while later calls are
	 * still reported.
	 */
	int sendingCount;

	public GettingChiefRSSesTask(Handler hanlder)
	{
		super(hanlder);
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
		MyLogger.logD("current time", "get fix rsses start " + System.currentTimeMillis());
		ArrayList<RSS> temp = RSSManager.getInstance().getUserRSSes();
		sendRSSes(temp);
		getConfig(false, RequestHelper.GET_RSS_CONFIG);
		return null;
	}

	private void getConfig(boolean isNext, String url)
	{
		if (url != null)
		{
			this.isNext = isNext;
			Header[] headers = { RequestHelper.getAuthorizationHeader() };
			GettingRssesConfigExecuter executer = new GettingRssesConfigExecuter(url, headers, this);
			executer.start();
		}
	}

	@Override
	protected void onProgress(int progress)
	{

	}

	@Override
	protected void onFinish(Object data)
	{
		// A null or empty pool ends paging immediately.
		if (data == null || ((DataPool) data).getSize() <= 0)
		{
			isContinuing = false;
		}
		else
		{
			DataPool pool = (DataPool) data;
			ArrayList<RSS> tempRsses = pool.getList();
			rsses.addAll(tempRsses);
			String nextUrl = pool.getNext();
			MyLogger.logD("GettingChiefRSSesTask", "next url = " + nextUrl);
			MyLogger.logD("GettingChiefRSSesTask", "list size = " + tempRsses.size());
			if (!TextUtils.isEmpty(nextUrl))
			{
				getConfig(true, nextUrl);
				isContinuing = true;
			}
			else
			{
				isContinuing = false;
			}
		}

		if (!isContinuing)
		{
			City tempCity = ClientManager.getInstance().getCity();
			String code = null;
			String tempCode = null;
			if (city != null)
				code = city.getCode();
			if (tempCity != null)
				tempCode = tempCity.getCode();
			// If the city has changed since creation, the stored fixed feeds are left untouched.
			if (code != null && code.equals(tempCode))
				RSSManager.getInstance().updateFixRSSes(rsses);
			ArrayList<RSS> temp = RSSManager.getInstance().getUserRSSes();
			sendRSSes(temp);
			if (taskListener != null)
				taskListener.onTaskFinish(this, null);
			MyLogger.logD("current time", "get fix rsses finish " + System.currentTimeMillis());
		}
	}

	@Override
	protected void onFail(int reason)
	{
		ArrayList<RSS> temp = RSSManager.getInstance().getUserRSSes();
		sendRSSes(temp);
		if (taskListener != null)
			taskListener.onTaskFinish(this, null);
	}

	private void sendRSSes(ArrayList<RSS> rsses)
	{
		sendingCount++;
		boolean result;
		if (rsses != null && rsses.size() > 0)
			result = true;
		else
			result = false;
		// Posting needs either a non-empty list or a call after the first. For example, an empty
		// local list at start posts nothing, while an empty final list posts status 2. This
		// unbraced if controls the whole handler block below it.
		if( sendingCount > 1 || result)
		if (handler != null)
		{
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("status", result ? 0 : 2);
			bundle.putSerializable("data", rsses);
			msg.setData(bundle);
			msg.what = CityHandler.WHAT_GETTING_RSSES;

			City tempCity = ClientManager.getInstance().getCity();
			String code = null;
			String tempCode = null;
			if (city != null)
				code = city.getCode();
			if (tempCity != null)
				tempCode = tempCity.getCode();
			if (code != null && code.equals(tempCode))
				handler.sendMessage(msg);
		}
	}
}
