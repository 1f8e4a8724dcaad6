/*
 * Shows a mobile-data reminder screen at launch and uses two flags in the "flowTip" preferences to
 * decide whether to skip it. onCreate sends a report broadcast, records a time stamp and a user
 * action, and creates a home-screen shortcut once. For a push launch it stores the push data,
 * turns the ad switch off and logs opens of notification pushes; a logged-in user then goes
 * straight to MainActivity. Otherwise a set reminder flag forwards to GuiderActivity, and the Yes,
 * No and back handlers rewrite that flag.
 */
package com.pelneren.smartcity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.util.ApplicationHelper;

import java.util.HashMap;

/**
 * class: FlowTipActivity.java
 * 移动网络流量提醒
 * */
public class FlowTipActivity extends CityActivity implements OnClickListener, OnCheckedChangeListener{
	
	/**
	 * Preference key that records whether the home-screen shortcut has already been created.
	 */
	private static final String HAS_SHORT_CUT = "hasShortCut";
	
	/**
	 * Name of the private preferences file that holds both flags.
	 */
	private static final String FLOWTIP = "flowTip";
	
	/**
	 * Preference key for the skip-reminder flag that onClick, onBackPressed and init write.
	 */
	private static final String IS_FLOWTIP_ON = "isFlowTipOn";
	
	CheckBox checkBox;
	Button buttonYes;
	Button buttonNo;
	
	SharedPreferences settings;
	/**
	 * 为true时跳过流量提醒界面
	 */
	boolean isFlowTip;
	/**
	 * 是否已创建快捷方式
	 */
	boolean hasShortCut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		View mainView = this.getLayoutInflater().inflate(R.layout.flow_tip_view, null);
		setContentView(mainView);
		
        Intent reportIntent = new Intent("droid.snail.action.st");
        reportIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(reportIntent);
        
        settings = getSharedPreferences(FLOWTIP, Context.MODE_PRIVATE);
		// Both flags default to false, so on first run the reminder is shown and the shortcut is
		// created.
		isFlowTip = settings.getBoolean(IS_FLOWTIP_ON, false);
		hasShortCut = settings.getBoolean(HAS_SHORT_CUT, false);
		
	        
        // timeStamp 
        long time = System.currentTimeMillis();
		ClientManager.getInstance().setCurrentTimeStamp(time);
		new AddingUserActionExecuter(UserAction.getAction(0, 0L, null, null, null, null,
				null, null)).start();
		
		//先判断是否生成了快捷方式
		if (!hasShortCut) {
			// The flag is committed before the shortcut is made, so every later launch skips this
			// block.
			settings.edit().putBoolean(HAS_SHORT_CUT, true).commit();
			ApplicationHelper.createShortCut(this, R.drawable.icon, R.string.app_name);
		}
		//推送
		Intent intent = getIntent();
		if (intent != null) {
			String temp = intent.getStringExtra("notification");
			if (temp != null &&
					(temp.equals("notification_push") || temp.equals("background_push"))) {
				PushData data = intent.getParcelableExtra("data");
				PushManager.getInstance().setStatusBarPushData(data);
				SkinManager.getInstance().setADSwitch(false);
				if (temp.equals("notification_push")) {
					int type = data.getType();
					// Types 1, 2 and 4 are logged with the plugin name and source type PLUGIN, and
					// type 3 with the RSS name. A missing plugin or RSS returns from onCreate at
					// once, which skips the login check, the forward and init.
					if (type == 1 || type == 2 || type == 4) {
						HashMap<String, String> map = new HashMap<String, String>();
						Plugin plugin	= data.getPlugin();
						if (plugin == null) {
							return;
						}
						map.put("name", plugin.getName());
						map.put("source_type", "PLUGIN");
						ClientManager.getInstance().sendUMengLog(FlowTipActivity.this, "OPEN_STATUS_BAR_PUSH", map);
					}
					if (type == 3) {
						HashMap<String, String> map = new HashMap<String, String>();
						RSS rss	= data.getRss();
						if (rss == null) {
							return;
						}
						map.put("name", rss.getName());
						map.put("source_type", "RSS");
						ClientManager.getInstance().sendUMengLog(FlowTipActivity.this, "OPEN_STATUS_BAR_PUSH", map);
					}
				}	
				// A logged-in user opened from a push skips the reminder entirely, and the return
				// keeps init from running on the finishing activity.
				if (ClientManager.getInstance().isLogined()) {
					startActivity(new Intent(FlowTipActivity.this, MainActivity.class));
					finish();
					return;
				}
			}
		}
		
		//非第一次进入程序，直接跳转到正常欢迎界面
		if (isFlowTip) {
			startActivity(new Intent(this, GuiderActivity.class));
			finish();
		}
		init();
	}
	
	private void init(){
		checkBox = (CheckBox) findViewById(R.id.reminder_checkbox);
		checkBox.setChecked(true);
		buttonYes = (Button) findViewById(R.id.button_yes);
		buttonNo = (Button) findViewById(R.id.button_no);
		
		checkBox.setOnCheckedChangeListener(this);
		buttonYes.setOnClickListener(this);
		buttonNo.setOnClickListener(this);
		// Committing true here makes the next launch skip the reminder unless onClick or
		// onBackPressed later writes false.
		settings.edit().putBoolean(IS_FLOWTIP_ON, true).commit();
	}

	@Override
	public void onClick(View v) {
		// Yes stores the checkbox state (checked skips the reminder next time, unchecked shows it
		// again) and continues to GuiderActivity. No always clears the flag and closes without
		// continuing.
		if (v == buttonYes) {
			if (checkBox.isChecked()) {
				settings.edit().putBoolean(IS_FLOWTIP_ON, true).commit();
			} else {
				settings.edit().putBoolean(IS_FLOWTIP_ON, false).commit();
			}
			startActivity(new Intent(FlowTipActivity.this, GuiderActivity.class));
			finish();
		} else if (v == buttonNo) {
			settings.edit().putBoolean(IS_FLOWTIP_ON, false).commit();
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
	@Override
	public void onBackPressed() {
		// Back behaves like No: the reminder shows again on the next launch.
		settings.edit().putBoolean(IS_FLOWTIP_ON, false).commit();
		finish();
	}
	
}
