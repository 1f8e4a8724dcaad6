package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.LoginData;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.message.BackupRecoveryFilter;
import com.pelneren.smartcity.message.BackupRecoveryReceiver;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.ClientStatusFilter;
import com.pelneren.smartcity.message.ClientStatusProcessor;
import com.pelneren.smartcity.message.ClientStatusReceiver;
import com.pelneren.smartcity.message.CloudSpaceSizeFilter;
import com.pelneren.smartcity.message.CloudSpaceSzieReceiver;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.message.PluginStatusFilter;
import com.pelneren.smartcity.message.PluginStatusReceiver;
import com.pelneren.smartcity.message.RSSStatusFilter;
import com.pelneren.smartcity.message.RSSStatusReceiver;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.GetShareListTask;
import com.pelneren.smartcity.task.GettingShortCutTask;
import com.pelneren.smartcity.ui.CityView;
import com.pelneren.smartcity.ui.CloudView;
import com.pelneren.smartcity.ui.RSSView;
import com.pelneren.smartcity.ui.Titlebar;
import com.pelneren.smartcity.ui.TitlebarListener;
import com.pelneren.smartcity.ui.TitlebarReformer;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.BackKeyKeeper;
import com.pelneren.ui.MenuReformer;
import com.pelneren.ui.MoveListener;
import com.pelneren.ui.ScrollLayout;
import com.pelneren.ui.TouchEventListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.WaitingController;
import com.pelneren.ui.Wheel;
import com.pelneren.util.ThemeSettingHelper;

/**
 * The main screen: a title bar over three pages that slide, the RSS view, the city's desktop
 * (CityView) and the cloud view, in the order of the title bar's modes. The page shown reforms
 * the title bar and the menu and may keep the back key. The first time, a guide image lies over
 * the screen until it is touched.
 */
public class MainActivity extends CityActivity implements MoveListener, TouchEventListener,
		TitlebarListener, WaitingController, View.OnClickListener, MessageProcessor,
		ClientStatusProcessor {

	/** The running main screen; others finish it (log out) through this. */
	public static MainActivity mainInstance;

	Titlebar titlebar;
	ScrollLayout slider;
	/** The cloud page; it hears the used space and the backup/restore progress. */
	CloudView cloudView;
	CloudSpaceSzieReceiver cloudSpaceSizeReceiver;
	BackupRecoveryReceiver cloudBackupReceiver;
	/** The desktop: the city's plugins and folders; it hears the plugins' broadcasts. */
	CityView cityView;
	PluginStatusReceiver cityPluginReceiver;
	/** Hears a change of the current city, which the title bar, the desktop and the shortcut follow. */
	ClientStatusReceiver cityChangeReceiver;
	/** The user's feeds; it hears the RSS broadcasts (feeds added or removed). */
	RSSView rssView;
	RSSStatusReceiver rssReceiver;
	/** The pages of the slider, indexed like the title bar's modes: RSS, city, cloud. */
	View[] pages;
	int curPage;
	View waiting;
	Wheel wheel;
	ImageView guiderImg;
	Drawable mainGroundColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainInstance = this;
		setContentView(R.layout.main);
		titlebar = (Titlebar) findViewById(R.id.main_title_bar);
		slider = (ScrollLayout) findViewById(R.id.main_slider);
		cloudView = (CloudView) findViewById(R.id.main_cloud_view);
		waiting = findViewById(R.id.main_waiting);
		wheel = (Wheel) findViewById(R.id.main_wheel);
		guiderImg = (ImageView) findViewById(R.id.main_guider_img);
		mainGroundColor = findViewById(R.id.main_ground).getBackground();
		showSkinBackground();
		pages = new View[] { findViewById(R.id.main_rss_view), findViewById(R.id.main_city_view),
				cloudView };

		titlebar.setTitlebarListener(this);
		cloudView.setTouchEventListener(this);
		cloudSpaceSizeReceiver = new CloudSpaceSzieReceiver(cloudView);
		cloudBackupReceiver = new BackupRecoveryReceiver(cloudView);
		registerReceiver(cloudSpaceSizeReceiver, new CloudSpaceSizeFilter());
		registerReceiver(cloudBackupReceiver, new BackupRecoveryFilter());
		slider.setMoveListener(this);

		rssView = (RSSView) pages[Titlebar.MODE_RSS];
		rssView.setHomeListener(titlebar);
		rssView.setTouchEventListener(this);
		rssReceiver = new RSSStatusReceiver(rssView);
		registerReceiver(rssReceiver, new RSSStatusFilter());
		// The RSS page is not shown first: its icons are loaded when it shows.
		rssView.loadData(false);

		cityView = (CityView) pages[Titlebar.MODE_CITY];
		cityView.setHomeListener(titlebar);
		cityView.setTouchEventListener(this);
		cityPluginReceiver = new PluginStatusReceiver(cityView);
		registerReceiver(cityPluginReceiver, new PluginStatusFilter());
		cityView.loadData(true);
		cityChangeReceiver = new ClientStatusReceiver(this);
		registerReceiver(cityChangeReceiver, new ClientStatusFilter());
		getShortcut();
		// Files newly shared with the user light the share notices of the desktop and title bar.
		TaskManager.getInstance().addTask(new GetShareListTask(handler, "all", null, true));

		// The desktop is the page shown first.
		curPage = Titlebar.MODE_CITY;
		slider.snapToScreen(curPage);
		shown(curPage);

		if (!ClientManager.getInstance().mainPageIsUsed()) {
			guiderImg.setVisibility(View.VISIBLE);
			guiderImg.setOnClickListener(this);
		}

		// The login answer's notice and pushes are shown once, over the main screen: the notice
		// first, else the first pushed plugin, else the first pushed feed.
		LoginData login = ClientManager.getInstance().getLoginData();
		if (login != null) {
			ClientManager.getInstance().setLoginData(null);
			ClientManager.getInstance().setForeNotice(login.getNotice());
			ClientManager.getInstance().setPushPlugins(login.getPushPluginList());
			ClientManager.getInstance().setPushRsses(login.getPushRsses());
			int id = login.getNotice() != null ? 0
					: login.getPushPluginList() != null && !login.getPushPluginList().isEmpty() ? 1
					: login.getPushRsses() != null && !login.getPushRsses().isEmpty() ? 2 : -1;
			if (id >= 0) {
				startActivity(new Intent(this, PushDialogActivity.class).putExtra("ID", id));
			}
		}
	}

	/** Asks for the current city's shortcut, the plugin the title bar's plugin button runs. */
	private void getShortcut() {
		City city = ClientManager.getInstance().getCity();
		TaskManager.getInstance().addTask(
				new GettingShortCutTask(handler, city == null ? null : city.getID()));
	}

	@Override
	public void process(Message msg) {
		if (msg.what == CityHandler.WHAT_GETTING_SHORTCUT) {
			// a city without a shortcut has no plugin button
			Plugin shortcut = msg.getData().getInt("status") == 0
					? (Plugin) msg.getData().getParcelable("data") : null;
			PluginManager.getInstance().setShortcut(shortcut);
			titlebar.setRecommendingPlugin(shortcut);
		} else if (msg.what == CityHandler.WHAT_GET_SHARE_LIST && msg.getData().getBoolean("data")) {
			cityView.setNewShareRemind();
			titlebar.setNewShareNotice();
		}
	}

	@Override
	public void cityChanged(String cityID) {
		titlebar.cityChanged(ClientManager.getInstance().getCity());
		SkinManager.getInstance().reset();
		showSkinBackground();
		cityView.reset();
		cityView.loadData(true);
		getShortcut();
	}

	/** The city skin's main background, where it has one, replaces main.xml's colour. */
	private void showSkinBackground() {
		Bitmap background = SkinManager.getInstance().getMainPageBackGroundImage();
		findViewById(R.id.main_ground).setBackground(background != null
				? new BitmapDrawable(getResources(), background) : mainGroundColor);
	}

	// the other client changes are the service's
	@Override
	public void loginned() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void releaseResource(String dest) {
	}

	/** The page now shown sets the title bar's mode and hears that it shows. */
	private void shown(int page) {
		if (pages[page] instanceof TitlebarReformer) {
			((TitlebarReformer) pages[page]).reform(titlebar);
		} else {
			titlebar.setMode(page);
		}
		if (pages[page] instanceof ViewNotifier) {
			((ViewNotifier) pages[page]).showNotify();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == guiderImg) {
			guiderImg.setVisibility(View.GONE);
			ClientManager.getInstance().setMainPageIsUsed(true);
		}
	}

	@Override
	public void moveTo(int pre, int cur) {
		if (cur < 0 || cur >= pages.length || cur == curPage) {
			return;
		}
		if (pages[curPage] instanceof ViewNotifier) {
			((ViewNotifier) pages[curPage]).hideNotify();
		}
		curPage = cur;
		shown(cur);
	}

	@Override
	public void cancelMove(int position) {
	}

	/** A page holds a gesture (a drag): the slider must not take it. */
	@Override
	public void moveEventOccupied() {
		slider.requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public void moveEventReleased() {
		slider.requestDisallowInterceptTouchEvent(false);
	}

	@Override
	public void editFinished(int mode) {
		if (pages[curPage] == rssView) {
			rssView.onEditFinished();
		} else if (pages[curPage] instanceof TitlebarListener) {
			((TitlebarListener) pages[curPage]).editFinished(mode);
		}
	}

	@Override
	public boolean isTouching(MotionEvent ev, int mode) {
		return pages[curPage] instanceof TitlebarListener
				&& ((TitlebarListener) pages[curPage]).isTouching(ev, mode);
	}

	@Override
	public void showWaiting(Object message) {
		if (message instanceof Integer) {
			wheel.setTip((Integer) message);
		} else if (message instanceof String) {
			wheel.setTip((String) message);
		}
		waiting.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideWaiting(Object path) {
		waiting.setVisibility(View.GONE);
	}

	/** The new-share notice of the title bar goes away once the shared list was opened. */
	public void setSharedNoticeGone() {
		titlebar.setNewShareNoticeGone();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items 1 to 3 belong to the RSS page: its view shows them, the other pages hide them.
		menu.add(0, Menu.FIRST, 0, R.string.menu_download_offline).setVisible(false);
		menu.add(0, Menu.FIRST + 1, 1, R.string.menu_night_mode).setVisible(false);
		menu.add(0, Menu.FIRST + 2, 2, R.string.menu_fav_name).setVisible(false);
		menu.add(0, Menu.FIRST + 3, 3, R.string.menu_managing_account);
		menu.add(0, Menu.FIRST + 4, 4, R.string.menu_option);
		menu.add(0, Menu.FIRST + 5, 5, R.string.menu_about);
		menu.add(0, Menu.FIRST + 6, 6, R.string.menu_exit);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (pages[curPage] instanceof MenuReformer) {
			((MenuReformer) pages[curPage]).reformMenu(menu);
		}
		menu.findItem(Menu.FIRST + 1).setTitle(ThemeSettingHelper.getThemeSettingHelper(this)
				.isDefaultTheme() ? R.string.menu_night_mode : R.string.menu_light_mode);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			rssView.startOfflineDownload();
			break;
		case Menu.FIRST + 1:
			ThemeSettingHelper theme = ThemeSettingHelper.getThemeSettingHelper(this);
			theme.setTheme(theme.isDefaultTheme() ? ThemeSettingHelper.NIGHT_THEME
					: ThemeSettingHelper.DEFAULT_THEME);
			break;
		case Menu.FIRST + 2:
			startActivity(new Intent(this, RssCollectActivity.class));
			break;
		case Menu.FIRST + 3:
			startActivity(new Intent(this, AccountManageActivity.class));
			break;
		case Menu.FIRST + 4:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case Menu.FIRST + 5:
			startActivity(new Intent(this, AboutActivity.class));
			break;
		case Menu.FIRST + 6:
			exit();
			break;
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& pages[curPage] instanceof BackKeyKeeper
				&& ((BackKeyKeeper) pages[curPage]).keepBackKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mainInstance == this) {
			mainInstance = null;
		}
		titlebar.release();
		unregisterReceiver(cityPluginReceiver);
		unregisterReceiver(cityChangeReceiver);
		unregisterReceiver(rssReceiver);
		unregisterReceiver(cloudSpaceSizeReceiver);
		unregisterReceiver(cloudBackupReceiver);
		rssView.release();
		handler.close();
		cityView.release();
		cloudView.release();
		super.onDestroy();
	}
}
