/*
 * Runs the registration screen: it validates a phone number, a six-character password, a
 * verification code and an email address, then queues either a register-key request or a
 * registration task on TaskManager. Replies return to process(Message), which hides the waiting
 * view and reacts by msg.what. A successful registration swaps in a success layout whose button
 * logs in with the User filled at registration time. A successful login opens MainActivity; a
 * failed login or the cancel button opens LoginActivity. The back key is consumed, so the screen
 * closes only through one of these paths.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.GettingRegisterKeyTask;
import com.pelneren.smartcity.task.LoginningTask;
import com.pelneren.smartcity.task.RegisterringTask;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends CityActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	EditText idEditText;
	EditText pwdEditText;
	CheckBox pwdVisibleBox;
	EditText verifyCodeEditText;
	EditText emailEidtText;
	Button getRegKeyButton;
	Button regButton;
	Button loginButton;
	ImageButton cancelButton;
	String id;
	String pwd;
	String email;
	String verifyCode;
	View wait;
	Wheel wheel;
	InputMethodManager imm;
	
	/**
	 * Filled just before the registration task is queued and reused by the login button on the
	 * success layout.
	 */
	User user = new User();
	Bundle bundle;

	@Override
	public void process(Message msg) {
		// The waiting view is hidden for every reply before the outcome is checked.
		bundle = msg.getData();
	
		wait.setVisibility(View.INVISIBLE);
		
		int status = bundle.getInt("status");
		String info = bundle.getString("data");
		if (msg.what == CityHandler.WHAT_GETTING_REGISTER_KEY){
			if (status == 0) {
				// After a key is sent, an email field that was empty at click time is filled with
				// an address built from the phone number.
				if (email != null && "".equals(email)){
					emailEidtText.setText(id + "@189.cn");
				}
				
			} else {
				if (info == null) {
					info = getString(R.string.tip_get_register_key_failed);
				}
			}
			
			// The toast is shown for both success and failure, using the reply's message or the
			// default failure text.
			showToast(this, true, info);
		} else if (msg.what == CityHandler.WHAT_REGISTERRING) {// 注册成功则显示成功页面
									// 否则出示失败提示
			if (status == 0) {
				initSuccess();
			} else {
				if (info == null) {
					info = getString(R.string.tip_register_failed);
				}
				showToast(this, true, info);
			}
		} else if (msg.what == CityHandler.WHAT_LOGINNING) { // 如果登陆成功则转到首页,失败则转到登陆页面
			if (status == 0) {
				gotoMainPage();
			} else {
				showToast(this, true, R.string.tip_login_failed);
				gotoLoginPage();
			}
		}
	}

	private void gotoLoginPage() {
		// Fixed extras go to LoginActivity, and finish() keeps this screen off the back stack.
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("site-code", "icity-client");
		intent.putExtra("key", "120518");
		startActivity(intent);
		finish();
	}

	private void gotoMainPage() {
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fetched before initReg() because both click paths use imm to hide the keyboard.
		imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

		initReg();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both branches combine TYPE_CLASS_TEXT with the matching password variation.
		if (pwdVisibleBox.isChecked()) {
			pwdEditText
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			pwdEditText
					.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	public void onClick(View v) {
		
		if (v == getRegKeyButton) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// 填写相关信息
			id = idEditText.getText().toString();
			pwd = pwdEditText.getText().toString();
			email = emailEidtText.getText().toString();
			verifyCode = verifyCodeEditText.getText().toString();

			// Checks run in order and the first failure shows its tip and returns; requesting a
			// key needs only the phone number and password.
			if (id == null || "".equals(id)) {
				showToast(this, true, R.string.tip_phone_number_none);
				return;
			}
			
			// isPhoneNumber accepts "1" followed by exactly ten digits, so an 11-digit value
			// starting with 1 passes, while a 10-digit value or one with a leading "+" fails.
			if (!isPhoneNumber(id)) {
				showToast(this, true, R.string.tip_phone_number_error);
				return;
			}
			if (pwd == null || "".equals(pwd)) {
				showToast(this, true, R.string.tip_password_none);
				return;
			}
			// The password must be exactly six characters of any kind; five or seven are rejected.
			if (pwd.length() != 6) {
				showToast(this, true, R.string.tip_password_format_error);
				return;
			}
			wheel.setTip(R.string.tip_get_reg_key);
			wait.setVisibility(View.VISIBLE);
			GettingRegisterKeyTask getVerifyCodeTask = new GettingRegisterKeyTask(handler, id);
			TaskManager.getInstance().addTask(getVerifyCodeTask);
		}
		
		if (v == regButton) {// 注册按钮
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			// 填写相关信息
			id = idEditText.getText().toString();
			pwd = pwdEditText.getText().toString();
			email = emailEidtText.getText().toString();
			verifyCode = verifyCodeEditText.getText().toString();
			if (id == null || "".equals(id)) {
				showToast(this, true, R.string.tip_phone_number_none);
				return;
			}
			
			if (!isPhoneNumber(id)) {
				showToast(this, true, R.string.tip_phone_number_error);
				return;
			}
			if (pwd == null || "".equals(pwd)) {
				showToast(this, true, R.string.tip_password_none);
				return;
			}
			if (pwd.length() != 6) {
				showToast(this, true, R.string.tip_password_format_error);
				return;
			}
			if (verifyCode == null || "".equals(verifyCode)) {
				showToast(this, true, R.string.tip_register_null);
				return;
			}
			if (!isEmail(email)) {
				showToast(this, true, R.string.tip_email_format_error);
				return;
			}
			wheel.setTip(R.string.tip_loading_reg);
			wait.setVisibility(View.VISIBLE);
			// These values are stored before the reply arrives, so the later login uses what was
			// submitted.
			user.setID(id);
			user.setPassword(pwd);
			user.setEmail(email);
			RegisterringTask regTask = new RegisterringTask(handler, id, pwd,
					email, verifyCode);
			TaskManager.getInstance().addTask(regTask);
		}
		
		// loginButton is only assigned and wired in initSuccess(), so this branch fires only on
		// the success layout.
		if (v == loginButton) {
			wait.setVisibility(View.VISIBLE);
			LoginningTask task = new LoginningTask(true, user, null, handler);
			TaskManager.getInstance().addTask(task);
		}

		if (v == cancelButton) {
			gotoLoginPage();
		}
	}

	private boolean isEmail(String email) {
		String strPattern = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
		Pattern pattern = Pattern.compile(strPattern);
		Matcher m = pattern.matcher(email);
		return m.matches();
	}
	
	private boolean isPhoneNumber(String phoneNumber) {
		String expression = "^1\\d{10}$";
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	private void initReg() {
		// loginButton is not bound here; it exists only on the success layout.
		setContentView(R.layout.regsiter);
		idEditText = (EditText) findViewById(R.id.reg_input_id);
		
		pwdEditText = (EditText) findViewById(R.id.reg_input_pwd);
		pwdVisibleBox = (CheckBox) findViewById(R.id.reg_visible_pwd_check_box);
		cancelButton = (ImageButton) findViewById(R.id.reg_cancel_button);
		verifyCodeEditText = (EditText) findViewById(R.id.reg_input_verify_code);
		emailEidtText = (EditText) findViewById(R.id.reg_input_email);
		getRegKeyButton = (Button) findViewById(R.id.reg_get_regsiter_key);
		regButton = (Button) findViewById(R.id.reg_button);
		wait = findViewById(R.id.reg_waiting);
		wheel = (Wheel) findViewById(R.id.reg_wheel);

		pwdVisibleBox.setOnCheckedChangeListener(this);

		cancelButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		getRegKeyButton.setOnClickListener(this);
		
	}

	private void initSuccess() {
		// Replacing the content view means wait and wheel must be rebound to the new layout,
		// otherwise process() would hide the old, detached waiting view.
		setContentView(R.layout.regsiter_success);
		loginButton = (Button) findViewById(R.id.reg_success_login_button);
		wait = findViewById(R.id.regsiter_success_waiting);
		wheel = (Wheel) findViewById(R.id.regsiter_success_wheel);

		wheel.setTip(R.string.tip_loginging);

		loginButton.setOnClickListener(this);
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:// 重写返回键
		{

			return true;
		}

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
