package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.LoginningTask;
import com.pelneren.status.StatusCode;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;

/**
 * The login page. A user logs in with phone number and password (the login task gets the SSO
 * ticket first, as in the other account screens). A guest picks a city in the city tree first,
 * which comes back here with the city ("data") and the account source ("ID_SOURCE"). It also
 * leads to register and to getting back a forgotten password.
 */
public class LoginActivity extends CityActivity implements View.OnClickListener {

	EditText idEditText;
	EditText pwdEditText;
	Button loginButton;
	Button forgetButton;
	Button registerButton;
	Button guestButton;
	View wait;
	Wheel wheel;

	User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		idEditText = (EditText) findViewById(R.id.login_input_id);
		pwdEditText = (EditText) findViewById(R.id.login_input_pwd);
		loginButton = (Button) findViewById(R.id.login_button);
		forgetButton = (Button) findViewById(R.id.login_forget_password_button);
		registerButton = (Button) findViewById(R.id.login_register_button);
		guestButton = (Button) findViewById(R.id.login_guest_button);
		wait = findViewById(R.id.login_waiting);
		wheel = (Wheel) findViewById(R.id.login_wheel);
		wheel.setTip(R.string.tip_loginging);

		loginButton.setOnClickListener(this);
		forgetButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		guestButton.setOnClickListener(this);

		// The last user of type 0 is offered again, with the password when it was saved.
		User last = ClientManager.getInstance().getUser();
		if (last != null && last.getType() == User.TYPE_USER) {
			idEditText.setText(last.getID());
			if (last.passwordIsSaved()) {
				pwdEditText.setText(last.getPassword());
			}
		}
		readIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntent(intent);
	}

	/** A city in the intent comes from the city tree and starts the guest login for it. */
	private void readIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		City city = (City) intent.getParcelableExtra("data");
		if (city != null) {
			user = User.getGuest(city.getCode(), intent.getStringExtra("ID_SOURCE"));
			user.setCity(city);
			showWheel(true);
			TaskManager.getInstance().addTask(new LoginningTask(false, user, user.getPassword(), handler));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			String id = idEditText.getText().toString().trim();
			String pwd = pwdEditText.getText().toString();
			if (TextUtils.isEmpty(id)) {
				showToast(this, true, R.string.tip_phone_number_none);
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				showToast(this, true, R.string.tip_password_none);
				return;
			}
			user = new User();
			user.setID(id);
			user.setPassword(pwd);
			user.setType(User.TYPE_USER);
			user.setLoginAuto(true);
			user.setPasswordSavable(true);
			showWheel(true);
			TaskManager.getInstance().addTask(new LoginningTask(true, user, null, handler));
		} else if (v == forgetButton) {
			startActivity(new Intent(this, GetBackPasswordActivity.class));
		} else if (v == registerButton) {
			startActivity(new Intent(this, RegisterActivity.class));
			finish();
		} else if (v == guestButton) {
			Intent intent = new Intent(this, CityTreeActivity.class);
			intent.putExtra("status", true);
			intent.putExtra("ID_SOURCE", User.PLATFORM_DEFAULT);
			startActivity(intent);
		}
	}

	private void showWheel(boolean show) {
		wait.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
		if (msg.what == CityHandler.WHAT_LOGINNING) {
			showWheel(false);
			int status = data.getInt("status");
			if (status == 0) {
				startActivity(new Intent(this, MainActivity.class));
				finish();
			} else if (status == StatusCode.FAILED) {
				// the sign-in service refused the number and password
				showToast(this, true, R.string.tip_password_or_id_error);
			} else {
				showToast(this, true, R.string.tip_login_failed);
			}
		}
	}
}
