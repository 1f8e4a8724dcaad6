/*
 * Holds the app-wide client state: the current user, city, notices, push data, newest known client
 * version and phone number. Several of these are loaded lazily from DataManager, and changes are
 * written back to it. It also builds the on-disk folder tree under a root picked from storage
 * availability and the saved running mode. User-action, statistic and traffic log lines are
 * appended into size-capped files inside that tree. getInstance builds the single instance from
 * Booter on first use, and small flags and counters live in three SharedPreferences files.
 */
package com.pelneren.smartcity.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.BgNoticeActivity;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.BgPushData;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Client;
import com.pelneren.smartcity.data.LoginData;
import com.pelneren.smartcity.data.MyLocation;
import com.pelneren.smartcity.data.Notice;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.PushApp;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.data.Statistic;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.task.SubmittingUmengUserActionTask;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.ApplicationHelper;
import com.pelneren.util.MathHelper;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;
import com.pelneren.util.StringHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ClientManager {
	private static String TAG = ClientManager.class.getSimpleName();
	/**
	 * The single shared instance, created by the first getInstance call and returned by every
	 * later one.
	 */
	static ClientManager instance;
	public static final String CLIENT_ID = "ictiy";

	public static final String CLIENTMANAGER = "ClientManager";
	public static final String OS = "Android";
	public static final String PLATFORM = "phone";
	public static final String MODE = "Mode";

	public static final String USERID = "userId";

	/**
	 * setMode accepts only -1 through 1, so MODE_MAX never reaches the mode field; it is used only
	 * by the saved running mode that isShowRunningTip reads.
	 */
	public static final int MODE_EXIT = -1;
	public static final int MODE_BACK = 0;
	public static final int MODE_FORE = 1;
	public static final int MODE_MAX = 2;

	/**
	 * Both thresholds are in megabytes, the same unit as the shifted results of
	 * getSystemAvaialbeMemorySize and getSDAvaialbeMemorySize.
	 */
	private static long MAX_MEM_SIZE = 500;
	private static long MIN_MEM_SIZE = 10;

	public static final String SSO_SITE_CODE = "icity-client";
	public static final String SSO_KEY = "YOUR_SSO_KEY";
	
	Context context;
	ActivityManager activityManager;
	
	public String client_package_name = null;
			
	SimpleDateFormat dateFormat;

	public static final String USER_DIR = "user";
	public static final String PLUGIN_DIR = "plugin";
	public static final String SKIN_DIR = "skin";
	public static final String CLOUD_DIR = "cloud";
	public static final String LOG_DIR = "logs";
	public static final String FLOW_LOG_DIR = "statistic";
	public static final String FRONT_COVER_DIR = "cover";
	public static final String IMAGE_DIR = "img";
	public static final String CLIENT_DIR = "SmartCity";
	public static final String STATISTIC = "statistic";
	public static final String FRONT_COVER_NAME = "cover";
	public static final String ICON_DIR = "icon";
	public static final String PUSH_APP_DIR = "download_apps";
	/**
	 * ringPath is set in resetRootDir, and sjhm is set through setSjhm and preferred by getSjhm
	 * over the stored number.
	 */
	private String ringPath = null;
	private String sjhm = null;

	/**
	 * When the current user-action or statistic file reaches 10 * 1024 = 10240 by
	 * FileHelper.getFileSize, the next entry starts a new file.
	 */
	public static final int LOG_MAX_SIZE = 10 * 1024;
	public static final String LOG_SUFFIX = ".log";
	public static final String LOG_PACK_SUFFIX = ".zip";

	/**
	 * Name of the preferences file behind clientPreferences, which holds the per-version main-page
	 * flag and the gprs dialog flag.
	 */
	public static final String MAIN_LOGINED_NAME = "main_logined";

	/**
	 * Static, so the decoded bitmap is shared by the whole process once getDefaultListIcon has
	 * built it.
	 */
	static Bitmap DEFAULT_LIST_ICON;
	
	public static final String PUSH_APP_NAME = "push_app";
	
	/**
	 * Filled on the first getIMSI call and reused after that, so later SIM changes are not picked
	 * up through it.
	 */
	String IMSI;

	/**
	 * All of these are filled by resetRootDir, and their getters recreate the folder on each call.
	 */
	String rootDir;
	String userDir;
	String pluginDir;
	String skinDir;
	String cloudDir;
	String logDir;
	String coverDir;
	String iconDir;
	String pushAppDir;
	
	public BgNoticeActivity bgNoticeActivity;
	
	/**
	 * Read from DataManager in the constructor, replaced by changeUser and cleared by deleteUser;
	 * most update methods do nothing while it is null.
	 */
	User user;
	Notice foreNotice;
	Notice backNotice;
	ArrayList<String> smsNumbers;
	City city;
	City location;
	City registerCity;
	long currentTimeStamp;
	Client latestClient;
	ArrayList<City> cities;
	ArrayList<City> cityTree;
	ArrayList<RSS> pushRsses;
	ArrayList<Plugin> pushPlugins;
	MyLocation latestLocation;

	boolean clientIsDownloaded;
	boolean isUsed;
	long submitingFlowLogTime;
	LoginData loginData;
	com.pelneren.smartcity.data.Number number;

	/**
	 * Starts at MODE_EXIT until setMode is called. It is separate from the running mode saved in
	 * preferences.
	 */
	int mode = MODE_EXIT;

	SharedPreferences clientPreferences;
	SharedPreferences pushAppPreferences;

	boolean isLinked;
	boolean isLogined = false;
	Resource curUsedResource;
	BgPushData bgPushData;

	int clientUid;
	String version;
	String clientName;
	String ssoCT;

	PushApp pushApp;
	
	String hand_upgrade_dir;
	String hand_upgrade_dir_name = "hand";

	private ClientManager(Context context) {
		this.context = context;
		DataManager.getInstance();
		RSSManager.getInstance();
		PluginManager.getInstance();
		SkinManager.getInstance();
		PushManager.getInstance();
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		clientName = this.context.getString(R.string.app_name);
		client_package_name = this.context.getPackageName();
		version = ApplicationHelper.getVersion(this.context, client_package_name);
		clientUid = this.context.getApplicationInfo().uid;
		// This must come after client_package_name is set, because resetRootDir names the root
		// folder after the package.
		getRootDir();
		user = DataManager.getInstance().getUser();
		clientPreferences = context.getSharedPreferences(MAIN_LOGINED_NAME,
				Context.MODE_PRIVATE);
		pushAppPreferences = context.getSharedPreferences(PUSH_APP_NAME, Context.MODE_PRIVATE);
	}

	public User getUserByID(String userId) {
		return DataManager.getInstance().getUserByID(userId);
	}

	public void updateUserByID() {

	}

	/**
	 * getRunningTasks(1) gives at most the frontmost task. The result is false only when that
	 * task's base activity belongs to this app, and true when no task info is available.
	 */
	public boolean isShowable() {
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || client_package_name == null) {
			return true;
		} else {
			String packageName = tasks.get(0).baseActivity.getPackageName();
			return !client_package_name.equals(packageName);
		}
	}

	/**
	 * A null or empty input is rejected first. With no user, getUserPassword is null and the
	 * equals check gives false.
	 */
	public boolean checkUserPassword(String newPass) {
		if (TextUtils.isEmpty(newPass)) {
			return false;
		} else {
			return newPass.equals(getUserPassword());
		}

	}

	/**
	 * Booter.getInstance supplies the Context for the constructor.
	 */
	public static ClientManager getInstance() {
		if (instance == null) {
			instance = new ClientManager(Booter.getInstance());
		}
		return instance;
	}

	public String getClientName() {
		return clientName;
	}

	public String getVersion() {
		return version;
	}

	public boolean hasUser() {
		return (user != null);
	}

	public String getUserID() {
		return (user == null) ? null : user.getID();
	}

	public String getUserPassword() {
		return (user == null) ? null : user.getPassword();
	}

	public LoginData getLoginData() {
		return loginData;
	}

	public void setLoginData(LoginData data) {
		this.loginData = data;
	}

	public void setRegisterCity(City city) {
		this.registerCity = city;
	}

	public City getRegisterCity() {
		return registerCity;
	}

	public long getCurrentTimeStamp() {
		return this.currentTimeStamp;
	}

	public void setCurrentTimeStamp(long timeStamp) {
		this.currentTimeStamp = timeStamp;
	}

	/**
	 * Changes the in-memory user first, then saves the whole user record through DataManager.
	 */
	public void updateUserPassword(String password) {
		if (password == null || user == null) {
			return;
		}
		user.setPassword(password);
		DataManager.getInstance().updateUser(user);
	}

	/**
	 * The cache takes the new list even when it is null or empty. It is saved, and DataManager's
	 * result returned, only when it has at least one entry.
	 */
	public boolean updateSMSNumbers(ArrayList<String> numbers) {
		this.smsNumbers = numbers;
		return (numbers == null || numbers.size() == 0) ? false : DataManager
				.getInstance().updateSMSNumbers(numbers);
	}

	public boolean isSMSNumber(String number) {
		// Called for its side effect of loading the cached list from DataManager when it has not
		// been loaded yet.
		getSMSNumbers();
		if (number == null || smsNumbers == null || smsNumbers.size() == 0) {
			return false;
		}
		for (String sms : smsNumbers) {
			if (sms != null && sms.equals(number)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If DataManager returns null, the field stays null and the load is tried again on the next
	 * call.
	 */
	public ArrayList<String> getSMSNumbers() {
		if (smsNumbers == null) {
			smsNumbers = DataManager.getInstance().getSMSNumbers();
		}
		return smsNumbers;
	}

	public User getUser() {
		return user;
	}

	public void changeUser(User newUser) {
		if (newUser == null) {
			MyLogger.logD(TAG, "The new user is null!");
			return;
		}
		user = newUser;
		DataManager.getInstance().updateUser(user);
		// The record is saved before doUpdateCity runs. That call puts the same City object back
		// on the user, so the saved record already holds it.
		doUpdateCity(user.getCity());
	}

	public void deleteUser() {
		// Removes the stored user before clearing the field. After this, hasUser is false and
		// user-dependent methods return early.
		DataManager.getInstance().deleteUser();
		user = null;
	}

	public void updateSubmittingUserLogTime(long newLogTime) {
		// Non-positive times and a missing user are ignored, leaving the stored value unchanged.
		if (newLogTime <= 0 || user == null) {
			return;
		}
		user.setSubmittingLogTime(newLogTime);
		DataManager.getInstance().updateUser(user);
	}

	public void updateUserTimeStamp(long timeStamp) {
		if (timeStamp <= 0 || user == null) {
			return;
		}
		user.setTimeStamp(timeStamp);
		DataManager.getInstance().updateUser(user);
	}

	public long getUserTimeStamp() {
		// Returns -1 to mean "no user", which is distinct from any positive stored time stamp.
		return (user == null) ? -1 : user.getTimeStamp();
	}

	/**
	 * Unlike changeUser, this saves after doUpdateCity, so the stored user record carries the new
	 * city.
	 */
	public void updateCity(City city) {
		if (city == null || user == null) {
			return;
		}
		doUpdateCity(city);
		DataManager.getInstance().updateUser(user);
	}

	/**
	 * Downloading plugins are paused only when there was no city or the city code changes. The
	 * plugin and RSS managers are reset on every call, even for the same code: switching "A" to
	 * "A" skips the pause but still resets both.
	 */
	private void doUpdateCity(City cit) {
		if (cit == null) {
			return;
		}
		// The null check comes first, so getCode is never called on a missing current city.
		if (city == null || !this.city.getCode().equals(cit.getCode())) {
			PluginManager.getInstance().pauseDownloadingPlugins();
		}
		city = cit;
		DataManager.getInstance().updateClientCity(city);
		if (user != null) {
			user.setCity(city);
		}
		PluginManager.getInstance().reset();
		RSSManager.getInstance().reset();
	}

	/**
	 * Returns null while version is empty; otherwise it returns the cached city or loads it once
	 * from DataManager. A null load is retried on the next call.
	 */
	public City getCity() {
		if (TextUtils.isEmpty(version)) {
			return null;
		}
		if (city != null) {
			return city;
		}
		city = DataManager.getInstance().getClientCity();
		return city;
	}

	public void logout() {

	}

	public void setMode(int mode) {
		// Only MODE_EXIT, MODE_BACK and MODE_FORE are stored; 2 and any other value leave the mode
		// unchanged.
		if (mode < -1 || mode >= 2) {
			return;
		}
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public void setLinked(boolean isLinked) {
		this.isLinked = isLinked;
	}

	public boolean isLinked() {
		return isLinked;
	}

	/**
	 * Normally already set by the constructor. A null root triggers a full resetRootDir, which
	 * also recreates every sub-folder.
	 */
	public String getRootDir() {
		if (rootDir == null) {
			resetRootDir();
		}
		return rootDir;
	}

	// 存入优先级：存储设备 （先sd卡存储，后手机内存）
	public void resetRootDir() {
		// 根路径根据context.getPackageName获取
		boolean isSDAvailable  = PhoneHelper.isSDCardAvailable();
		// The root is external storage only when an SD card is available and the saved running
		// mode is not MODE_FORE. With a card and the default MODE_BACK it is external; with
		// MODE_FORE it is always the app's internal files folder.
		int runningMode  = getRunningMode();
		String rootPath = null;
		if (isSDAvailable && runningMode != MODE_FORE) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		} else {
			rootPath = context.getFilesDir().getAbsolutePath();
		}
		
		//设置ringPath
		ringPath = FileHelper.getPathName(rootPath, "Ringtones");
		// Ringtones sits directly under rootPath, beside the package folder rather than inside it.
		FileHelper.createFolder(ringPath);

		rootDir = FileHelper.getPathName(rootPath, client_package_name);

		// 旧目录存在而新目录不存在时，将旧目录改名为新目录
		File newdir = new File(rootDir);
		File oldDir = new File(FileHelper.getPathName(rootPath, CLIENT_DIR));

		// The old folder is renamed only when the new one does not exist yet, so data already
		// under the new name is never replaced. If the rename fails, createFolder below makes an
		// empty new folder.
		if (!newdir.exists() && oldDir.exists()) {
			oldDir.renameTo(newdir);
		}

		FileHelper.createFolder(rootDir);
		userDir = rootDir + "/" + USER_DIR;
		FileHelper.createFolder(userDir);
		logDir = rootDir + "/" + LOG_DIR;
		// LOG_DIR is "logs", so deleting the "log" folder right after this does not touch the
		// folder just created.
		FileHelper.createFolder(logDir);
		// 删除旧日志目录
		FileHelper.deleteFile(rootDir + "/" + "log");
		pluginDir = rootDir + "/" + PLUGIN_DIR;
		FileHelper.createFolder(pluginDir);
		skinDir = rootDir + "/" + SKIN_DIR;
		FileHelper.createFolder(skinDir);
		// imageDir must be set before coverDir and iconDir, because both are nested inside it.
		imageDir = rootDir + "/" + IMAGE_DIR;
		FileHelper.createFolder(imageDir);
		cloudDir = rootDir + "/" + CLOUD_DIR;
		FileHelper.createFolder(cloudDir);
		coverDir = imageDir + "/" + FRONT_COVER_DIR;
		FileHelper.createFolder(coverDir);
		iconDir = imageDir + "/" + ICON_DIR;
		FileHelper.createFolder(iconDir);
		hand_upgrade_dir = rootDir + "/" + hand_upgrade_dir_name;
		FileHelper.createFolder(hand_upgrade_dir);
		// Like ringPath, this lies under rootPath rather than rootDir, so deleteDataDir leaves it
		// in place.
		pushAppDir = FileHelper.getPathName(rootPath, PUSH_APP_DIR);
		FileHelper.createFolder(pushAppDir);
	}

	String imageDir;

	public String getPluginDir() {
		// The folder is recreated on every call, so a path still works after its folder was
		// removed, for example by deleteDataDir.
		FileHelper.createFolder(pluginDir);
		return pluginDir;
	}

	public String getSkinDir() {
		FileHelper.createFolder(skinDir);
		return skinDir;
	}

	public String getCloudDir() {
		FileHelper.createFolder(cloudDir);
		return cloudDir;
	}

	public String getLogDir() {
		FileHelper.createFolder(logDir);
		return logDir;
	}

	public String getFlowLogDir() {
		// Creates logs/statistic on demand; addStatisticAction adds a per-IMSI folder below it.
		String path = getLogDir() + "/" + FLOW_LOG_DIR;
		FileHelper.createFolder(path);
		return path;
	}

	public String getFrontCoverDir() {
		FileHelper.createFolder(coverDir);
		return coverDir;
	}

	public String getIconDir() {
		FileHelper.createFolder(iconDir);
		return iconDir;
	}
	
	public String getPushAppDir() {
		FileHelper.createFolder(pushAppDir);
		return pushAppDir;
	}

	public String getUserDir() {
		// Each user gets a folder named by their ID under the user folder; returns null when there
		// is no user.
		if (user == null) {
			return null;
		}
		String path = userDir + "/" + user.getID();
		FileHelper.createFolder(path);
		return path;
	}
	public String getUserLogDir() {
		// This is logs/user, shared by all users; addUserAction adds a per-IMSI folder below it.
		String path = getLogDir() + "/" + USER_DIR;
		FileHelper.createFolder(path);
		return path;
	}

	public void updateSubmittingFlowLogTime(long clientSubmtingLogTime) {
		// Non-positive times are ignored, and the field changes only if DataManager reports the
		// write succeeded.
		if (clientSubmtingLogTime <= 0) {
			return;
		}
		if (DataManager.getInstance().updateClientSubmitFlowTime(version,
				clientSubmtingLogTime)) {
			submitingFlowLogTime = clientSubmtingLogTime;
		}
	}

	public long getSubmittingFlowLogTime() {
		// Reads the stored value for the running version, not the submitingFlowLogTime field.
		return DataManager.getInstance().getClientSubmitFlowTime(version);
	}

	public long getSubmittingUserLogTime() {

		// Returns 0 when there is no user.
		return (user == null) ? 0 : DataManager.getInstance()
				.getUserSubmittingLogTime(user.getID());
	}

	public Bitmap getFrontCoverImage() {
		float width = PhoneHelper.getWidth(context);
		float height = PhoneHelper.getHeight(context);
		// Picks the splash image from the width/height ratio, compared by MathHelper.equalFloats
		// with precision 3. A 720x1280 screen gives 0.5625 and loading_480x854; 480x800 gives 0.6
		// and loading_480x800; 320x480 gives about 0.667 and the fallback.
		if (MathHelper.equalFloats((width / height), 0.5625f, 3)) {
			return ImageHelper.createBitmap(R.drawable.loading_480x854, context);
		} else if (MathHelper.equalFloats((width / height), 0.6f, 3)) {
			return ImageHelper.createBitmap(R.drawable.loading_480x800, context);
		} else {
			return ImageHelper.createBitmap(R.drawable.loading_320x480, context);
		}

	}

	public Drawable getFrontCoverDrawable() {
		float width = PhoneHelper.getWidth(context);
		float height = PhoneHelper.getHeight(context);
		// Same ratio test as getFrontCoverImage, but returns the resource Drawable instead of a
		// bitmap built by ImageHelper.
		if (MathHelper.equalFloats((width / height), 0.5625f, 3)) {
			return context.getResources().getDrawable(
					R.drawable.loading_480x854);
		} else if (MathHelper.equalFloats((width / height), 0.6f, 3)) {
			return context.getResources().getDrawable(
					R.drawable.loading_480x800);
		} else {

			return context.getResources().getDrawable(R.drawable.loading_320x480);

		} 
	}

	public void setPushRsses(ArrayList<RSS> rsses) {
		pushRsses = rsses;
	}

	public ArrayList<RSS> getPushRsses() {
		return pushRsses;
	}

	public void setPushPlugins(ArrayList<Plugin> plugins) {
		this.pushPlugins = plugins;
	}

	public ArrayList<Plugin> getPushPlugins() {
		return pushPlugins;
	}

	public void setForeNotice(Notice notice) {
		foreNotice = notice;
	}

	public Notice getForeNotice() {
		return foreNotice;
	}

	public void setBackNotice(Notice notice) {
		backNotice = notice;
	}

	public Notice getBackNotice() {
		return backNotice;
	}

	public boolean setLatestClient(Client otherClient) {
		boolean result = false;
		if (otherClient == null) {
			latestClient = null;
		} else {
			// A non-null client is kept only if compareVersion(its version, running version) is
			// true. Otherwise the method returns false and the stored client stays.
			if (!StringHelper.compareVersion(otherClient.getVersion(), version)) {
				return false;
			}
			// The ID is set before the checks below, so the passed object is changed even when it
			// is not stored.
			otherClient.setID(CLIENT_ID);
			// Offering the same version as the stored client returns true without replacing it. A
			// first offer, or one newer than the stored client by compareVersion, replaces it.
			// Null clears it and returns false.
			if (latestClient != null
					&& otherClient.getVersion()
							.equals(latestClient.getVersion())) {
				return true;
			}
			if (latestClient == null
					|| (latestClient != null && StringHelper.compareVersion(
							otherClient.getVersion(),
							latestClient.getVersion()))) {
				latestClient = otherClient;
				result = true;
			}
		}
		return result;
	}

	public void setCLientDownloaded(boolean clientIsDownloaded) {
		this.clientIsDownloaded = clientIsDownloaded;
	}

	public boolean getClientDownloaded() {
		return clientIsDownloaded;
	}

	public Client getLatestClient() {
		return latestClient;
	}

	/**
	 * Synchronized on the instance, so this method and addStatisticAction never interleave their
	 * read-append-save sequence. The USERID preference holds the current log file name, shaped
	 * like "<id>_<millis>.log", not a bare user ID.
	 */
	public synchronized void addUserAction(UserAction userAction) {
		if (userAction == null || user == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(CLIENTMANAGER, 0);
		String userId = sp.getString(USERID, null);
		String imsi = PhoneHelper.getCollctionIMSI(context);
		// Files sit in one folder per collected IMSI. A saved name that is absent from the current
		// folder fails the isExists check and starts a new file.
		String newUserDir = getUserLogDir() + "/"+ imsi + "/";
		FileHelper.createFolder(newUserDir);
		String filename = newUserDir + userId;
		StringBuilder sb = new StringBuilder();
		// A new file is started when no name is saved, the file is missing, or it has reached
		// LOG_MAX_SIZE. Only a new file gets the ## header line with device and version details.
		if (userId == null || !FileHelper.isExists(filename)
				|| FileHelper.getFileSize(filename) >= LOG_MAX_SIZE) {
			userId = user.getID() + "_" + System.currentTimeMillis()
					+ LOG_SUFFIX;
			filename = newUserDir + userId;
			sb.append("##user=").append(user.getID()).append(",")
					.append("IMEI=").append(PhoneHelper.getIMEI(context))
					.append(",").append("IMSI=")
					.append(PhoneHelper.getIMSI(context)).append(",")
					.append("number=").append(getTelephoneNumber()).append(",")
					.append("manufactory=").append(Build.MANUFACTURER)
					.append(",").append("brand=").append(Build.BRAND)
					.append(",").append("model=").append(Build.MODEL)
					.append(",").append("os=").append("android").append(",")
					.append("version=").append(getVersion()).append("##")
					.append("\n");
		}
		sb.append(userAction.toString());

		MyLogger.logD(TAG, "addUserAction...." + sb.toString());
		int count = 0;
		boolean flag = false;
		// Makes at most five attempts and stops at the first success.
		while (count < 5 && !flag) {
			++count;
			flag = FileHelper.appendUTF8(filename, sb.toString());
		}
		// The new file name is saved only after a successful write. If every attempt fails, the
		// next call starts over and writes the header again.
		if (flag) {
			MyLogger.logD(TAG, "添加用户行为日志...."+sb.toString());
			Editor editor = sp.edit();
			editor.putString(USERID, userId).commit();
		}
	}

	
	/**
	 * Follows the same rotation, header and retry steps as addUserAction, but under the statistic
	 * log folder and the STATISTIC preference key. It shares the instance lock with addUserAction.
	 */
	public synchronized void addStatisticAction(Statistic statisticData) {
		if (statisticData == null || user == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(CLIENTMANAGER, 0);
		String statisticId = sp.getString(STATISTIC, null);
		String imsi = PhoneHelper.getCollctionIMSI(context);
		String newStatisticDir = getFlowLogDir() + "/"+ imsi + "/";
		FileHelper.createFolder(newStatisticDir);
		String filename = newStatisticDir + statisticId;
		StringBuilder sb = new StringBuilder();
		if (statisticId == null || !FileHelper.isExists(filename)
				|| FileHelper.getFileSize(filename) >= LOG_MAX_SIZE) {
			statisticId = user.getID() + "_" + System.currentTimeMillis()
					+ LOG_SUFFIX;
			filename = newStatisticDir + statisticId;
			sb.append("##user=").append(user.getID()).append(",")
					.append("IMEI=").append(PhoneHelper.getIMEI(context))
					.append(",").append("IMSI=")
					.append(PhoneHelper.getIMSI(context)).append(",")
					.append("number=").append(getTelephoneNumber()).append(",")
					.append("manufactory=").append(Build.MANUFACTURER)
					.append(",").append("brand=").append(Build.BRAND)
					.append(",").append("model=").append(Build.MODEL)
					.append(",").append("os=").append("android").append(",")
					.append("version=").append(getVersion()).append("##")
					.append("\n");
		}
		sb.append(statisticData.toString());

		MyLogger.logD(TAG, "addStatisticAction...." + sb.toString());
		int count = 0;
		boolean flag = false;
		while (count < 5 && !flag) {
			++count;
			flag = FileHelper.appendUTF8(filename, sb.toString());
		}
		if (flag) {
			MyLogger.logD(TAG, "添加流量日志...."+sb.toString());
			Editor editor = sp.edit();
			editor.putString(STATISTIC, statisticId).commit();
		}
	}
	

	public void createTrafficLogFile() {
		// Works out this app's traffic since the last recorded total and writes it as one CSV
		// line. The fields are package, name, last time, current time and byte delta, in a new
		// file named by the current millis. With 1,000,000 stored and 1,250,000 now, the delta is
		// 250000.
		long last = DataManager.getInstance().getClientFlow(version);
		long lastTime = DataManager.getInstance().getClientSubmitFlowTime(
				version);
		int uid = context.getApplicationInfo().uid;
		long currentTime = System.currentTimeMillis();
		long current = TrafficStats.getUidRxBytes(uid)
				+ TrafficStats.getUidTxBytes(uid);
		String filename = getLogDir() + "/" + currentTime + LOG_SUFFIX;
		String data = client_package_name + "," + clientName + ","
				+ lastTime + "," + currentTime + "," + (current - last) + "\n";
		// The stored total and time move forward only when the write succeeds. After a failed
		// write, the next delta also covers the missed period.
		if (FileHelper.appendUTF8(filename, data)) {
			DataManager.getInstance().updateClientFlow(version, current);
			DataManager.getInstance().updateClientSubmitFlowTime(version,
					currentTime);
		}
	}

	public void updateCityTree(ArrayList<City> data) {
		// Null or empty data is ignored, keeping both the cached and the stored tree.
		if (data == null || data.size() == 0) {
			return;
		}
		cityTree = data;
		DataManager.getInstance().updateCityTree(cityTree);
	}

	public ArrayList<City> getCityTree() {
		// Loaded from DataManager once, then served from the field until updateCityTree replaces
		// it.
		if (cityTree == null) {
			cityTree = DataManager.getInstance().getCityTree();
		}
		return cityTree;
	}

	public void updateCities(ArrayList<City> data) {
		// Null or empty data is ignored, so the previous list stays cached and stored.
		if (data == null || data.size() == 0) {
			return;
		}
		cities = data;
		DataManager.getInstance().updateCities(cities);
	}

	public ArrayList<City> getCities() {
		if (cities == null) {
			cities = DataManager.getInstance().getCities();
		}
		return cities;
	}

	public void closeDataManager() {
		DataManager.getInstance().close();
	}

	public void openDataManager() {
		DataManager.getInstance();
	}

	public boolean isUsed() {
		// Reads the flag stored for the running version rather than the field that setUsed keeps.
		return DataManager.getInstance().isClientUsed(version);
	}

	public void setUsed(boolean isUsed) {
		this.isUsed = isUsed;
		DataManager.getInstance().updateClientUsed(version, this.isUsed);
	}

	public void updateFlow(long flow) {
		DataManager.getInstance().updateClientFlow(version, flow);
	}

	public long getClientFlow() {
		return DataManager.getInstance().getClientFlow(version);
	}

	public Bitmap getDefaultListIcon() {
		// Decoded once per process, because the cache is static.
		if (DEFAULT_LIST_ICON == null) {
			DEFAULT_LIST_ICON = ImageHelper.createBitmap(
					R.drawable.default_list_icon, context);
		}
		return DEFAULT_LIST_ICON;
	}
	
	

	public void deleteDataDir() {
		// Removes the whole rootDir tree. The Ringtones and download_apps folders lie outside it
		// and stay; later folder getters recreate their paths.
		if(rootDir != null){
			FileHelper.deleteFile(rootDir);
		}
	}
	
	public void deleteDatabase(){
		context.deleteDatabase("SMART_CITY");
	}

	public boolean isHasAvaiableMemory() {
		// True when the free space in the data partition is at least MAX_MEM_SIZE, that is 500 MB.
		return getSystemAvaialbeMemorySize() >= MAX_MEM_SIZE ? true : false;
	}

	/**
	 * 获取手机系统剩余内存大小
	 */
	public long getSystemAvaialbeMemorySize() {
		// Measures free space on the data partition, not RAM. For example, 4096-byte blocks times
		// 262144 available blocks is 1,073,741,824 bytes, which shifts down to 1024.
		File path = Environment.getDataDirectory();

		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (blockSize * availableBlocks) >> 20;// 返回以M为单位 （2^20字节==1M）
	}

	public long getSDAvaialbeMemorySize() {
		// Same calculation as getSystemAvaialbeMemorySize, applied to external storage.
		File path = Environment.getExternalStorageDirectory();

		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return (blockSize * availableBlocks) >> 20;// 返回以M为单位 （2^20字节==1M）
	}

	public int getRunningMode() {
		SharedPreferences sp = context.getSharedPreferences(CLIENTMANAGER, 0);
		// Read from the CLIENTMANAGER preferences with MODE_BACK as the default. resetRootDir
		// reads it, so a change takes effect on the next root reset.
		int mode = sp.getInt(MODE, MODE_BACK);
		return mode;
	}

	public void setRunningMode(int mode) {
		SharedPreferences sp = context.getSharedPreferences(CLIENTMANAGER, 0);
		// commit writes synchronously, but rootDir is not recomputed here.
		sp.edit().putInt(MODE, mode).commit();
	}

	public boolean isShowRunningTip() {
		boolean isShownRunningTip = false;
		int mode = getRunningMode();
		long size = 0;
		// Checks internal storage for MODE_FORE and the SD card for MODE_MAX. Any other mode
		// returns false without measuring; for example, MODE_MAX with 8 MB free on the card gives
		// true.
		switch (mode) {
		case MODE_FORE:
			size = getSystemAvaialbeMemorySize();
			break;
		case MODE_MAX:
			size = getSDAvaialbeMemorySize();
			break;
		default:
			return isShownRunningTip;
		}
		if (size < MIN_MEM_SIZE) {
			isShownRunningTip = true;
		}

		return isShownRunningTip;
	}

	public void insertRegisteredNumber(String imsi, String number) {
		DataManager.getInstance().insertRegisteredNumber(imsi, number);
	}

	public String getNumberByIMSI(String imsi) {
		return DataManager.getInstance().getNumberByIMSI(imsi);
	}

	public String getTelephoneNumber() {
		// Does not call getNumber, so log headers show an empty number until getNumber or
		// setNumber fills the field.
		return (number == null) ? "" : number.getNum();
	}

	public com.pelneren.smartcity.data.Number getNumber() {
		// Built from the number stored for the cached IMSI, with code 1. If nothing is stored, the
		// field stays null and the lookup repeats on the next call.
		if (number == null) {
			String ct = getNumberByIMSI(getIMSI());
			if (ct != null) {
				number = new com.pelneren.smartcity.data.Number();
				number.setNum(ct);
				number.setCode(1);
			}
		}
		return number;
	}

	public void setNumber(com.pelneren.smartcity.data.Number number) {
		this.number = number;
	}
	

	public boolean mainPageIsUsed() {
		
		// Keyed by the version string, so each new app version starts with the flag false.
		return clientPreferences.getBoolean(getVersion(), false);
	}

	public void setMainPageIsUsed(boolean logined) {
		clientPreferences.edit().putBoolean(getVersion(), logined).commit();
	}
	
	public boolean gprsDialogIsShowed(){
		// Uses a fixed key, so unlike the main-page flag it carries over between versions.
		return clientPreferences.getBoolean("gprsDialogIsShowed", false);
	}
	
	public void setGprsDialogIsShowed(boolean isgprsDialogIsShowed){
		clientPreferences.edit().putBoolean("gprsDialogIsShowed", isgprsDialogIsShowed).commit();
	}

	public Resource getCurUsedResource() {
		return curUsedResource;
	}

	public void setCurUsedResource(Resource ruUsedResource) {
		this.curUsedResource = ruUsedResource;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public void setLogined(boolean islogined) {
		this.isLogined = islogined;
	}

	public long getClientBytes() {
		// Sums received and sent bytes for the uid captured in the constructor.
		return TrafficStats.getUidRxBytes(clientUid)
				+ TrafficStats.getUidTxBytes(clientUid);
	}

	

	public void setSSOCT(String ct) {
		this.ssoCT = ct;
	}

	public String getSSOCT() {
		return ssoCT;
	}

	

	public String getRingPath() {
		FileHelper.createFolder(ringPath);
		return ringPath;
	}
	
	public BgPushData getBgPushData() {
		return bgPushData;
	}

	public void setBgPushData(BgPushData bgPushData) {
		// Prints whether the value is present before storing it; null is stored as well.
		if (bgPushData != null) {
			System.out.println("setBgPushData(BgPushData bgPushData) is not null");
		} else {
			System.out.println("setBgPushData(BgPushData bgPushData) is null");
		}
		this.bgPushData = bgPushData;
	}
	
	
	public void setSjhm(String sjhm) {
		this.sjhm = sjhm;
	}

	public String getSjhm() {
		
		String number = null;
		// An explicitly set sjhm wins. Otherwise the number stored for the IMSI is used, read
		// fresh from PhoneHelper rather than the cached IMSI. The result is null when the IMSI is
		// empty or has no stored number.
		if (this.sjhm != null) {
			number = this.sjhm;
		} else {
			String imsi = PhoneHelper.getIMSI(context);
			if (!TextUtils.isEmpty(imsi)) {
				number = getInstance().getNumberByIMSI(imsi);
			}
		}
		return number;
	}

	private String getFormatTime() {
		// Created on first use and reused after that.
		if (dateFormat == null) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		return dateFormat.format(new Date());
	}
	/**
	 * 
	 * 发送日志到UMeng
	 * @param context
	 * @param event
	 * @param paras
	 */
	public void sendUMengLog(Context context, String event, HashMap<String, String> paras) {
		
		// Nothing is sent without a user. The parameter map, including one passed in by the
		// caller, gets "time" and "account" (the IMSI), replacing any earlier values.
		if (user != null) {
			if (paras == null) {
				paras = new HashMap<String, String>();
			}
			String currentImsi = getIMSI();
			String formatTime = getFormatTime();
			paras.put("time", formatTime);
			paras.put("account", currentImsi);
			// For USED_TRAFFIC the "3g" value is rewritten to "imsi,time,value"; a value of 2048
			// becomes "<imsi>,<time>,2048".
			if ("USED_TRAFFIC".equals(event)) {
				String value = paras.get("3g");
				StringBuilder sb1 = new StringBuilder();
				sb1.append(currentImsi);
				sb1.append(",");
				sb1.append(formatTime);
				sb1.append(",");
				sb1.append(value);
				paras.put("3g", sb1.toString());
			}
			// Sending happens in a queued task; this method only logs the event name, version and
			// account.
			TaskManager.getInstance().addTask(new SubmittingUmengUserActionTask(context, paras, event));
			StringBuilder sb = new StringBuilder();
			sb.append(event).append(":");
			sb.append("vsersion = ").append(version).append("  account = ").append(currentImsi);
			MyLogger.logD("umeng", sb.toString());
		}
	}

	public String getIMSI() {
		if (IMSI == null) {
			IMSI = PhoneHelper.getIMSI(context);
		}
		return IMSI;
	}

	public void setLatestLocation(BDLocation location) {
		if (location != null) {
			String type = null;
			int locType = location.getLocType();
			// Only GPS and network fixes are kept. Other location types leave the previous
			// location in place.
			if (locType == BDLocation.TypeGpsLocation) {
				type = MyLocation.TYPE_GPS;
			} else if (locType == BDLocation.TypeNetWorkLocation) {
				type = MyLocation.TYPE_AGPS;
			}
			if (type != null) {
				latestLocation = new MyLocation();
				latestLocation.setType(type);
				latestLocation.setLatitude(location.getLatitude());
				latestLocation.setLongitude(location.getLongitude());
			}
		}
	}

	public MyLocation getLatestLocation() {
		return latestLocation;
	}
	
	public String getHandUpgradeDir(){
		FileHelper.createFolder(hand_upgrade_dir);
		return hand_upgrade_dir;
	}

	public PushApp getPushApp() {
		return pushApp;
	}

	public void setPushApp(PushApp pushApp) {
		this.pushApp = pushApp;
	}
	
	/**
	 * Returns the saved clear count when the package matches the saved one, 0 for any other
	 * package, and 2 for null.
	 */
	public int getLastPushApp(String otherpackageName) {
		if (otherpackageName == null) {
			return 2;
		}
		String packageName = pushAppPreferences.getString("package_name", null);
		if (otherpackageName.equals(packageName)) {
			return pushAppPreferences.getInt("clear_times", 0);
		}
		return 0;
	}
	
	public void setLastPushApp(String otherpackageName) {
		if (otherpackageName == null) {
			return;
		}
		String packageName = pushAppPreferences.getString("package_name", null);
		// A different package resets the counter to 0 and becomes the saved package. Each edit
		// commits on its own.
		if (!otherpackageName.equals(packageName)) {
			pushAppPreferences.edit().putInt("clear_times", 0).commit();
			pushAppPreferences.edit().putString("package_name", otherpackageName).commit();
		}
		int times = pushAppPreferences.getInt("clear_times", 0);
		MyLogger.logD(TAG, "times --- "+times);
		// The count grows only while it is at most 1, so it caps at 2. For package A the calls go
		// 0 to 1, then 1 to 2, then stay at 2.
		if (times <= 1) {
			++times;
			MyLogger.logD(TAG, "times === "+times);
			pushAppPreferences.edit().putInt("clear_times", times).commit();
		}
	}

}
