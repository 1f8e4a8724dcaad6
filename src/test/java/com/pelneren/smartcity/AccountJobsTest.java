package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.assertStarted;
import static com.pelneren.smartcity.AppDriver.idle;
import static com.pelneren.smartcity.AppDriver.logIn;
import static com.pelneren.smartcity.AppDriver.open;
import static com.pelneren.smartcity.AppDriver.pick;
import static com.pelneren.smartcity.AppDriver.startLinked;
import static com.pelneren.smartcity.AppDriver.type;
import static com.pelneren.smartcity.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.activity.AccountManageActivity;
import com.pelneren.smartcity.activity.AutoRegisterAcitivity;
import com.pelneren.smartcity.activity.CityTreeActivity;
import com.pelneren.smartcity.activity.GetBackPasswordActivity;
import com.pelneren.smartcity.activity.LoadingActivity;
import com.pelneren.smartcity.activity.LoginActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.activity.ModifyPasswordActivity;
import com.pelneren.smartcity.activity.RegisterActivity;
import com.pelneren.smartcity.control.CityService;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.stub.StartApp;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Register, log in and out, and password through the app's screens against the stub server;
 * the start is StartJobTest. Each test runs the app as it is joined: CityService is started
 * the way the system starts it and hears that a network is up.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	static final String NUMBER = "13900139000";
	static final String IMSI = "460030912345678";

	StubServer server;
	Store store = Store.get();

	@Before
	public void setUp() throws Exception {
		StartApp.freshProcess();
		server = startLinked();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// register

	@Test
	public void registerWithVerifyCodeThenLogIn() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.reg_input_id, NUMBER);
		type(register, R.id.reg_input_pwd, "654321");
		type(register, R.id.reg_input_email, "me@example.com");
		register.findViewById(R.id.reg_get_regsiter_key).performClick();
		waitFor(() -> store.lastSms(NUMBER) != null);
		idle();
		// the code the phone got by text message
		type(register, R.id.reg_input_verify_code, store.lastSms(NUMBER).replaceAll("\\D", ""));
		register.findViewById(R.id.reg_button).performClick();
		waitFor(() -> register.findViewById(R.id.reg_success_login_button) != null);
		assertEquals("654321", store.account(NUMBER).password);

		register.findViewById(R.id.reg_success_login_button).performClick();
		assertStarted(MainActivity.class);
		assertEquals(NUMBER, ClientManager.getInstance().getUser().getID());
		// the answers to the skin requests the login made are not taken for the login's
		waitFor(() -> store.settings.skinRequests.contains("330000"));
		long answered = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertFalse(register.getString(R.string.tip_login_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerWithWrongVerifyCodeIsRefused() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.reg_input_id, NUMBER);
		type(register, R.id.reg_input_pwd, "654321");
		type(register, R.id.reg_input_email, "me@example.com");
		type(register, R.id.reg_input_verify_code, "000000");
		register.findViewById(R.id.reg_button).performClick();
		waitFor(() -> "The verify code is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(store.account(NUMBER));
	}

	@Test
	public void phoneWithNewNumberRegistersByItself() {
		// the operator knows the SIM's number, which has no account yet
		store.simCards.put(IMSI, NUMBER);
		simCard(IMSI);
		Robolectric.setupActivity(LoadingActivity.class);
		waitFor(() -> store.account(NUMBER) != null);
		assertStarted(MainActivity.class);
		assertEquals(NUMBER, ClientManager.getInstance().getUser().getID());
	}

	@Test
	public void unknownPhoneLogsInAsGuestOfChosenCity() {
		simCard(IMSI);
		Robolectric.setupActivity(LoadingActivity.class);
		ActivityController<? extends Activity> auto = open(assertStarted(AutoRegisterAcitivity.class));
		auto.get().findViewById(R.id.auto_reg_button).performClick();
		ActivityController<? extends Activity> tree = open(assertStarted(CityTreeActivity.class));
		ListView rows = (ListView) tree.get().findViewById(R.id.city_window_list);
		pick(rows, "Zhejiang");
		pick(rows, "Ningbo");
		// the register page is a single task: the city picked comes to it as a new intent
		auto.newIntent(assertStarted(AutoRegisterAcitivity.class));
		assertStarted(MainActivity.class);
		assertEquals("guest_330200", ClientManager.getInstance().getUser().getID());
		assertEquals("330200", store.account("guest_330200").city);
	}

	// log in and out

	@Test
	public void logInThenLogOut() {
		LoginActivity login = logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		// the waiting text over the login page can be read
		TextView waiting = login.findViewById(R.id.login_wheel).findViewById(R.id.wheel_text);
		assertNotEquals(0, Color.alpha(waiting.getCurrentTextColor()));
		assertStarted(MainActivity.class);
		assertNotNull(store.account(Store.DEMO_USER).sid);
		assertEquals(store.account(Store.DEMO_USER).sid, ClientManager.getInstance().getUser().getSID());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		AccountManageActivity account = Robolectric.setupActivity(AccountManageActivity.class);
		account.findViewById(R.id.button_logout).performClick();
		assertStarted(LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(ClientManager.getInstance().getUser());
	}

	@Test
	public void turningTheOnlyScreenKeepsTheUserLoggedIn() {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.login_input_id, Store.DEMO_USER);
		type(login.get(), R.id.login_input_pwd, Store.DEMO_PASSWORD);
		login.get().findViewById(R.id.login_button).performClick();
		ActivityController<? extends Activity> main = open(assertStarted(MainActivity.class));
		login.pause().stop().destroy();
		Configuration turned = new Configuration(main.get().getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		main.configurationChange(turned);
		assertTrue(ClientManager.getInstance().isLogined());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = logIn(Store.DEMO_USER, "000000");
		waitFor(() -> login.getString(R.string.tip_password_or_id_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void loadingLogsInTheStoredUser() {
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		assertStarted(MainActivity.class);
		String firstSession = store.account(Store.DEMO_USER).sid;

		Robolectric.setupActivity(LoadingActivity.class);
		assertStarted(MainActivity.class);
		assertFalse(firstSession.equals(store.account(Store.DEMO_USER).sid));
	}

	// password

	@Test
	public void forgottenPasswordIsSentToThePhone() {
		GetBackPasswordActivity getBack = Robolectric.setupActivity(GetBackPasswordActivity.class);
		type(getBack, R.id.get_back_password_input_id, Store.DEMO_USER);
		getBack.findViewById(R.id.get_back_password_get_button).performClick();
		assertStarted(LoginActivity.class);
		assertEquals("Your password: " + Store.DEMO_PASSWORD, store.lastSms(Store.DEMO_USER));
	}

	@Test
	public void forgottenPasswordOfUnknownNumberIsRefused() {
		GetBackPasswordActivity getBack = Robolectric.setupActivity(GetBackPasswordActivity.class);
		type(getBack, R.id.get_back_password_input_id, NUMBER);
		getBack.findViewById(R.id.get_back_password_get_button).performClick();
		waitFor(() -> ("No user " + NUMBER + ".").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(getBack.isFinishing());
	}

	@Test
	public void changePassword() {
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		assertStarted(MainActivity.class);
		ModifyPasswordActivity modify = Robolectric.setupActivity(ModifyPasswordActivity.class);
		type(modify, R.id.modify_password_input_old_password, Store.DEMO_PASSWORD);
		type(modify, R.id.modify_password_input_new_password, "777777");
		modify.findViewById(R.id.modify_password_modify_button).performClick();
		waitFor(modify::isFinishing);
		assertEquals("777777", store.account(Store.DEMO_USER).password);
		assertEquals("777777", ClientManager.getInstance().getUser().getPassword());
	}

	@Test
	public void changePasswordWithWrongOldOneIsRefused() {
		logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		assertStarted(MainActivity.class);
		ModifyPasswordActivity modify = Robolectric.setupActivity(ModifyPasswordActivity.class);
		type(modify, R.id.modify_password_input_old_password, "000000");
		type(modify, R.id.modify_password_input_new_password, "777777");
		modify.findViewById(R.id.modify_password_modify_button).performClick();
		waitFor(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Store.DEMO_PASSWORD, store.account(Store.DEMO_USER).password);
	}

	// helpers

	private void simCard(String imsi) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSubscriberId(imsi);
	}
}
