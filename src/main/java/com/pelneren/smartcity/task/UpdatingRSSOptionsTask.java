/*
 * Sends changed RSS options through an executer and reports the outcome to the handler under
 * WHAT_UPDATINT_RSS_OPTION. After a reported outcome, the task listener is also notified.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.UpdatingRSSOptionsExecuter;
import com.pelneren.task.Task;

public class UpdatingRSSOptionsTask extends Task {
	RSSOptions option;

	public UpdatingRSSOptionsTask(RSSOptions option,Handler handle) {
		super(handle);
		this.option = option;
	}

	@Override
	protected void onDestroy() {
	}

	@Override
	protected Object onExecute() {
		// A null option starts no executer, so this method returns without messaging the handler
		// or the listener.
		if (this.option != null) {
			UpdatingRSSOptionsExecuter e = new UpdatingRSSOptionsExecuter(this.option, this);
			e.start();
			return null;
		} else {
			return null;
		}
	}

	@Override
	protected void onFail(int code) {
		Message msg=Message.obtain();
		Bundle b=new Bundle();
		b.putInt("status", code);
		msg.setData(b);
		// Failure and result messages share one what, so the handler tells them apart by the
		// status and data keys.
		msg.what=CityHandler.WHAT_UPDATINT_RSS_OPTION;
		handler.sendMessage(msg);
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}		
	}

	@Override
	protected void onFinish(Object result) {
		Message msg=Message.obtain();
		Bundle b=new Bundle();
		// With a non-null result, data is true on success and status is 2 on failure. With a
		// null result, the bundle is sent empty.
		if(result!=null){

			// The result must be a Boolean, or this cast throws.
			boolean isUpdateSuccess = ((Boolean)result).booleanValue();
			if (isUpdateSuccess) {
				b.putBoolean("data",isUpdateSuccess);
			} else {
				b.putInt("status",2);
			}
		}
		msg.setData(b);
		msg.what=CityHandler.WHAT_UPDATINT_RSS_OPTION;
		handler.sendMessage(msg);
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean pausing) {

	}

	@Override
	protected void onProgress(int trans) {

	}

}
