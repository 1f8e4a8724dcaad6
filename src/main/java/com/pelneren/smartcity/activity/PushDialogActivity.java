/*
 * Shows a pushed item to the user as a dialog, chosen by the intent's integer extra "ID": 0 shows
 * the foreground notice, 1 the first pushed plugin and 2 the first pushed RSS feed, all read from
 * the ClientManager singleton in onCreate. For plugins and feeds, a Timer thread counts down from
 * 30 once a second and sends WHAT_COUNT_REFLASH through handler. process redraws the count and
 * opens the item by itself once the count goes below zero. The run and cancel buttons end the
 * countdown early, and each shown, run or cancelled item is recorded by starting an
 * AddingUserActionExecuter with its own action code.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Notice;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.RunningPluginTask;
import com.pelneren.smartcity.task.UpdatingUserPluginConfigTask;
import com.pelneren.smartcity.task.UpdatingUserRssConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.task.TaskManager;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PushDialogActivity extends CityActivity  implements View.OnClickListener{
	public final static int COUNTDOWN=0;
	public final static int RUN=0;
	/**
	 * Mode set in inintData (0 notice, 1 plugin, 2 RSS); process, onClick and runApp branch on it.
	 * It stays 0 when the ID matches none of the three.
	 */
	int type;
	/**
	 * Seconds left; it is decremented on the timer thread and read on the UI thread in process.
	 */
	int curTime=30;
	TextView title;
	TextView tip;
	TextView appName;
	TextView time;
	LinearLayout  buttons;
	Button run;
	Button cancle;	
	Timer timer;
	TimerTask task;
	/**
	 * Set by the cancel button so that a tick already scheduled on the timer thread returns
	 * without sending another message.
	 */
	boolean isCancelled;
	Notice foreNotice;
	ArrayList<Plugin> pushPlugins;
	ArrayList<RSS> pushRsses;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_dialog);
		title=(TextView)findViewById(R.id.push_dialog_title);
		tip=(TextView)findViewById(R.id.push_dialog_tip);
		appName=(TextView)findViewById(R.id.push_dialog_app_name);
		time=(TextView)findViewById(R.id.push_dialog_time);
		buttons=(LinearLayout)findViewById(R.id.push_dialog_buttons);
		run=(Button)findViewById(R.id.push_dialog_ok_button);
		cancle=(Button)findViewById(R.id.push_dialog_cancel_button);
		run.setOnClickListener(this);
		cancle.setOnClickListener(this);
		pushPlugins=ClientManager.getInstance().getPushPlugins();
		pushRsses=ClientManager.getInstance().getPushRsses();
		foreNotice=ClientManager.getInstance().getForeNotice();
		// A missing extra defaults to 0, so the notice branch is shown.
		int messageID=getIntent().getIntExtra("ID", 0);
		MyLogger.logI("PushDialogActivity", "messageID "+messageID);
		inintData(messageID);				
	}
	// messageID: 0 = notice, 1 = pushed plugin, 2 = pushed RSS
	private void inintData(int messageID)
	{
		if(messageID==0)
		{
			title.setText(R.string.title_notice);
			tip.setText(foreNotice.getContent());		
			appName.setText(null);
			// A notice has no countdown or cancel button and starts no timer, so it stays open
			// until run is pressed.
			time.setVisibility(View.INVISIBLE);
			run.setText(R.string.button_ok);
			cancle.setVisibility(View.GONE);
			type=0;
			// Null content becomes an empty string because calling replaceAll on null would throw;
			// commas in the recorded text are replaced with "*".
			String ok=foreNotice.getContent();
			if(ok==null)ok="";
			new AddingUserActionExecuter(UserAction.getAction(
					12, 0,
					foreNotice.getID(), null,"FORE",
					"OK",ok.replaceAll(",", "*"), null)).start();	
		}
		else if(messageID==1)
		{
			title.setText(R.string.title_push_plugin);
			tip.setText(ClientManager.getInstance().getClientName()+getString(R.string.tip_auto_run));
			appName.setText(pushPlugins.get(0).getName());
			appName.setVisibility(View.VISIBLE);			
			time.setText(getString(R.string.tip_countdown)+":"+curTime);
			time.setVisibility(View.VISIBLE);
			type=1;			
			startCount();
			new AddingUserActionExecuter(UserAction.getAction(
					13, 0,
					pushPlugins.get(0).getID(), pushPlugins.get(0).getName(),"FORE",
					null,null, null)).start();	
				
		}
		else if(messageID==2)
		{
			title.setText(R.string.title_push_rss);
			tip.setText(ClientManager.getInstance().getClientName()+getString(R.string.tip_auto_open));
			appName.setText(pushRsses.get(0).getName());
			appName.setVisibility(View.VISIBLE);			
			time.setText(getString(R.string.tip_countdown)+":"+curTime);
			time.setVisibility(View.VISIBLE);
			type=2;
			new AddingUserActionExecuter(UserAction.getAction(
					14, 0,
					pushRsses.get(0).getID(), pushRsses.get(0).getName(),"FORE",
					null,null, null)).start();	
			// The pushed feed is stored through RSSManager before the countdown starts.
			RSSManager.getInstance().InsertOrUpdateRSS(pushRsses);
			startCount();			
		}
	}
	/**
	 * Ticks start after 1 s and repeat every second. From 30, the thirtieth tick shows 0, and the
	 * thirty-first sets curTime to -1, which process takes as the signal to open the item about 31
	 * s after start. The tick after that finds curTime below zero and cancels the timer.
	 */
	private void startCount()
	{
		timer=new Timer();
		task=new TimerTask() {			
			@Override
			public void run() {
				if(isCancelled)return;
				if(curTime<0)
				{
					timer.cancel();
					return ;
				}						
				curTime--;
				// countdown tick
				handler.sendEmptyMessage(CityHandler.WHAT_COUNT_REFLASH);
			}
		};
		
		timer.schedule(task, 1000,1000);
	}
	
	@Override
	public void process(Message msg) {
		int status=msg.getData().getInt("status");
		if(msg.what==CityHandler.WHAT_COUNT_REFLASH)
		{
			// A count of 0 or more is only displayed; a negative count, set by the last tick,
			// opens the plugin or feed through runApp.
			if(curTime>=0)					
				time.setText(getString(R.string.tip_countdown)+":"+curTime);
			else
			{
				if(type==1)
				{
					runApp(pushPlugins);
				}
				else if(type==2)
				{
					runApp(pushRsses);					
				}
				else if(msg.what==CityHandler.WHAT_RUNNING_PLUGIN&&status!=0)
				{
					showToast(this, true, R.string.tip_open_fail);
				}
			}				
		}
		
	}

	@Override
	public void onClick(View v) {
		// Stopping the timer first keeps the countdown from opening the item after the user has
		// already chosen.
		if(timer!=null)
			timer.cancel();
		if(v==run)
		{
			// For a notice, run records action 15 with the content (commas turned to "*") and
			// closes the dialog.
			if(type==0)
			{
				String ok=foreNotice.getContent();
				if(ok==null)ok="";
				new AddingUserActionExecuter(UserAction.getAction(
						15, 0,
						foreNotice.getID(), null,"FORE",
						"OK",ok.replaceAll(",", "*"), null)).start();	
				finish();
			}
			else if(type==1)
			{
				runApp(pushPlugins);
			}	
			else if(type==2)
			{
				runApp(pushRsses);
			}
		}else if(v==cancle)
		{
			if(type==1)
			{
				new AddingUserActionExecuter(UserAction.getAction(
						16, 0,
						pushPlugins.get(0).getID(), pushPlugins.get(0).getName(),"FORE",
						"CANCEL",null, null)).start();	
			}
			else if(type==2)
			{
				new AddingUserActionExecuter(UserAction.getAction(
						17, 0,
						pushRsses.get(0).getID(), pushRsses.get(0).getName(),"FORE",
						"CANCEL",null, null)).start();	
			
			}
			onBackPressed();
			isCancelled=true;
			finish();
		}
	}
	
	/**
	 * With an empty body the back key does nothing, so the dialog closes only through its buttons,
	 * the countdown or runApp.
	 */
	@Override
	public void onBackPressed() {

	}
	
	/**
	 * Only the first element of pushPlugins or pushRsses is used, selected by type; the argument
	 * is not read. Every path ends in finish, either at the end or right after the downloading
	 * toast.
	 */
	private <T> void runApp(ArrayList<T> plugins)
	{	
		if(type==1)
		{
			if(pushPlugins!=null)
			{
				Plugin pushPlugin=pushPlugins.get(0);
				// The plugin is added to the user's configuration with "ADD" and recorded as
				// actions 10 and 16 before the code decides whether it can run.
				TaskManager.getInstance().addTask(
							new UpdatingUserPluginConfigTask(handler,
									pushPlugin,
									"ADD",true));
				new AddingUserActionExecuter(UserAction.getAction(
						10, 0,
						pushPlugin.getID(),pushPlugin.getName(),null,
						null,null, null)).start();	
					new AddingUserActionExecuter(UserAction.getAction(
						16, 0,
						pushPlugin.getID(), pushPlugin.getName(),"FORE",
						"OK",null, null)).start();	
					
				// plugin not yet downloaded
				if(pushPlugin.getType()==0 &&pushPlugin.getStatus()!=8)
				{
					// A plugin of type 0 whose status is not 8 only gets a toast saying it is
					// downloading; otherwise a RunningPluginTask runs it and reports through
					// handler.
					Toast.makeText(this, pushPlugin.getName()+getString(R.string.tip_plugin_downloading), Toast.LENGTH_SHORT).show();;
					finish();
					return ;
				}
				else
				{
					TaskManager.getInstance().addTask(
							new RunningPluginTask(this, pushPlugins.get(0), handler));
				}			
			}
		}
		else if(type==2)
		{
			if(pushRsses!=null)
			{
				RSS pushRss=pushRsses.get(0);
				// A feed is added with "ADD", recorded as actions 8 and 17, then opened in
				// RssItemListActivity with the feed passed as the "data" extra.
				TaskManager.getInstance().addTask(
						new UpdatingUserRssConfigTask(
								handler,
								pushRsses.get(0),
								"ADD"));	
				new AddingUserActionExecuter(UserAction.getAction(
						8, 0,
						pushRss.getID(), pushRss.getName(),null,
						null,null, null)).start();	
				new AddingUserActionExecuter(UserAction.getAction(
						17, 0,
						pushRss.getID(), pushRss.getName(),"FORE",
						"OK",null, null)).start();	
			
				Intent intent = new Intent();
				intent.setClass(PushDialogActivity.this,
						RssItemListActivity.class);
				intent.putExtra("data",pushRsses.get(0));
				startActivity(intent);
			}						
		}
		finish();
	
	}
	@Override
	protected void onDestroy() {
		// Cancelling here stops ticks from reaching handler after the activity is gone.
		if(timer!=null)
			timer.cancel();
		super.onDestroy(); 
		MyLogger.logI("PushDialogActivity", "onDestroy");
	}

	
}
