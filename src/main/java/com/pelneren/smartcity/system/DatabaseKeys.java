/*
 * Shared names for the local database: its name and integer version, column names, SQL type names,
 * and table names. Several table names are prefixes that code completes with a user, plugin or rss
 * id, giving one table per owner. Lookups match these strings exactly, so a changed value
 * addresses a different column or table than one already stored under the old name.
 */
package com.pelneren.smartcity.system;

/**
 * 
 * define all the keys for accessing the data base
 * 
 * 
 */
public class DatabaseKeys {
	/**
	 * A text version value starting with "0.", kept apart from the integer DATABASE_VERSION below.
	 */
	public final static String DEFAULTVERSION = "0.";
	/**
	 * If passed to an Android SQLiteOpenHelper, raising this number is what makes onUpgrade run on
	 * devices holding the older schema.
	 */
	public final static int DATABASE_VERSION = 2;
	public final static String DATABASE_NAME = "SMART_CITY";

	/**
	 * Column names, reused across tables. Each value is the literal column name, so two constants
	 * holding the same string would address the same column.
	 */
	public final static String COLUMN_ID = "id";
	public final static String COLUMN_TYPE = "type";
	public final static String COLUMN_STATUS = "status";
	public final static String COLUMN_NAME = "name";
	public final static String COLUMN_FRONT_COVER_ID = "front_cover_id";
	public final static String COLUMN_FRONT_COVER_URL = "front_cover_url";
	public final static String COLUMN_VERSION = "version";
	public final static String COLUMN_DESCRIPTION = "description";
	public final static String COLUMN_SIZE = "size";
	public final static String COLUMN_IS_DOUBLE_CLICKABLE = "is_double_clickable";
	public final static String COLUMN_POSITION = "position";
	public final static String COLUMN_CATEGORY = "category";
	public final static String COLUMN_NUMBER = "number";
	public final static String COLUMN_URL = "url";
	public final static String COLUMN_IS_AUTHORIZABLE = "is_authorizable";
	public final static String COLUMN_MAX_COUNT = "max_count";
	public final static String COLUMN_USE_COUNT = "use_count";
	public final static String COLUMN_FONT = "font";
	public final static String COLUMN_SPLASH = "splash";
	public final static String COLUMN_ICON_URL = "icon_url";
	public final static String COLUMN_TIP = "tip";
	public final static String COLUMN_TIME = "time";
	public final static String COLUMN_LOG_TIME = "log_time";
	public final static String COLUMN_FIXED = "fixed";
	public final static String COLUMN_IS_AUTO = "is_auto";
	public final static String COLUMN_LOGIN_IS_AUTO = "login_is_auto";
	public final static String COLUMN_PW_IS_SAVED = "pw_is_saved";
	public final static String COLUMN_PW = "pw";
	public final static String COLUMN_EMAIL = "email";
	public final static String COLUMN_CITY = "city";
	public final static String COLUMN_IS_USED = "is_used";
	public final static String COLUMN_NETWORK = "network";
	public final static String COLUMN_SKIN_VERSION = "skin_version";
	public final static String COLUMN_SKIN_URL = "skin_url";
	public final static String COLUMN_RECNET_TIME = "recent_time";
	public final static String COLUMN_LOG = "log";
	public final static String COLUMN_IS_PICTURED = "is_pictured";
	public final static String COLUMN_PACKAGE_NAME = "package_name";
	public final static String COLUMN_TIME_STAMP = "time_stamp";
	public final static String COLUMN_SUBMIT_FLOW_TIME = "submit_flow_time";
	
	
	public final static String COLUMN_TITLE = "title";
	public final static String COLUMN_CITY_CODE ="city_code";
	public final static String COLUMN_CITY_NAME ="city_name";
	public final static String COLUMN_CITY_ID ="city_id";
	public final static String COLUMN_CITY_PARENT_ID ="city_parent_id";
	public final static String COLUMN_PUBLISH_DATE ="pub_date";
	public final static String COLUMN_SORT ="sort";
	public final static String COLUMN_FLOW ="flow";

	public final static String COLUMN_RSS_ID="rss_id";

	/**
	 * SQL type names as strings, to pair with the column names above when a table is defined.
	 */
	public final static String TYPE_TEXT = "TEXT";
	public final static String TYPE_INTEGER = "INTEGER";
	public final static String TYPE_LONG = "LONG";

	public final static String TABLE_RSSES = "RSSES";
	/**
	 * A name ending in an underscore is a prefix. For example, TABLE_USER_RSSES plus a user name
	 * "u1" gives the table RSSES_u1.
	 */
	public final static String TABLE_USER_RSSES = "RSSES_";// RSSES_userName
	public final static String TABLE_USER_RSS_FAVORITES = "RSS_FAVORITES_";// RSS_FAVORITES_userName
	public final static String TABLE_RSS_OPTIONS = "RSS_OPTIONS";
	public final static String TABLE_SMS_NUMBER = "SMS_NUMBER";
	/**
	 * This value has no trailing underscore, so to reach the form RSS_ARTICLES_rssId given in its
	 * comment, the separator must be added where the name is built.
	 */
	public final static String TABLE_RSS_ARTICLES = "RSS_ARTICLES";// RSS_ARTICLES_rssId
	/**
	 * Per its comment, two ids follow this prefix: plugin id 7 and highlight id 3 give
	 * plugin_highlight_7_3.
	 */
	public final static String TABLE_PLUGIN_HIGHLIGHT="plugin_highlight_";//plugin_highlight_pluginId_highlightId

	public final static String TABLE_RSS_ARTICLE_CACHE="RSS_ARTICLE_CACHE";//userName_rssId_articleId
	public final static String TABLE_INDEX_SORT="INDEX_SORT";
	public final static String TABLE_PLUGINS = "PLUGINS";
	public final static String TABLE_PLUGIN_CATEGORIES = "PLUGIN_CATEGORIES";
	public final static String TABLE_TREE_CITIES = "TREE_CITIES";

	/**
	 * 本地应用表
	 */
	public final static String TABLE_USER_PLUGINS = "PLUGINS_"; // userid
	/**
	 * These prefixes are completed with a user id, so per-user data is split across separate
	 * tables rather than keyed by a column.
	 */
	public final static String TABLE_USER_PLUGIN_LOGS = "PLUGIN_LOGS_"; // userid
	/**
	 * Table names are matched by exact string, so this value must be kept exactly as written.
	 */
	public final static String TABLE_PLUGIN_UPDATED = "pluing_updated_";
	public final static String TABLE_USER_FIX_RSS = "fix_rss_";//userId
	public final static String TABLE_USER_FIX_PLUGIN = "fix_plugin_";//userId
	/**
	 * Fixed-name tables that take no suffix.
	 */
	public final static String TABLE_CLIENT = "CLIENT";
	public final static String TABLE_CITIES = "CITIES";
	public final static String TABLE_SKIN = "SKIN";
	public final static String TABLE_USERS = "USERS";
	public final static String TABLE_REGISTERED_NUMBER = "Registered_Number";
	public final static String TABLE_PUSH = "PUSH";
}
