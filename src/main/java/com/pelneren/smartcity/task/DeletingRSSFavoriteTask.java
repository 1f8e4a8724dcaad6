/*
 * Removes one favorite RSS item through DeletingRSSFavoriteExecuter. The outcome is posted as a
 * WHAT_DELETTING_RSS_FAVORITE message, and then the task listener is notified.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.DeletingRSSFavoriteExecuter;
import com.pelneren.task.Task;

public class DeletingRSSFavoriteTask extends Task{
	
	/**
	 * The favorite to delete; it is passed unchanged to the executer.
	 */
	RSSItem item;
	public DeletingRSSFavoriteTask(RSSItem item,Handler handle){
		super(handle);
		this.item=item;
	}

	@Override
	protected Object onExecute() {
		DeletingRSSFavoriteExecuter executer=new DeletingRSSFavoriteExecuter(item,this);
		executer.start();
		return null;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onPause(boolean pause) {
		
	}

	@Override
	protected void onProgress(int percent) {
		
	}

	@Override
	protected void onFinish(Object result) {
		Message message=Message.obtain();
		Bundle bundle=new Bundle();
				
		// A null result is reported as a failure status.
		if (result!=null) {
			bundle.putInt("status", 0);
			// the result is unboxed to tell whether the deletion was done
			boolean isDelete=((Boolean)result).booleanValue();
			// Only a true result keeps status 0 and adds "data" as true. A false result overwrites
			// the status with 2, so the receiver cannot tell false apart from a null result.
			if (isDelete) {
				bundle.putBoolean("data",isDelete);
			} else {
				bundle.putInt("status", 2);
			}
		} else {
			bundle.putInt("status", 2);
		}
		message.setData(bundle);
		message.what=CityHandler.WHAT_DELETTING_RSS_FAVORITE;
		// The handler is used without a null check, so it must be supplied to the constructor.
		handler.sendMessage(message);
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

	/**
	 * This path also notifies the task listener that the task has ended.
	 */
	@Override
	protected void onFail(int code) {
		Message message=Message.obtain();
		Bundle bundle=new Bundle();
		// The executer's failure code is passed on unchanged as the status.
		bundle.putInt("status", code);
		message.setData(bundle);
		message.what=CityHandler.WHAT_DELETTING_RSS_FAVORITE;
		getHandler().sendMessage(message);
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

}
