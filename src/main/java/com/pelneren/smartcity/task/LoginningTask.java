/*
 * Runs the login, with or without a single sign-on ticket, and applies its result. onExecute
 * starts a LoginningExecuter with the flag, user, ticket and this task, then returns null. When
 * the result is LoginData, onFinish stores it in ClientManager, merges it into the saved user,
 * broadcasts the login and clears CloudManager's backup cache. It then posts a WHAT_LOGINNING
 * message with status 0, or 1 when the result is null, and queues the follow-up work. onFail posts
 * the error code as the status with the same what.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.data.LoginData;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.executer.LoginningExecuter;
import com.pelneren.smartcity.task.executer.UpdatingSMSNumbersExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

/**
 * Login process
 * 
 */
public class LoginningTask extends Task {

	private static final String TAG = "LoginningTask";
	boolean withSSO;
	User user;
	String ticket;

	public LoginningTask(boolean withSSO, User user, String ticket,
			Handler handler) {
		super(handler);
		this.withSSO = withSSO;
		this.user = user;
		this.ticket = ticket;
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onFail(int error) {
		Message message =Message.obtain();
		Bundle bundle=new Bundle();
		bundle.putInt("status", error);
		message.setData(bundle);
		message.what =CityHandler.WHAT_LOGINNING;
		handler.sendMessage(message);
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFinish(Object result) {
		MyLogger.logD("current time","longin finish " + System.currentTimeMillis());
		
			Message message =Message.obtain();
			Bundle bundle=new Bundle();
			LoginData data=null;
			if(result==null){
				bundle.putInt("status", 1);
			}else{
				data=(LoginData)result;
				ClientManager.getInstance().setLoginData(data);
				changeUserAfterLogin(data);
				
				Broadcaster.sendLoginned();
				bundle.putInt("status", 0);
				CloudManager.getInstance().clearBackUpCache();
			}	
			
			// The UI message is sent before the follow-up tasks are queued. With a null result,
			// data stays null and processDataAfterLogin does nothing.
			message.setData(bundle);
			message.what =CityHandler.WHAT_LOGINNING;
			handler.sendMessage(message);
			processDataAfterLogin(data);
			if(taskListener!=null){
				taskListener.onTaskFinish(this, null);
			
			}	
			MyLogger.logD("current time","longin data processed " + System.currentTimeMillis());
	}

	/**
	 * change user information after login
	 * 
	 * @param data
	 */
	private void changeUserAfterLogin(LoginData data) {
		if(data!=null){

			MyLogger.logD("current time","login finish change user start " + System.currentTimeMillis());
			// The stored user with the same ID is preferred. It takes the password, auto-login and
			// save-password choices from the login request, then replaces the field, so its other
			// stored fields are kept. When no stored user exists, the user passed in is used as
			// is.
			User realUser=ClientManager.getInstance().getUserByID(user.getID());
			if(realUser!=null){
				realUser.setPassword(user.getPassword());
				realUser.setLoginAuto(user.longinIsAuto());
				realUser.setPasswordSavable(user.passwordIsSaved());
				user=realUser;
			}
			// City and SID come from the server's login data, and the login time is the current
			// clock in milliseconds.
			user.setCity(data.getCity());
			user.setSID(data.getSID());
			user.setRecentLoginTime(System.currentTimeMillis());
			ClientManager.getInstance().changeUser(user);

			MyLogger.logD("current time","login finish change user end " + System.currentTimeMillis());
		}
	}

	/**
	 * Processed data after login
	 * 
	 * @param data
	 */
	private void processDataAfterLogin(LoginData data) {
		if (data != null) {
			MyLogger.logD("current time ","processed data after login start " + System.currentTimeMillis());
			// With a known city, two GetSkinTask instances are queued: one for the city's code and
			// one for the fixed code below. Without a city, only the fixed one is queued.
			if (data.getCity() != null) {
				GetSkinTask getSkinTask = new GetSkinTask(data.getCity()
						.getCode(), handler);
				TaskManager.getInstance().addTask(getSkinTask);
			} else {
				MyLogger.logI(TAG, "The city  is null....");
			}
			// always fetch the skin for region code 330000 as well
			GetSkinTask getSkinTask = new GetSkinTask("330000", handler);
			TaskManager.getInstance().addTask(getSkinTask);
			// The unpack task is obtained through getInstance rather than built here, then added
			// to the TaskManager.
			UnpackDefaultCityPackTask task=UnpackDefaultCityPackTask.getInstance();
			TaskManager.getInstance().addTask(task);
			// The SMS numbers update runs on its own executer, started directly rather than
			// through the TaskManager.
			new UpdatingSMSNumbersExecuter(data.getSMSNumbers()).start();
			MyLogger.logD("current time ","processed data after login finish " + System.currentTimeMillis());
		}

	}

	@Override
	protected Object onExecute() {
		MyLogger.logD("current time","longin start " + System.currentTimeMillis());
		LoginningExecuter loginningExecuter = new LoginningExecuter(withSSO,
				user, ticket, this);
		loginningExecuter.start();
		return null;
	}

	@Override
	protected void onPause(boolean onlyUIPaused) {
		
	}

	@Override
	protected void onProgress(int current) {
		
	}

}
