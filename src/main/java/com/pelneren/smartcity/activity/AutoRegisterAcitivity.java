/*
 * One-tap registration and guest-login screen driven by the phone-number record held by
 * ClientManager. With code 0 it pre-fills the ID, password and email from the number, validates
 * the inputs, runs a registration task and then logs the new user in. With code 4 it sends the
 * user to the city tree, which returns the chosen city through onNewIntent for a guest login.
 * Without a number record it redirects to the flow-tip screen. Task results come back through
 * process, which moves on to the main or login screen.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.LoginningTask;
import com.pelneren.smartcity.task.RegisterringTask;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoRegisterAcitivity extends CityActivity implements View.OnClickListener {

    private static final String TAG = "AutoRegisterAcitivity";

    TextView titleTextView;
    TextView idView;
    TextView passView;
    TextView emailView;

    EditText idText;
    EditText passText;
    EditText emailText;

    LinearLayout layout;

    Button autoButton;

    View wait;
    Wheel wheel;
    String pwd;
    String email;
    /**
     * Phone number record read in onCreate. Its code selects the mode, and its number and verify
     * value feed registration.
     */
    com.pelneren.smartcity.data.Number number;
    int code;
    /**
     * Set from the city tree result in onNewIntent, or read from ClientManager when the guest
     * button is tapped.
     */
    City city;
    /**
     * The user being registered or logged in, which process passes to login after a successful
     * registration.
     */
    User user;
    /**
     * Marks intents sent to the city tree as coming from this screen.
     */
    public final static String AUTO = "auto";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_register);
        number = ClientManager.getInstance().getNumber();
        // Finishing right after starting the tip screen keeps this screen out of the back stack.
        if (number != null) {
            this.code = number.getCode();
            findView(code);
            addListener();
        } else {
            startActivity(new Intent(this, FlowTipActivity.class));
            finish();
        }
    }

    private void findView(int code) {
        titleTextView = (TextView) findViewById(R.id.auto_reg_title);
        // 0: 号码未注册，显示注册输入框
        if (code == 0) {
            layout = (LinearLayout) findViewById(R.id.auto_reg_input);
            layout.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.normal_box_bg));
            idText = (EditText) findViewById(R.id.auto_reg_id_txt);
            idText.setVisibility(View.VISIBLE);
            passText = (EditText) findViewById(R.id.auto_reg_pass_txt);
            passText.setVisibility(View.VISIBLE);
            emailText = (EditText) findViewById(R.id.auto_reg_email_txt);
            emailText.setVisibility(View.VISIBLE);

            idView = (TextView) findViewById(R.id.auto_reg_id);
            idView.setVisibility(View.VISIBLE);
            passView = (TextView) findViewById(R.id.auto_reg_pass);
            passView.setVisibility(View.VISIBLE);
            emailView = (TextView) findViewById(R.id.auto_reg_email);
            emailView.setVisibility(View.VISIBLE);

            setView(number);
        }
        wait = findViewById(R.id.auto_reg_waiting);
        wheel = (Wheel) findViewById(R.id.auto_reg_wheel);
        autoButton = (Button) findViewById(R.id.auto_reg_button);
        // Code 4 reuses the screen as a guest-login page and relabels the title and the button.
        if (code == 4) {
            titleTextView.setText(getResources().getString(R.string.button_login));
            autoButton.setText(getString(R.string.button_login_guest));
        }
        wait = findViewById(R.id.auto_reg_waiting);
        wheel = (Wheel) findViewById(R.id.auto_reg_wheel);
    }

    private void addListener() {
        autoButton.setOnClickListener(this);
    }

    private void setView(com.pelneren.smartcity.data.Number number) {
        if (number != null) {
            String num = number.getNum();
            int len = num.length();
            this.idText.setText(num);
            // The password defaults to the last six digits of the number. For example, 13800001234
            // (length 11) gives substring(5, 11) = 001234, and numbers of six or fewer digits are
            // used whole.
            passText.setText(num.substring(len > 6 ? len - 6 : 0, len));
            // The email defaults to the number at a fixed mail domain.
            this.emailText.setText(num + "@189.cn");
        }
    }

    @Override
    public void onClick(View v) {
        if (code == 0) {
            pwd = passText.getText().toString();
            email = emailText.getText().toString();
            if (v == autoButton) {
                // Checks run in order and stop at the first failure: empty password, password not
                // exactly six characters, empty email, then malformed email.
                if (pwd == null || "".equals(pwd)) {
                    showToast(this, true, R.string.tip_password_none);
                } else if (pwd.length() != 6) {
                    showToast(this, true, R.string.tip_password_format_error);
                } else if (TextUtils.isEmpty(email)) {
                    showToast(this, true, R.string.tip_email_none);
                } else if (!isEmail(email)) {
                    showToast(this, true, R.string.tip_email_format_error);
                } else {
                    wheel.setTip(R.string.tip_loading_reg);
                    wait.setVisibility(View.VISIBLE);
                    if (number != null) {
                        // The user is built before the task runs, so process can log it in with
                        // the same credentials once registration succeeds.
                        user = new User();
                        user.setCity(city);
                        user.setID(number.getNum());
                        user.setPassword(pwd);
                        user.setEmail(email);
                        user.setLoginAuto(true);
                        user.setPasswordSavable(true);
                        user.setType(0);
                        RegisterringTask regTask = new RegisterringTask(this.handler, number.getNum(), pwd, email,
                                number.getVerify());
                        TaskManager.getInstance().addTask(regTask);
                    }
                }
            }
        } else if (code == 4) {
            if (v == autoButton) {
                city = ClientManager.getInstance().getCity();
                Intent intent = new Intent();
                intent.setClass(this, CityTreeActivity.class);
                intent.putExtra("source", AUTO);
                startActivity(intent);
            }
        }
    }

    // 校验邮箱格式
    private boolean isEmail(String email) {
        String strPattern = "^[a-zA-Z0-9_-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
        // Back is consumed and does nothing, so this screen can only be left through registration,
        // login or the redirects.
        case KeyEvent.KEYCODE_BACK:
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    // 当自动登陆的界面跳转的城市目录树的时候
    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        if (data != null) {
            city = (City) data.getParcelableExtra("data");
            // An existing stored guest is reused, and otherwise a new guest is built for the
            // chosen city's code.
            User curGuest = ClientManager.getInstance().getUserByID("guest_");
            if (city != null) {
                user = curGuest != null ? curGuest : User.getGuest(city.getCode(), "SmartCity");
                // Offline, only a stored guest can be used, switched to locally without a server
                // login. With no stored guest, the user is told there is none.
                if (!checkNetwork(false, null, null, null)) {
                    if (curGuest != null) {
                        ClientManager.getInstance().changeUser(user);
                        goToMainPage();
                    } else {
                        showToast(this, true, R.string.tip_no_user);
                    }
                } else {
                    LoginningTask task = new LoginningTask(false, user, user.getPassword(), handler);
                    TaskManager.getInstance().addTask(task);
                    showWheel(true);
                }
            }
        }
    }

    private void goToMainPage() {
        Intent i = new Intent();
        i.setClass(this, MainActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * The wheel's tip text is only set when showing, and hiding just removes the overlay.
     */
    private void showWheel(boolean show) {
        wait.setVisibility(show ? View.VISIBLE : View.GONE);
        String text = this.getResources().getText(R.string.tip_loginging).toString();
        if (show) {
            wheel.setTip(text);
        }
    }

    @Override
    public void process(Message msg) {
        Bundle data = msg.getData();
        // The waiting overlay is hidden for every message before its result is examined.
        wait.setVisibility(View.INVISIBLE);
        int status = data.getInt("status");
        String info = data.getString("data");
        // 16: 注册结果, 17: 登录结果
        if (msg.what == CityHandler.WHAT_REGISTERRING) {
            if (status == 0) {
                // Records the number against PhoneHelper.getIMSI's value before logging in.
                ClientManager.getInstance().insertRegisteredNumber(PhoneHelper.getIMSI(this), number.getNum());
                login(user); // 注册成功后直接登录
                MyLogger.logD(TAG, "the register is success,the logining task is begining......." + user);
            } else {
                // 注册失败，引导用户到登陆页面
                MyLogger.logD(TAG, "the register is fail.....");
                // A missing server message falls back to the generic failure text.
                if (info == null) {
                    info = this.getString(R.string.tip_register_failed);
                }
                showToast(this, true, info);
                MyLogger.logD(TAG, "register is fail...." + info);
                gotoLoginPage();
            }

        } else if (msg.what == CityHandler.WHAT_LOGINNING) {
            if (status == 0) {
                goToMainPage();
            } else {
                showWheel(false);
                showToast(this, true, R.string.tip_login_failed);
            }
        }
    }

    private void gotoLoginPage() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("site-code", "icity-client");
        intent.putExtra("key", "YOUR_SITE_KEY");
        startActivity(intent);
        finish();
    }

    // / 登陆接口控制
    private void login(User user) {
        // Called only after a successful registration, with the user built in onClick.
        if (user != null) {
            if (!checkNetwork(false, null, null, null)) {
                goToMainPage();
            }
            LoginningTask task = new LoginningTask(true, user, null, this.handler); // 新注册的用户肯定type=0
            TaskManager.getInstance().addTask(task);
            showWheel(true);
        }
    }

}
