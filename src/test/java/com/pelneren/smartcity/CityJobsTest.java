package com.pelneren.smartcity;

import static com.pelneren.smartcity.AppDriver.assertStarted;
import static com.pelneren.smartcity.AppDriver.cell;
import static com.pelneren.smartcity.AppDriver.pick;
import static com.pelneren.smartcity.AppDriver.startLinked;
import static com.pelneren.smartcity.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.pelneren.smartcity.activity.CityListActivity;
import com.pelneren.smartcity.activity.CityTreeActivity;
import com.pelneren.smartcity.activity.GuiderActivity;
import com.pelneren.smartcity.activity.LoginActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.control.CityService;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.MyLocation;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.stub.Store;
import com.pelneren.stub.StubServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * City choice and location through the app's screens against the stub server: picking
 * a city from the list and in the tree, changing the user's city, finding the city of the phone's
 * cell, keeping the device's position fix (CityService's location client) and unpacking the
 * default city pack in the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class CityJobsTest {
	StubServer server;
	Store store = Store.get();

	@Before
	public void setUp() throws Exception {
		server = startLinked();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pickFromTheList() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityListActivity.class)
				.putExtra("status", true);
		CityListActivity list = Robolectric.buildActivity(CityListActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.city_window_list);
		pick(rows, "Ningbo");
		Intent login = assertStarted(LoginActivity.class);
		assertEquals("330200", ((City) login.getParcelableExtra("data")).getCode());
		assertTrue(list.isFinishing());
	}

	@Test
	public void pickInTheTreeToLogInAsGuest() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.login_guest_button).performClick();
		CityTreeActivity tree = open(CityTreeActivity.class, assertStarted(CityTreeActivity.class));
		ListView rows = (ListView) tree.findViewById(R.id.city_window_list);
		pick(rows, "Zhejiang");
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Zhejiang", ((TextView) tree.findViewById(R.id.sub_titlebar_title)).getText().toString());
		pick(rows, "Wenzhou");

		open(LoginActivity.class, assertStarted(LoginActivity.class));
		assertStarted(MainActivity.class);
		assertEquals("guest_330300", ClientManager.getInstance().getUser().getID());
		assertEquals("330300", store.account("guest_330300").city);

		// a plugin for registered users: a guest's tap in its folder asks to register, and the run fails
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup workspace = main.findViewById(R.id.my_city_workspace);
		waitFor(() -> cell(workspace, "Services") != null);
		cell(workspace, "Services").performClick();
		ViewGroup folder = main.findViewById(R.id.my_city_plugin_folder_workspace);
		waitFor(() -> cell(folder, "Hospital Booking") != null);
		cell(folder, "Hospital Booking").performClick();
		waitFor(() -> main.getString(R.string.tip_open_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(main.getString(R.string.tip_reminding_register),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void changeTheCity() {
		CityTreeActivity tree = openTreeFromMainPage();
		ListView rows = (ListView) tree.findViewById(R.id.city_window_list);
		pick(rows, "Zhejiang");
		pick(rows, "Ningbo");
		waitFor(tree::isFinishing);
		assertEquals(tree.getString(R.string.tip_city_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("330200", store.account(Store.DEMO_USER).city);
		assertEquals("330200", ClientManager.getInstance().getCity().getCode());
	}

	@Test
	public void changeTheCityAfterSigningInElsewhereAsksToLogIn() {
		CityTreeActivity tree = openTreeFromMainPage();
		ListView rows = (ListView) tree.findViewById(R.id.city_window_list);
		// the same account signs in on another phone: this session is no longer valid
		store.newSession(store.account(Store.DEMO_USER));
		pick(rows, "Zhejiang");
		pick(rows, "Ningbo");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(tree.getString(R.string.title_remind_login), shadowOf(dialog).getTitle().toString());
		assertEquals(Store.DEFAULT_CITY, store.account(Store.DEMO_USER).city);
		assertEquals(Store.DEFAULT_CITY, ClientManager.getInstance().getCity().getCode());
	}

	@Test
	public void guideOfNewVersionLocatesTheCity() {
		logIn();
		// the phone is in a cell of the network's area around Ningbo
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		CdmaCellLocation cell = new CdmaCellLocation();
		cell.setCellLocationData(4711, CdmaCellLocation.INVALID_LAT_LONG,
				CdmaCellLocation.INVALID_LAT_LONG, 13824, 2);
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_CDMA);
		shadowOf(telephony).setCellLocation(cell);
		// this version of the client has not run yet
		ClientManager.getInstance().setUsed(false);

		Robolectric.setupActivity(GuiderActivity.class);
		waitFor(() -> "330200".equals(ClientManager.getInstance().getCity().getCode()));
		assertEquals("Ningbo", ClientManager.getInstance().getCity().getName());
	}

	@Test
	public void guideUnpacksTheDefaultCityPack() {
		File pack = new File(SkinManager.getInstance().getSkinApkDir(), SkinManager.DEFAULT_SKIN_ID + ".apk");
		pack.delete();
		Robolectric.setupActivity(GuiderActivity.class);
		waitFor(() -> pack.length() > 0);
	}

	@Test
	public void serviceLocationClientKeepsTheLatestFix() {
		// the device's location service has a GPS fix near Ningbo; the service asks for it on its
		// timers (the first runs 10 s after the start)
		System.setProperty(LocationClient.SETTING, "gps:29.87,121.54");
		try {
			waitFor(() -> ClientManager.getInstance().getLatestLocation() != null
					&& ClientManager.getInstance().getLatestLocation().getLatitude() == 29.87);
		} finally {
			System.clearProperty(LocationClient.SETTING);
		}
		MyLocation fix = ClientManager.getInstance().getLatestLocation();
		assertEquals(MyLocation.TYPE_GPS, fix.getType());
		assertEquals(121.54, fix.getLongitude(), 0);
	}

	// helpers

	/** Logs the demo user in (city Hangzhou), opens the main page and its city button. */
	private CityTreeActivity openTreeFromMainPage() {
		logIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.titlebar_city_button).performClick();
		Intent intent = assertStarted(CityTreeActivity.class);
		assertEquals(Store.DEFAULT_CITY, ((City) intent.getParcelableExtra("data")).getCode());
		return open(CityTreeActivity.class, intent);
	}

	private void logIn() {
		AppDriver.logIn(Store.DEMO_USER, Store.DEMO_PASSWORD);
		assertStarted(MainActivity.class);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
