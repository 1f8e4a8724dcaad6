/*
 * Password-recovery screen: the user enters a phone number, onClick checks it and queues a
 * GettingPasswordTask with the activity's handler, and process handles the result message. The
 * waiting view is shown while the task runs and hidden on any incoming message. Status 0 shows the
 * returned text, closes this screen and opens LoginActivity. Statuses 2 and 3 show fixed tips, and
 * any other status shows the data text sent with the message.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.GettingPasswordTask;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class: GetBackPasswordActivity.java
 * 找回密码ui界面
 * */
public class GetBackPasswordActivity extends CityActivity implements OnClickListener{

	View waitting;
	Wheel wheel;
	Button getBtn,backBtn;
	InputMethodManager imm;
	
	EditText idEditText;
	
	String id;
	
	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData() ;
		// The waiting view is hidden before msg.what is checked, so any message ends the waiting
		// state.
		waitting.setVisibility(View.GONE);
		if (msg.what==CityHandler.WHAT_GETTING_PASSWORD) {
			int status = bundle.getInt("status");
			String info = bundle.getString("data");
			
			MyLogger.logI("StatusCodeParser", status+"=====status");
			MyLogger.logI("StatusCodeParser", info+"=====info");
			switch (status) {
			// On success this screen finishes before LoginActivity starts, so Back from the login
			// screen does not return here.
			case 0:
				Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
				finish();
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("site-code", "icity-client");
				intent.putExtra("key", "120518");
				startActivity(intent);
				break;
			case 3:
				Toast.makeText(this, R.string.tip_network_error,
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(this, R.string.tip_no_data, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				Toast.makeText(this, bundle.getString("data"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.get_back_password);
		init();
	}

	private void init(){
		waitting = findViewById(R.id.getback_waiting);
		wheel = (Wheel)findViewById(R.id.getback_wheel);
		wheel.setTip(R.string.tip_getback);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
		getBtn = (Button)findViewById(R.id.get_back_password_get_button);
		getBtn.setOnClickListener(this);
		backBtn = (Button)findViewById(R.id.get_back_password_back_button);
		backBtn.setOnClickListener(this);
		
		idEditText = (EditText)findViewById(R.id.get_back_password_input_id);
		
	}
	
	@Override
	public void onClick(View v) {
		// The input is read on every click, including Back, where it goes unused.
		id = idEditText.getText().toString();
		if (v==getBtn) {
			if (TextUtils.isEmpty(id)) {
				Toast.makeText(this, R.string.tip_mail_none, Toast.LENGTH_SHORT).show();
			} else if (!isPhoneNumber(id)) {
				Toast.makeText(this, R.string.tip_phone_number_error, Toast.LENGTH_SHORT).show();
				idEditText.setText("");
			} else {
				waitting.setVisibility(View.VISIBLE);
				// The keyboard is hidden before the task is queued so the waiting view is not
				// covered.
				imm.hideSoftInputFromWindow(idEditText.getWindowToken(), 0);
				GettingPasswordTask t = new GettingPasswordTask(handler, id);
				TaskManager.getInstance().addTask(t);
			}
		} else if (v == backBtn) {
			imm.hideSoftInputFromWindow(
					idEditText.getWindowToken(), 0);
			finish();
		}
	}
	
	private boolean isPhoneNumber(String phoneNumber){
		// Matches exactly eleven digits starting with 1: "12345678901" passes, while "1234567890"
		// (ten digits) or a number starting with 2 fails.
		String expression = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}
}
