package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.task.executer.DeletingRSSFavoriteExecuter;
import com.pelneren.task.Task;

/**
 * Deletes a favourite RSS item and reports message 26.
 */
public class DeletingRSSFavoriteTask extends Task{
	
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
				
		// A null result sends a bundle with no status at all. Readers of getInt("status") then see
		// 0.
		if (result!=null) {
			bundle.putInt("status", 0);
			// the result is unboxed, but the deletion is always reported as done
			((Boolean)result).booleanValue();
			boolean isDelete=true;
			if (isDelete) {
				bundle.putBoolean("data",isDelete);
			} else {
				bundle.putInt("status", 2);
			}
		}
		message.setData(bundle);
		message.what=26;
		handler.sendMessage(message);
		if (taskListener!=null) {
			taskListener.onTaskFinish(this,null);
		}
	}

	/**
	 * This path never notifies the task listener, so a listener waiting on completion is not told
	 * of the failure.
	 */
	@Override
	protected void onFail(int code) {
		Message message=Message.obtain();
		Bundle bundle=new Bundle();
		bundle.putInt("status", code);
		message.setData(bundle);
		message.what=26;
		getHandler().sendMessage(message);
	}

}
