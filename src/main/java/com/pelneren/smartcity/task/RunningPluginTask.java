/*
 * Launches a plugin for the current user through PluginManager. If the plugin is authorizable and
 * the user has type 1, it instead shows a prompt to register. On the launch path it also starts a
 * usage-log executer and sends an "OPEN_PLUGIN" analytics log with the plugin name. For type 1
 * plugins it also reports a user action carrying the plugin URL and the local IP. onExecute does
 * its work directly and ends with finish(success). onFinish then posts WHAT_RUNNING_PLUGIN with
 * the status and whether the register prompt was shown.
 */
package com.pelneren.smartcity.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.io.Protocolion;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.task.executer.UpdatingUserPluginLogExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;
import com.pelneren.util.SystemHelper;

import java.util.HashMap;

public class RunningPluginTask extends Task {
	private static final String TAG = "RunningPluginTask";
	Context context;
	Plugin plugin;
	String action;
	/**
	 * Set by onExecute and read by onFinish, where it is sent under "progress". True means the
	 * register prompt was chosen instead of launching the plugin.
	 */
	boolean isTipRegister;

	/**
	 * Leaves action null, so the plugin is started with no parameters.
	 */
	public RunningPluginTask(Context context, Plugin plugin, Handler handler) {
		super(handler);
		this.context = context;
		this.plugin = plugin;
	}
	public RunningPluginTask(Context context, Plugin plugin, String action, Handler handler) {
		super(handler);
		this.context = context;
		this.plugin = plugin;
		this.action = action;
	}

	@Override
	protected void onPause(boolean isPaused) {
		
	}

	@Override
	protected void onProgress(int progress) {
		
	}

	@Override
	protected void onDestroy() {
		
	}

	@Override
	protected void onFinish(Object result) {
		
		// Without a handler no message is sent, but taskListener is still notified below.
		if (handler != null) {
			// onExecute finishes with the run's result, a Boolean.
			boolean success = (Boolean) result;
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("status", success ? 0 : 1);
			bundle.putBoolean("progress", isTipRegister);
			message.setData(bundle);
			message.what = CityHandler.WHAT_RUNNING_PLUGIN;
			handler.sendMessage(message);
		}
		
		if(taskListener != null){
			
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onFail(int code) {
		
	}

	@Override
	protected Object onExecute() {

		User user = ClientManager.getInstance().getUser();
		boolean success = false;

		// If the plugin, context or user is missing, nothing runs and finish(false) still reports
		// failure.
		if (plugin != null && context != null && user != null) {

			if (plugin.isAuthorizable() && user.getType() == 1) {
				// The dialog is shown only when the context is a CityActivity, yet isTipRegister
				// is set to true either way.
				if(context instanceof CityActivity){
					((CityActivity)context).showRemindingRegisterDialog(
							context.getString(R.string.tip_regester), null,true);
				}
				isTipRegister = true;

			} else {
				isTipRegister = false;
				MyLogger.logI(TAG, "the plugin's action is" + action);
				HashMap<String, String> parmsMap = null;
				if (!TextUtils.isEmpty(action)) {
					// The action string is parsed by Protocolion.unbuild into launch parameters. A
					// null or empty action leaves the map null.
					parmsMap = Protocolion.unbuild(action).getParameters();

				}
				MyLogger.logI(TAG, "the plugin's ID is" + plugin.getID());
				// 启动插件。
				success = PluginManager.getInstance().runPlugin(context, plugin.getID(),parmsMap);

				// 记录使用时间和次数。
				final UpdatingUserPluginLogExecuter executer = new UpdatingUserPluginLogExecuter(
						plugin);
				// The usage log, the analytics log and the user action are all started whatever
				// runPlugin returned.
				executer.start();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", plugin.getName());
				ClientManager.getInstance().sendUMengLog(context,
						"OPEN_PLUGIN", map);
				// 外部插件：上报用户行为。
				if(plugin.getType()==1){
			    	String localIp=SystemHelper.getLocalIPAddress();
			    	MyLogger.logD(TAG, "local IP = "+localIp);
					AddingUserActionExecuter addingUserActionExecuter=new AddingUserActionExecuter(
							UserAction.getAction(28, 0L, plugin.getUrl(), null, null, null, null, localIp));
					addingUserActionExecuter.start();
			    }
			}
		}
		// onFinish reports the result and notifies taskListener.
		finish(success);
		return null;
	}

}
