/*
 * Builds the settings screen that edits reading options, offers cache clearing, and runs a manual
 * client upgrade. Preference changes are copied into a shared RSSOptions object and saved through
 * RSSManager after each change. Background work runs as tasks queued on TaskManager, and each task
 * reports back through a CityHandler whose messages arrive in process(). The manual upgrade is a
 * chain: a delayed command fetch, then a client update check, then an APK download, then an
 * install prompt. Download progress arrives separately as a broadcast that drives the horizontal
 * progress dialog.
 */
package com.pelneren.smartcity.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.data.SCCommand;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.ClearingRSSCacheTask;
import com.pelneren.smartcity.task.ClientUpdateSwitchTask;
import com.pelneren.smartcity.task.GettingSCCommandTask;
import com.pelneren.smartcity.task.HandUpgradeDownloadFileTask;
import com.pelneren.task.TaskManager;
import com.pelneren.util.ApplicationHelper;
import com.pelneren.util.ThemeSettingHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for preference changes, theme callbacks, the back button and task
 * result messages.
 */
public class SettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, ThemeSettingHelper.ThemeCallback, View.OnClickListener,
		MessageProcessor {

	/**
	 * Set true in onStop and false in onResume, so applyTheme can tell whether the screen is in
	 * the background.
	 */
	boolean isPaused;
	/**
	 * Starts true in onCreate and is cleared by the next onResume; applyTheme raises it again only
	 * while the screen is stopped.
	 */
	boolean isThemeChanged;

	private View mTitleBar;
	private TextView mTitleText;
	private ImageView mBackBtn;
	private Preference mClearCachePrf;
	private CheckBoxPreference mImageSettingPrf;
	private ListPreference mFontSettingPrf;
	private ListPreference mOfflineNetSettingPrf;
	private ListPreference mOfflineNumSettingPrf;
	private CheckBoxPreference mAutoUpdateSettingPrf;
	private CheckBoxPreference citySkinUpdateSetting;
	Preference handUpgradeSetting;
	View checkbox_read;
	ListView mListView;

	private final static String CACHE_SETTING = "cache_setting";
	private final static String IMAGE_SETTING = "image_setting";
	private final static String FONT_SETTING = "font_setting";
	private final static String OFFLINE_NET_SETTING = "offline_net_setting";
	private final static String OFFLINE_NUM_SETTING = "offline_num_setting";
	private final static String AUTO_UPDATE_SETTING = "update_setting";
	private final static String CITY_SKIN_UPDATE_SETTING = "city_skin_update_setting";
	private final static String HAND_SETTING = "hand_setting";
	/**
	 * One reused Toast, so showToast replaces the visible text instead of queuing another toast.
	 */
	Toast currentToast;
	CityHandler mHandler;
	/**
	 * Loaded lazily from RSSManager and changed in place by onPreferenceChange before each save.
	 */
	RSSOptions mOptions;
	/**
	 * Last client description received; the upgrade dialog, the download and the install path all
	 * read from it.
	 */
	Client client;
	/**
	 * Horizontal download dialog, created in progress() and updated by the downloadProgress
	 * receiver.
	 */
	ProgressDialog progressDialog;
	/**
	 * Spinner shown from the upgrade click until the update check result arrives.
	 */
	ProgressDialog roundnessDialog;
	Timer timer;
	/**
	 * Registered in onCreate and unregistered in onDestroy; registering and releasing must stay
	 * paired.
	 */
	BroadcastReceiver downloadProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isThemeChanged = true;
		setContentView(R.layout.rss_setting);
		addPreferencesFromResource(R.xml.settings);
		setupViews();
		init();
		// Task results are delivered through this handler to process(), so it must exist before
		// any task is queued.
		mHandler = new CityHandler(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("hand_upgrade_file_size_action");
		downloadProgress = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if(intent!=null&&intent.getAction().equals("hand_upgrade_file_size_action")){
					int progress = intent.getIntExtra("progress", 0);
					// The progress extra defaults to 0 when absent; a value of 100 also closes the
					// dialog.
					progressDialog.setProgress(progress);
					if(progress == 100){
						progressDialog.cancel();
					}
				}
			}
		};
		registerReceiver(downloadProgress, filter);
	}

	private void setupViews() {

		mTitleBar = findViewById(R.id.title_bar);
		mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
		mTitleText.setText(getResources()
				.getString(R.string.title_setting));

		mBackBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);
		mBackBtn.setImageResource(R.drawable.titlebar_button_home_selector);
		mBackBtn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_fav_edit_bg));
		mBackBtn.setOnClickListener(this);
	}

	private void init() {

		mListView = (ListView) findViewById(android.R.id.list);
		// Preferences must be looked up before defaults or listeners are set, or the fields are
		// still null.
		getPreferences();
		setPreferenceDefaultValue();
		// Summaries show the human-readable entry for the stored value, not the raw value.
		mFontSettingPrf.setSummary(mFontSettingPrf.getEntry());
		mOfflineNetSettingPrf.setSummary(mOfflineNetSettingPrf.getEntry());
		mOfflineNumSettingPrf.setSummary(mOfflineNumSettingPrf.getEntry());

		mFontSettingPrf.setOnPreferenceChangeListener(this);
		mOfflineNetSettingPrf.setOnPreferenceChangeListener(this);
		mOfflineNumSettingPrf.setOnPreferenceChangeListener(this);
		mImageSettingPrf.setOnPreferenceChangeListener(this);
		mAutoUpdateSettingPrf.setOnPreferenceChangeListener(this);
		citySkinUpdateSetting.setOnPreferenceChangeListener(this);
		handUpgradeSetting.setOnPreferenceChangeListener(this);
	}

	private void setPreferenceDefaultValue() {
		// Reuses options already loaded, so the object edited later is the same one whose values
		// seed the defaults.
		if (mOptions == null)
			mOptions = RSSManager.getInstance().getRSSOptions();
		mImageSettingPrf.setDefaultValue(mOptions.isPictured());
		mFontSettingPrf.setDefaultValue(mOptions.getFontSize());
		mOfflineNetSettingPrf.setDefaultValue(mOptions.getNetwork());
		mOfflineNumSettingPrf.setDefaultValue(mOptions.getMaxCount());
		mAutoUpdateSettingPrf.setDefaultValue(mOptions.isAuto());
		citySkinUpdateSetting.setDefaultValue(SkinManager.getInstance()
				.isCitySkinUpdate());
	}

	private void getPreferences() {
		mClearCachePrf = findPreference(CACHE_SETTING);
		mImageSettingPrf = (CheckBoxPreference) findPreference(IMAGE_SETTING);
		mFontSettingPrf = (ListPreference) findPreference(FONT_SETTING);
		mOfflineNetSettingPrf = (ListPreference) findPreference(OFFLINE_NET_SETTING);
		mOfflineNumSettingPrf = (ListPreference) findPreference(OFFLINE_NUM_SETTING);
		mAutoUpdateSettingPrf = (CheckBoxPreference) findPreference(AUTO_UPDATE_SETTING);
		citySkinUpdateSetting = (CheckBoxPreference) findPreference(CITY_SKIN_UPDATE_SETTING);
		handUpgradeSetting = (Preference) findPreference(HAND_SETTING);
	}

	/**
	 * Asks for confirmation before queuing the cache clearing task; the toast shown here only says
	 * clearing began, and the finished message comes from process().
	 */
	private void CleanHistory_Dialog() {

		AlertDialog clearDialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.title_clear_cache))
				.setMessage(
						getResources().getString(
								R.string.tip_clear_cache))
				.setPositiveButton(
						getResources().getString(
								R.string.button_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								ClearingRSSCacheTask t = new ClearingRSSCacheTask(
										mHandler);
								TaskManager.getInstance().addTask(t);
								showToastTip( getString(R.string.tip_cache_clearing));

							}
						})
				.setNegativeButton(
						getResources().getString(
								R.string.button_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		// Touching outside does not close the dialog; the user must pick a button.
		clearDialog.setCanceledOnTouchOutside(false);
		clearDialog.show();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		if (preference == (Preference) mClearCachePrf) {
			CleanHistory_Dialog();
		}
		// Starts the manual upgrade flow: the spinner is shown at once and the command fetch is
		// queued two seconds later.
		if (preference == (Preference)handUpgradeSetting) {
			roundnessProgress();
			// Check for a newer client after a short delay
			timer = new Timer();
			// TimerTask runs on the Timer's own background thread, so handUpdate is called off the
			// UI thread.
			TimerTask t = new TimerTask() {
				
				@Override
				public void run() {
					handUpdate();
				}
			};
			timer.schedule(t, 2000);
		}
		// Both checks are independent and the click always falls through to the default handling.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		if (preference.getKey().equals(FONT_SETTING)) {

			mFontSettingPrf.setValue((String) newValue);
			preference.setSummary(mFontSettingPrf.getEntry());
			// List values must be decimal integer strings, since Integer.parseInt throws on
			// anything else.
			mOptions.setFontSize(Integer.parseInt((String) newValue));
		} else if (preference.getKey().equals(OFFLINE_NET_SETTING)) {
			mOfflineNetSettingPrf.setValue((String) newValue);
			preference.setSummary(mOfflineNetSettingPrf.getEntry());
			mOptions.setNetwork(Integer.parseInt((String) newValue));
		} else if (preference.getKey().equals(OFFLINE_NUM_SETTING)) {
			mOfflineNumSettingPrf.setValue((String) newValue);
			// This summary shows the raw value rather than a list entry, for example "20" for a
			// stored value of 20.
			preference.setSummary((String) newValue);
			mOptions.setMaxCount(Integer.parseInt((String) newValue));
		} else if (IMAGE_SETTING.equals(preference.getKey())) {
			mImageSettingPrf.setChecked((Boolean) newValue);
			mOptions.setPictured((Boolean) newValue);
		} else if (AUTO_UPDATE_SETTING.equals(preference.getKey())) {
			mAutoUpdateSettingPrf.setChecked((Boolean) newValue);
			mOptions.setAuto((Boolean) newValue);
		} else if (CITY_SKIN_UPDATE_SETTING.equals(preference.getKey())) {
			citySkinUpdateSetting.setChecked((Boolean) newValue);
			// The skin setting is saved through SkinManager; mOptions is not touched here but is
			// still saved below.
			SkinManager.getInstance().setCitySkinUpdate((Boolean) newValue);
		}

		// Runs for every handled key, so each single change immediately saves the whole options
		// object.
		RSSManager.getInstance().updateRSSOptions(mOptions);

		// Returning true lets the framework store the new value in shared preferences too.
		return true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadProgress);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isPaused = false;
		if (isThemeChanged) {
			isThemeChanged = false;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Marked only on stop, not pause, so a partly covered screen still counts as visible.
		isPaused = true;
	}

	/**
	 * Applies no theme here; it only records that a theme change happened while the screen was
	 * stopped.
	 */
	@Override
	public void applyTheme() {
		if (isPaused) {
			isThemeChanged = true;
		}
	}

	/**
	 * Only the back button is registered with this listener, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {

		finish();
	}
	
	private void showToastTip(String tips) {
		Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void process(Message msg) {

		Bundle b = msg.getData();
		// Bundle.getInt returns 0 when the key is missing, so a message without status is treated
		// as success.
		int status = b.getInt("status");
		switch (msg.what) {
		case CityHandler.WHAT_CLEARING_RSS_CACHE:
			if (status == 0) {
				showToastTip( getString(R.string.tip_cache_cleared));
			}
			break;
		case CityHandler.WHAT_GETTING_SCCOMMAND:
			// On failure the previously stored client, possibly null, is passed to the switch task
			// instead.
			if (status == 0) {
				SCCommand command = b.getParcelable("data");
				client = command.getClient();
			}
			ClientUpdateSwitchTask u = new ClientUpdateSwitchTask(mHandler,
					client);
			TaskManager.getInstance().addTask(u);
			break;
		case CityHandler.WHAT_CHECK_CLIENT_UPDATE_SWITCH:
			// The check result replaces the stored client even before deciding whether an upgrade
			// is offered.
			Client mClient = (Client) b.getParcelable("data");
			client = mClient;
			roundnessDialog.cancel();
			// A true result shows the upgrade dialog; otherwise a toast reports that this is
			// already the latest version.
			if (ClientManager.getInstance().setLatestClient(client)) {
				handUpgrade_Dialog();
			} else {
				showToast(this, "当前为最新版本");
			}
			break;
		case CityHandler.WHAT_HAND_UPGRADE_DOWNLOAD:
			if (status == 0) {
				handInstallDialog();
			} else {
				showToast(this, "下载失败，请检查网络！");
				// On failure the toast asks the user to check the network, and the download dialog
				// is closed if it was ever opened.
				if(progressDialog!=null)
					progressDialog.cancel();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * First step of the upgrade chain; its result arrives in process() as the command fetch
	 * message.
	 */
	public void handUpdate() {
		GettingSCCommandTask t = new GettingSCCommandTask(mHandler);
		TaskManager.getInstance().addTask(t);
	}

	public void showToast(Context context, String tip) {
		if (currentToast == null) {
			currentToast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
		} else {
			currentToast.setText(tip);
		}
		currentToast.show();
	}

	/**
	 * Shows the client's update notes and one button that starts the download and opens the
	 * progress dialog together.
	 */
	private void handUpgrade_Dialog() {
		AlertDialog handUpgradeDialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.title_clear_cache))
				.setMessage(client.getUpdates())
				.setPositiveButton(
						getResources().getString(
								R.string.hand_upgrade_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								download();
								progress();
								dialog.dismiss();
							}
						}).create();
		handUpgradeDialog.setCanceledOnTouchOutside(false);
		handUpgradeDialog.show();

	}

	/**
	 * Empties the upgrade directory first so only the new package remains there.
	 */
	public void download() {
		FileHelper
				.deleteFile(new File(ClientManager.getInstance()
						.getHandUpgradeDir()));
		// The file name is the URL's hashCode plus ".apk"; for a hashCode of -42 the file is
		// "-42.apk", and handInstallDialog rebuilds the same name.
		HandUpgradeDownloadFileTask task = new HandUpgradeDownloadFileTask(
				mHandler, ClientManager.getInstance().getHandUpgradeDir(),
				client.getUrl(), String.valueOf(client.getUrl().hashCode()),
				".apk", (int) client.getSize());
		TaskManager.getInstance().addTask(task);
	}

	private void handInstallDialog() {
		AlertDialog handInstallDialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(
										R.string.title_clear_cache))
				.setMessage("已经下载结束，是否安装？")
				.setPositiveButton(
						getResources().getString(
								R.string.hand_install_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Must match the name built in download(), or the installer is
								// given a file that does not exist.
								String path = ClientManager.getInstance()
										.getHandUpgradeDir()
										+ File.separator
										+ client.getUrl().hashCode() + ".apk";
								ApplicationHelper.install(SettingActivity.this,
										path);
								dialog.dismiss();
							}
						})
				.setNegativeButton(
						getResources().getString(
								R.string.hand_cancle_button),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).create();
		handInstallDialog.setCanceledOnTouchOutside(false);
		handInstallDialog.show();
	}

	/**
	 * Creates a fixed 0 to 100 bar that the back key cannot close; only the broadcast at 100 or a
	 * download failure closes it.
	 */
	public void progress() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(R.string.install_progress);
		progressDialog.setMax(100);
		progressDialog.setProgress(100);
		progressDialog.setCancelable(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
	}

	/**
	 * The back key cannot close this spinner; only the update check result in process() cancels
	 * it.
	 */
	public void roundnessProgress() {
		roundnessDialog = new ProgressDialog(this);
		roundnessDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		roundnessDialog.setTitle(R.string.title_clear_cache);
		roundnessDialog.setMessage(getResources().getString(
				R.string.loading_data));
		roundnessDialog.setCancelable(false);
		roundnessDialog.setIndeterminate(false);
		roundnessDialog.show();
	}
}
