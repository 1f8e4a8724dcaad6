package com.pelneren.smartcity.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.UpdatingPasswordTask;
import com.pelneren.task.TaskManager;

/**
 * Changes the password of the logged-in user (opened from AccountManageActivity): the old and
 * the new password go to the server, and on success the stored user gets the new one.
 */
public class ModifyPasswordActivity extends CityActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	EditText oldEditText;
	EditText newEditText;
	CheckBox visibleBox;
	Button modifyButton;
	String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_password);
		oldEditText = (EditText) findViewById(R.id.modify_password_input_old_password);
		newEditText = (EditText) findViewById(R.id.modify_password_input_new_password);
		visibleBox = (CheckBox) findViewById(R.id.modify_password_check_box);
		modifyButton = (Button) findViewById(R.id.modify_password_modify_button);
		visibleBox.setOnCheckedChangeListener(this);
		modifyButton.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int type = InputType.TYPE_CLASS_TEXT
				| (isChecked ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: InputType.TYPE_TEXT_VARIATION_PASSWORD);
		oldEditText.setInputType(type);
		newEditText.setInputType(type);
	}

	@Override
	public void onClick(View v) {
		if (v == modifyButton) {
			String oldPwd = oldEditText.getText().toString();
			newPwd = newEditText.getText().toString();
			if (TextUtils.isEmpty(oldPwd)) {
				showToast(this, true, R.string.tip_password_old_error);
			} else if (TextUtils.isEmpty(newPwd)) {
				showToast(this, true, R.string.tip_password_new_error);
			} else if (newPwd.length() != 6) {
				showToast(this, true, R.string.tip_password_format_error);
			} else {
				modifyButton.setEnabled(false);
				TaskManager.getInstance().addTask(new UpdatingPasswordTask(handler, oldPwd, newPwd));
			}
		}
	}

	@Override
	public void process(Message msg) {
		if (msg.what == CityHandler.WHAT_UPDATE_PASSWORD) {
			modifyButton.setEnabled(true);
			Bundle data = msg.getData();
			if (data.getInt("status") == 0) {
				ClientManager.getInstance().updateUserPassword(newPwd);
				showToast(this, true, R.string.tip_modify_password_success);
				finish();
			} else if (data.getString("data") != null) {
				showToast(this, true, data.getString("data"));
			} else {
				showToast(this, true, R.string.tip_old_pwd_fail);
			}
		}
	}
}
