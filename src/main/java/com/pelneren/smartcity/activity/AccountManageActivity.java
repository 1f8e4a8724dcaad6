/*
 * Account settings screen offering logout and password change. Logout returns to the login screen,
 * closes the main screen through its static instance and deletes the stored user. Password change
 * is offered only to users of type 0, and others get an error toast. The back key returns to the
 * main screen instead of popping the stack.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.system.ClientManager;

public class AccountManageActivity extends CityActivity implements View.OnClickListener {

    boolean isLogin;

    @Override
    public void process(Message msg) {

    }

    @Override
    public void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        setContentView(R.layout.account_manage);
        TextView buttonLogout = (TextView) findViewById(R.id.button_logout);
        TextView buttonModify = (TextView) findViewById(R.id.button_modify_password);
        buttonModify.setOnClickListener(this);
        buttonLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_logout) { // 注销到登陆界面
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("site-code", "icity-client");
            intent.putExtra("key", "YOUR_SITE_KEY");
            startActivity(intent);
            // Starting the login screen first keeps an activity on screen once the main screen and
            // this one finish.
            MainActivity.mainInstance.finish();
            ClientManager.getInstance().deleteUser();
            finish();
        } else if (v.getId() == R.id.button_modify_password) {
            int type = ClientManager.getInstance().getUser().getType();
            // Type 0 is the type the registration flow assigns to self-registered users, and any
            // other type only sees the error toast.
            if (type == 0) {
                Intent intent = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, R.string.tip_reg_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Only the first back event navigates, and repeat events from holding the key fall
            // through to default handling.
            if (event.getRepeatCount() == 0) {
                Intent i = new Intent();
                i.setClass(AccountManageActivity.this, MainActivity.class);
                startActivity(i);
                this.finish();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }
}
