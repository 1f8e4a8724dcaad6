/*
 * Records one user-activity event as a typed object and renders it as a single comma-separated log
 * line that ends in a newline. getAction is the factory: it checks the type code against the TYPE_
 * constants, stores the caller's fields and stamps the creation time from the system clock.
 * toString picks a column layout by type and reads client-wide values (package name, client name,
 * version, current timestamp) from the ClientManager singleton when it runs, not when the action
 * is created. Every layout begins with the same five columns: client timestamp, other timestamp,
 * creation time, action verb and target.
 */
package com.pelneren.smartcity.data;

import com.pelneren.smartcity.system.ClientManager;

public class UserAction {
	/**
	 * Creation time in milliseconds, set by getAction from System.currentTimeMillis and written as
	 * the third column of every line.
	 */
	long time;
	/**
	 * One of the TYPE_ codes; it selects the layout in toString and stays 0 (TYPE_OPEN_CLIENT) on
	 * a new object until setType accepts a value.
	 */
	int type;
	/**
	 * The type codes run consecutively from 0 to 28, and getAction and setType accept a code only
	 * in the half-open range from TYPE_OPEN_CLIENT to TYPE_MAX, so a new type needs a code inside
	 * that range and its own case in toString.
	 */
	public static final int TYPE_OPEN_CLIENT = 0;
	public static final int TYPE_LOGIN_CLIENT = 1;
	public static final int TYPE_CLOSE_CLIENT = 2;
	public static final int TYPE_UPDATE_CLIENT = 3;
	public static final int TYPE_OPEN_RSS = 4;
	public static final int TYPE_CLOSE_RSS = 5;
	public static final int TYPE_OPEN_PLUGIN = 6;
	public static final int TYPE_CLOSE_PLUGIN = 7;
	public static final int TYPE_ADD_RSS = 8;
	public static final int TYPE_REMOVE_RSS = 9;
	public static final int TYPE_ADD_PLUGIN = 10;
	public static final int TYPE_REMOVE_PLUGIN = 11;
	public static final int TYPE_SHOW_MESSAGE = 12;
	public static final int TYPE_SHOW_PLUGIN = 13;
	public static final int TYPE_SHOW_RSS = 14;
	public static final int TYPE_CHOOSE_MESSAGE = 15;
	public static final int TYPE_CHOOSE_PLUGIN = 16;
	public static final int TYPE_CHOOSE_RSS = 17;
	public static final int TYPE_DOWNLOADED_PLUGIN = 18;
	public static final int TYPE_INSTALLED_PLUGIN = 19;
	public static final int TYPE_MODIFY_CITY = 20;
	public static final int TYPE_OPEN_BACKUP = 21;
	public static final int TYPE_OPEN_RECOVERY = 22;
	public static final int TYPE_OPEN_CLOUDSPACE = 23;
	public static final int TYPE_OPEN_CLOUDPHOTO = 24;
	public static final int TYPE_OPEN_CLOUDSHARE = 25;
	public static final int TYPE_CHOOSE_RSS_AD = 26;// 选择RSS广告
	public static final int TYPE_CHOOSE_PLUGIN_AD = 27;// 选择应用广告
	public static final int TYPE_OPEN_URL = 28;

	/**
	 * Exclusive upper bound for the range checks: a new code of 29 added without raising this
	 * value makes getAction return null for it.
	 */
	public static final int TYPE_MAX = 29; // 这里要设为最大值

	public static final String ACTION_ID_OPEN_RSS = "OPEN_RSS";
	public static final String ACTION_ID_SHOW_STATUS_BAR_PUSH = "SHOW_STATUS_BAR_PUSH";
	public static final String ACTION_ID_OPEN_PLUGIN = "OPEN_PLUGIN";
	public static final String ACTION_ID_OPEN_STATUS_BAR_PUSH = "OPEN_STATUS_BAR_PUSH";
	public static final String ACTION_ID_SHOW_BACKGROUND_PUSH = "SHOW_BACKGROUND_PUSH";
	public static final String ACTION_ID_OPEN_BACKGROUND_PUSH = "OPEN_BACKGROUND_PUSH";
	public static final String ACTION_ID_OPEN_AD = "OPEN_AD";
	public static final String ACTION_ID_USED_TRAFFIC = "USED_TRAFFIC";
	public static final String ACTION_ID_LOGIN = "LOGIN";
	public static final String ACTION_ID_LOGOUT = "LOGOUT";
	/**
	 * Separates the columns of a line; field values are appended as they are, so a comma inside
	 * id, name or message adds a column for any reader that splits on this divider.
	 */
	public static final String DIVIDER = ",";
	/**
	 * The verb strings fill the fourth column of a line and the TARGET_ strings fill the fifth.
	 */
	public static final String DOWNLOADED_ACTION = "DOWNLOADED";
	public static final String INSTALLED_ACTION = "INSTALLED";
	public static final String ADD_ACTION = "ADD";
	public static final String REMOVE_ACTION = "REMOVE";
	public static final String CHOOSE_ACTION = "CHOOSE";
	public static final String SHOW_ACTION = "SHOW";
	public static final String TARGET_RSS = "RSS";
	public static final String TARGET_RSS_AD = "RSS_AD";// 日志中的广告
	public static final String TARGET_PLUGIN_AD = "PLUGIN_AD";// 日志中的应用
	public static final String TARGET_PLUGIN = "PLUGIN";
	public static final String TARGET_MESSAGE = "MESSAGE";
	public static final String OPEN_ACTION = "OPEN";
	public static final String CLOSE_ACTION = "CLOSE";
	public static final String BACK = "BACK";
	public static final String FORE = "FORE";
	public static final String CANCEL = "CANCEL";
	public static final String DIALOG = "DIALOG";
	public static final String OK = "OK";
	public static final String TARGET_CLIENT = "CLIENT";
	public static final String LOGIN_ACTION = "LOGIN";
	public static final String UPDATE_ACTION = "UPDATE";
	public static final String MODIFY_ACTION = "MODIFY";
	public static final String TARGET_CITY = "CITY";
	public static final String TARGET_BACKUP = "BACKUP";
	public static final String TARGET_RECOVERY = "RECOVERY";
	public static final String TARGET_CLOUDSPACE = "CLOUDSPACE";
	public static final String TARGET_CLOUDSHARE = "CLOUDSHARE";
	public static final String TARGET_CLOUDPHOTO = "CLOUDPHOTO";
	public static final String TARGET_URL = "URL";
	public static final String PARAMETER_KEY_3G = "3g";
	public static final String PARAMETER_KEY_ACCOUNT = "account";
	public static final String PARAMETER_KEY_VERSION = "version";
	public static final String PARAMETER_KEY_NAME = "name";
	public static final String PARAMETER_KEY_TIME = "time";
	public static final String PARAMETER_KEY_SOURCE_TYPE = "source_type";

	/**
	 * Ends every record, so appending the results of several toString calls gives one event per
	 * line.
	 */
	public static final String LINE_BREAK = "\n";

	/**
	 * Sixth column in most layouts; in the TYPE_UPDATE_CLIENT layout it fills the eighth column,
	 * where the other client layouts put the version.
	 */
	private String id;
	private String name;
	/**
	 * show_result and choose_result only appear in the SHOW and CHOOSE layouts; other types ignore
	 * them.
	 */
	private String show_result;
	private String choose_result;
	private String message;
	/**
	 * Last column of the TYPE_MODIFY_CITY layout, and also the last column of the TYPE_OPEN_URL
	 * layout, where a null value is written as an empty string.
	 */
	private String preCityName;
	/**
	 * Second column of every line; it comes from the caller, unlike time, which comes from the
	 * clock.
	 */
	long otherTimestamp;

	/**
	 * Package-private, so code outside this package can only obtain instances through getAction.
	 */
	UserAction() {
	}

	/**
	 * Returns null when type is outside 0..28, for example getAction(29, ...) or getAction(-1,
	 * ...), so callers must check the result. The time is captured here, so it records when the
	 * action was created rather than when it is later rendered.
	 */
	public static final UserAction getAction(int type, long otherTimestamp,
			String id, String name, String show_result, String choose_result,
			String message, String preCityName) {
		UserAction action = null;

		if (type >= TYPE_OPEN_CLIENT && type < TYPE_MAX) {
			action = new UserAction();

			action.setType(type);
			action.setId(id);
			action.setName(name);
			action.setShow_result(show_result);
			action.setChoose_result(choose_result);
			action.setMessage(message);
			action.setPreCityName(preCityName);
			action.setOtherTimestamp(otherTimestamp);
			// Stamped after the fields are copied; the order does not affect the result because
			// nothing between the steps reads the time.
			action.setTime(System.currentTimeMillis());
		}

		return action;
	}

	void setTime(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	/**
	 * Out-of-range values are ignored without error, leaving the previous type in place (0 on a
	 * new object) rather than storing an invalid code.
	 */
	void setType(int type) {
		if (type >= TYPE_OPEN_CLIENT && type < TYPE_MAX)
			this.type = type;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		StringBuilder data = new StringBuilder();
		// These values are fetched on every call, so rendering the same action twice can give
		// different lines if the ClientManager state changes in between.
		final String clientName = ClientManager.getInstance().getClientName();
		final String version = ClientManager.getInstance().getVersion();
		long clientTimestamp = ClientManager.getInstance()
				.getCurrentTimeStamp();
		City currentCity = ClientManager.getInstance().getCity();

		if (currentCity == null) {
			currentCity = City.getDefault();
		}

		// Every code from 0 to 28 has a case below, so temp stays null only if type holds a value
		// outside that range.
		String temp = null;

		switch (type) {
		// Client layout, eight columns: with a client timestamp of 1000, otherTimestamp 0 and time
		// 2000 the line reads "1000,0,2000,OPEN,CLIENT,<package>,<client name>,<version>" followed
		// by a newline. The LOGIN and CLOSE cases below repeat it with a different verb.
		case TYPE_OPEN_CLIENT:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_CLIENT).append(DIVIDER)
					.append(ClientManager.getInstance().client_package_name)
					.append(DIVIDER).append(clientName).append(DIVIDER)
					.append(version).append(LINE_BREAK).toString();
			break;
		case TYPE_LOGIN_CLIENT:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(LOGIN_ACTION).append(DIVIDER)
					.append(TARGET_CLIENT).append(DIVIDER)
					.append(ClientManager.getInstance().client_package_name)
					.append(DIVIDER).append(clientName).append(DIVIDER)
					.append(version).append(LINE_BREAK).toString();
			break;
		case TYPE_CLOSE_CLIENT:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CLOSE_ACTION).append(DIVIDER)
					.append(TARGET_CLIENT).append(DIVIDER)
					.append(ClientManager.getInstance().client_package_name)
					.append(DIVIDER).append(clientName).append(DIVIDER)
					.append(version).append(LINE_BREAK).toString();
			break;
		// Same eight columns as the other client layouts, but the last column holds id instead of
		// the version from ClientManager.
		case TYPE_UPDATE_CLIENT:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(UPDATE_ACTION).append(DIVIDER)
					.append(TARGET_CLIENT).append(DIVIDER)
					.append(ClientManager.getInstance().client_package_name)
					.append(DIVIDER).append(clientName).append(DIVIDER)
					.append(id).append(LINE_BREAK).toString();
			break;
		// RSS and plugin layout: columns six and seven are id and name, followed by a trailing
		// divider, so the line ends with an empty eighth column. A null id or name is written as
		// the text "null" by StringBuilder. The CLOSE, ADD and REMOVE cases for both targets share
		// this shape.
		case TYPE_OPEN_RSS:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_RSS).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_CLOSE_RSS:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CLOSE_ACTION).append(DIVIDER)
					.append(TARGET_RSS).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_OPEN_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_CLOSE_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CLOSE_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_ADD_RSS:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(ADD_ACTION).append(DIVIDER)
					.append(TARGET_RSS).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_REMOVE_RSS:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(REMOVE_ACTION).append(DIVIDER)
					.append(TARGET_RSS).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_ADD_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(ADD_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_REMOVE_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(REMOVE_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		// The last column is the message text rather than a name.
		case TYPE_SHOW_MESSAGE:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(SHOW_ACTION).append(DIVIDER)
					.append(TARGET_MESSAGE).append(DIVIDER).append(id)
					.append(DIVIDER).append(show_result).append(DIVIDER)
					.append(message).append(LINE_BREAK).toString();
			break;

		// Unlike the open/add layouts, name comes last here, after show_result, and there is no
		// empty trailing column.
		case TYPE_SHOW_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(SHOW_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(show_result).append(DIVIDER)
					.append(name).append(LINE_BREAK).toString();
			break;

		case TYPE_SHOW_RSS:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(SHOW_ACTION).append(DIVIDER)
					.append(TARGET_RSS).append(DIVIDER).append(id)
					.append(DIVIDER).append(show_result).append(DIVIDER)
					.append(name).append(LINE_BREAK).toString();
			break;

		// CHOOSE layout: id, then show_result, then choose_result; the plugin, RSS and ad variants
		// below differ only in the target column.
		case TYPE_CHOOSE_MESSAGE:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CHOOSE_ACTION).append(DIVIDER)
					.append(TARGET_MESSAGE).append(DIVIDER).append(id)
					.append(DIVIDER).append(show_result).append(DIVIDER)
					.append(choose_result).append(LINE_BREAK).toString();
			break;

		case TYPE_CHOOSE_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CHOOSE_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(show_result).append(DIVIDER)
					.append(choose_result).append(LINE_BREAK).toString();
			break;

		case TYPE_CHOOSE_RSS:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CHOOSE_ACTION).append(DIVIDER)
					.append(TARGET_RSS).append(DIVIDER).append(id)
					.append(DIVIDER).append(show_result).append(DIVIDER)
					.append(choose_result).append(LINE_BREAK).toString();
			break;

		// Download and install events reuse the id, name and trailing-divider shape of the
		// open/close plugin layout.
		case TYPE_DOWNLOADED_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(DOWNLOADED_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		case TYPE_INSTALLED_PLUGIN:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(INSTALLED_ACTION).append(DIVIDER)
					.append(TARGET_PLUGIN).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(LINE_BREAK).toString();
			break;

		// City change: id and name give the new city, and preCityName is appended as the eighth
		// column; a null previous name is written as "null".
		case TYPE_MODIFY_CITY:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(MODIFY_ACTION).append(DIVIDER)
					.append(TARGET_CITY).append(DIVIDER).append(id)
					.append(DIVIDER).append(name).append(DIVIDER)
					.append(preCityName).append(LINE_BREAK).toString();
			break;
		// Both ad types fall into one branch; the target starts as the RSS ad string and switches
		// only for TYPE_CHOOSE_PLUGIN_AD.
		case TYPE_CHOOSE_RSS_AD:
		case TYPE_CHOOSE_PLUGIN_AD:
			String TARGET = TARGET_RSS_AD;// 默认为广告
			if (type == TYPE_CHOOSE_PLUGIN_AD) {
				TARGET = TARGET_PLUGIN_AD;
			}
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(CHOOSE_ACTION).append(DIVIDER)
					.append(TARGET).append(DIVIDER).append(id).append(DIVIDER)
					.append(show_result).append(DIVIDER)
					.append(choose_result).append(LINE_BREAK).toString();
			break;
		// URL layout: the seventh column is always empty, and the eighth holds preCityName,
		// written as an empty string when null instead of "null".
		case TYPE_OPEN_URL:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_URL).append(DIVIDER).append(id)
					.append(DIVIDER).append("").append(DIVIDER)
					.append(preCityName != null ? preCityName : "")
					.append(LINE_BREAK).toString();
			break;
		// The BACKUP, RECOVERY and cloud layouts write only the five common columns and a trailing
		// divider, so each line ends with ",\n" and the id, name and result fields are not
		// written.
		case TYPE_OPEN_BACKUP:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_BACKUP).append(DIVIDER).append(LINE_BREAK)
					.toString();
			break;

		case TYPE_OPEN_RECOVERY:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_RECOVERY).append(DIVIDER).append(LINE_BREAK)
					.toString();
			break;

		case TYPE_OPEN_CLOUDSPACE:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_CLOUDSPACE).append(DIVIDER).append(LINE_BREAK)
					.toString();
			break;

		case TYPE_OPEN_CLOUDPHOTO:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_CLOUDPHOTO).append(DIVIDER).append(LINE_BREAK)
					.toString();
			break;

		case TYPE_OPEN_CLOUDSHARE:
			temp = data.append(clientTimestamp).append(DIVIDER)
					.append(otherTimestamp).append(DIVIDER).append(time)
					.append(DIVIDER).append(OPEN_ACTION).append(DIVIDER)
					.append(TARGET_CLOUDSHARE).append(DIVIDER).append(LINE_BREAK)
					.toString();
			break;
		}

		return temp;
	}

	public String getId() {
		return id;
	}

	/**
	 * The setters are public, so fields can be changed after getAction returns; toString always
	 * renders the values held at the moment it is called.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShow_result() {
		return show_result;
	}

	public void setShow_result(String show_result) {
		this.show_result = show_result;
	}

	public String getChoose_result() {
		return choose_result;
	}

	public void setChoose_result(String choose_result) {
		this.choose_result = choose_result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPreCityName() {
		return preCityName;
	}

	public void setPreCityName(String preCityName) {
		this.preCityName = preCityName;
	}

	public long getOtherTimestamp() {
		return otherTimestamp;
	}

	public void setOtherTimestamp(long otherTimestamp) {
		this.otherTimestamp = otherTimestamp;
	}

}
