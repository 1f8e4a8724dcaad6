/*
 * Stores the app's local state in one database opened through DatabaseHelper and in a "CITY"
 * SharedPreferences file, behind a lazily created singleton. The constructor opens the database
 * and creates the fixed tables. Tables per user, or per city and user, are named by appending ids
 * to a prefix and are created on demand by the create helpers before they are used. Many tables
 * hold only an "id" column, handled by the shared isExistId, insertId, getIds and deleteId
 * helpers. A user's display order of feeds and plugins is kept apart from those id tables, as a
 * delimited string in INDEX_SORT keyed by the id table's name, and the read methods merge the two
 * so that ids missing from the order come last.
 */
package com.pelneren.smartcity.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelneren.databaser.DatabaseHelper;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.data.Skin;
import com.pelneren.smartcity.data.User;
import com.pelneren.util.MyLogger;
import com.pelneren.util.SimpleStringSplitter;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Package-private, so code outside com.pelneren.smartcity.system cannot reference this class
 * directly.
 */
class DataManager {

	/**
	 * Set by getInstance and cleared by close, so the first getInstance after close builds a new
	 * object and opens the database again.
	 */
	private static DataManager instance;
	private static String TAG = DataManager.class.getSimpleName();
	/**
	 * Opened in the constructor and used by all database reads and writes here; close closes it,
	 * after which this object should not be reused.
	 */
	DatabaseHelper dataBaseHelper;
	/**
	 * Used to build the helper and, later, to reach the "CITY" SharedPreferences in
	 * updateClientCity and getClientCity.
	 */
	Context context;

	/**
	 * The first call builds the instance with Booter.getInstance() as its Context; later calls
	 * return the same object until close clears it.
	 */
	public static DataManager getInstance() {
		if (instance == null)
			instance = new DataManager(Booter.getInstance());

		return instance;
	}

	/**
	 * Opens database "SMART_CITY" at version 2, then runs all fifteen fixed-table create methods.
	 * Tables whose names contain a user or city id are not made here but by the helpers that build
	 * those names.
	 */
	private DataManager(Context context) {
		this.context = context;
		dataBaseHelper = new DatabaseHelper(this.context, "SMART_CITY", 2);
		dataBaseHelper.open();

		createClientTable();
		createUsersTable();
		createRSSOptionsTable();
		createIndexSortTable();
		createPluginsTable();
		createCityPluginCategoryTable();
		createRSSArticles();
		createCitiesTable();
		createSkins();
		createSMSNumberTable();
		createRegisteredNumberTable();
		createRSSArticleCacheTable();
		createRSSTable();
		createPushTable();
		createTreeCitiesTable();
	}

	/**
	 * The key column "id" holds a city code, as getCitySkin and getCitySkinVersion look rows up by
	 * cityCode.
	 */
	private void createSkins() {
		dataBaseHelper.createTable("SKIN", "id", "TEXT", new String[] { "skin_url", "skin_version", "splash" },
				new String[] { "TEXT", "TEXT", "INTEGER" });
	}

	private void createCitiesTable() {

		dataBaseHelper.createTable("CITIES", "id", "TEXT", new String[] { "city_code", "city_name" }, new String[] { "TEXT", "TEXT" });
	}

	// ////////////////Create table/////////////////////////////////////////////////////////////
	private String createTableKeyId(String tableName) {
		// Makes a table whose only column is the text key "id", and returns the name so the prefix
		// helpers below can pass it straight on.
		dataBaseHelper.createTable(tableName, "id", "TEXT");
		return tableName;
	}

	/**
	 * Holds the fixed plugin ids for one city and user; updateFixPlugins passes a city code as
	 * cityID.
	 */
	private String createUserFixPluginsTable(String cityID, String userID) {
		String tableName = "fix_plugin_" + cityID + "_" + userID;
		return createTableKeyId(tableName);
	}

	/**
	 * Holds the ids of plugins a user follows; the same name is the INDEX_SORT key for that user's
	 * plugin order.
	 */
	private String createUserPluginsTable(String userID) {
		String tableName = "PLUGINS_" + userID;
		return createTableKeyId(tableName);
	}

	/**
	 * Holds the fixed feed ids for one city and user; updateFixRSSes passes the user's city code
	 * as cityID.
	 */
	private String createUserFixRSSesTable(String cityID, String userID) {
		String tableName = "fix_rss_" + cityID + "_" + userID;
		return createTableKeyId(tableName);
	}

	/**
	 * getUpdatedPlugins builds this same name itself without calling here, so the two prefix
	 * strings must stay equal.
	 */
	private String createPluginUpdated(String userId) {
		return createTableKeyId("pluing_updated_" + userId);
	}

	/**
	 * getHighLightPlugins builds this same name itself, so the two prefix strings must stay equal.
	 */
	private String createPluinHighLight(String userId) {
		return createTableKeyId("plugin_highlight_" + userId);
	}

	/**
	 * Holds the ids of feeds a user has added; the name doubles as the INDEX_SORT key for their
	 * feed order.
	 */
	private String createUserRSSesTable(String user) {
		String tableName = "RSSES_" + user;
		return createTableKeyId(tableName);
	}

	/**
	 * The key column is "title", so favourites are told apart by title alone and deleteRSSFavorite
	 * and IsRSSFavorite match on it.
	 */
	private String createUserRSSFavoritesTable(String user) {
		String tableName = "RSS_FAVORITES_" + user;
		dataBaseHelper.createTable(tableName, "title", "TEXT", new String[] { "description", "url", "time", "icon_url", "rss_id" }, new String[] { "TEXT",
				"TEXT", "LONG", "TEXT", "TEXT" });
		return tableName;
	}

	/**
	 * One row per id-table name (such as "RSSES_<id>" or "PLUGINS_<id>"), whose "sort" column
	 * holds that table's display order as a delimited string.
	 */
	private void createIndexSortTable() {
		dataBaseHelper.createTable("INDEX_SORT", "id", "TEXT", new String[] { "sort" }, new String[] { "TEXT" });
	}

	/**
	 * Read by getUser and getUserByID and written by updateUser; login_is_auto and pw_is_saved are
	 * created here but not read or written in this class.
	 */
	private void createUsersTable() {
		dataBaseHelper.createTable("USERS", "id", "TEXT", new String[] { "pw", "type", "email", "time_stamp", "city_id", "city_code", "city_name",
				"log_time", "log", "login_is_auto", "pw_is_saved", "recent_time" }, new String[] { "TEXT", "INTEGER", "TEXT", "LONG", "TEXT", "TEXT", "TEXT", "LONG", "TEXT",
				"INTEGER", "INTEGER", "LONG" });
	}

	/**
	 * No key type is given for "id"; updateRSSOptions always writes id "1" and getRSSOptions reads
	 * only the first row.
	 */
	private void createRSSOptionsTable() {
		dataBaseHelper.createTable("RSS_OPTIONS", "id", null, new String[] { "font", "is_pictured", "is_double_clickable", "network",
				"max_count", "is_auto" }, new String[] { "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER" });
	}

	/**
	 * InsertOrUpdatePlugins writes eleven of the thirteen columns; "fixed" and "city" are not
	 * written in this class.
	 */
	private void createPluginsTable() {
		dataBaseHelper.createTable("PLUGINS", "id", "TEXT", new String[] { "name", "version", "status", "category", "type",
				"fixed", "url", "icon_url", "is_authorizable", "size", "package_name", "city" }, new String[] { "TEXT", "TEXT", "INTEGER", "TEXT", "INTEGER", "INTEGER", "TEXT", "TEXT",
				"INTEGER", "LONG", "TEXT", "TEXT" });
	}

	private void createPushTable() {
		dataBaseHelper.createTable("PUSH", "id", "TEXT", new String[] { "tip" }, new String[] { "TEXT" });
	}

	/**
	 * Keyed by client version string; the other columns are read and written one at a time through
	 * getInfoClient and update.
	 */
	private void createClientTable() {
		dataBaseHelper.createTable("CLIENT", "version", "TEXT", new String[] { "is_used", "submit_flow_time",
				"front_cover_id", "front_cover_url", "flow" }, new String[] { "INTEGER", "LONG", "TEXT", "TEXT", "LONG" });
	}

	/**
	 * Rows are flat, each with a parent id; getCityTree rebuilds the nesting and updateCityTree
	 * flattens it back.
	 */
	private void createTreeCitiesTable() {
		dataBaseHelper.createTable("TREE_CITIES", "id", "TEXT", new String[] { "city_code", "city_name", "city_parent_id" }, new String[] { "TEXT", "TEXT", "TEXT" });
	}

	/**
	 * When user is null, nothing is created and null is returned; deleteUserPluginLog checks for
	 * that null.
	 */
	private String createUserPluginLogsTable(String user) {
		String tableName = null;
		if (user != null) {
			tableName = "PLUGIN_LOGS_" + user;
			dataBaseHelper.createTable(tableName, "id", "TEXT", new String[] { "recent_time", "use_count" }, new String[] { "LONG", "INTEGER" });
		}
		return tableName;
	}

	private void createRegisteredNumberTable() {
		dataBaseHelper.createTable("Registered_Number", "id", "TEXT", new String[] { "number" }, new String[] { "TEXT" });
	}

	/**
	 * updateCategories fills id, name, url and icon_url but not the "city" column.
	 */
	private void createCityPluginCategoryTable() {
		dataBaseHelper.createTable("PLUGIN_CATEGORIES", "id", "TEXT", new String[] { "name", "url", "icon_url", "city" }, new String[] { "TEXT", "TEXT", "TEXT", "TEXT" });
	}

	/**
	 * Keyed by title, with rss_id telling apart the rows of different feeds, so the same title in
	 * two feeds can share one row.
	 */
	private void createRSSArticleCacheTable() {
		dataBaseHelper.createTable("RSS_ARTICLE_CACHE", "title", "TEXT", new String[] { "description", "url", "time", "icon_url", "rss_id",
				"pub_date" }, new String[] { "TEXT", "TEXT", "LONG", "TEXT", "TEXT", "TEXT" });
	}

	/**
	 * Its ids are article urls, written by insertRSSArticle and tested by isExist to mark articles
	 * as read.
	 */
	private void createRSSArticles() {
		dataBaseHelper.createTable("RSS_ARTICLES", "id", "TEXT");
	}

	/**
	 * Does not create the table first; when the query fails, getIds logs it and returns an empty
	 * list.
	 */
	public ArrayList<String> getUpdatedPlugins(String userId) {
		return getIds("pluing_updated_" + userId);
	}

	/**
	 * Creates the per-user table before inserting, so the first call for a user works.
	 */
	public void addUpdated(String userId, String pluginId) {
		String table = createPluginUpdated(userId);
		insertId(table, pluginId);
	}

	public void deleteUpdated(String userId, String pluginId) {
		String table = createPluginUpdated(userId);
		deleteId(table, pluginId);
	}

	public void addHighLightPlugin(String userId, String pluginId) {
		String table = createPluinHighLight(userId);
		insertId(table, pluginId);
	}

	public void deleteHighLightPlugin(String userId, String pluginId) {
		String table = createPluinHighLight(userId);
		deleteId(table, pluginId);
	}

	/**
	 * The null check returns an empty list instead of querying a table named with the text "null".
	 */
	public ArrayList<String> getHighLightPlugins(String userId) {
		if (userId == null) {
			return new ArrayList<String>();
		}
		return getIds("plugin_highlight_" + userId);
	}

	/**
	 * The IMSI is the key column, so a later call for the same IMSI targets the same row.
	 */
	public void insertRegisteredNumber(String IMSI, String number) {
		String values[] = { IMSI, number };
		dataBaseHelper.insertOrReplace("Registered_Number", new String[] { "id", "number" }, values);
	}

	/**
	 * Returns null both when no row matches and when the query throws, since the exception is
	 * swallowed.
	 */
	public String getNumberByIMSI(String IMSI) {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("Registered_Number", new String[] { "id" }, new String[] { IMSI });
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("number"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public void createRSSTable() {
		dataBaseHelper.createTable("RSSES", "id", "TEXT", new String[] { "name", "type", "url", "icon_url" }, new String[] { "TEXT",
				"INTEGER", "TEXT", "TEXT" });
	}

	/**
	 * Returns the rows in the order the query yields them; any exception is logged and turns into
	 * an empty list.
	 */
	public ArrayList<City> getCities() {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("CITIES");
			ArrayList<City> cities = new ArrayList<City>(cursor.getColumnCount());
			if (cursor.moveToFirst()) {
				int column_id = cursor.getColumnIndex("id");
				int column_city_code = cursor.getColumnIndex("city_code");
				int column_city_name = cursor.getColumnIndex("city_name");
				do {
					City city = new City();
					city.setID(cursor.getString(column_id));
					city.setCode(cursor.getString(column_city_code));
					city.setName(cursor.getString(column_city_name));
					cities.add(city);
				} while (cursor.moveToNext());
			}
			return cities;
		} catch (Exception e) {
			MyLogger.logE(TAG, "getCities " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return new ArrayList<City>(0);
	}

	/**
	 * The value arrays follow the column order id, city_code, city_name given to replaceAll.
	 */
	public boolean updateCities(ArrayList<City> cities) {
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (City city : cities) {
			arrayCloumnValues.add(new String[] { city.getID(), city.getCode(), city.getName() });
		}
		return dataBaseHelper.replaceAll("CITIES", new String[] { "id", "city_code", "city_name" }, arrayCloumnValues);
	}

	/**
	 * Reads every flat row with its parent id and returns only the root cities, with children
	 * nested under them by createCityTree.
	 */
	public ArrayList<City> getCityTree() {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("TREE_CITIES");
			ArrayList<City> cities = new ArrayList<City>(cursor.getColumnCount());
			if (cursor.moveToFirst()) {
				int column_id = cursor.getColumnIndex("id");
				int column_city_code = cursor.getColumnIndex("city_code");
				int column_city_name = cursor.getColumnIndex("city_name");
				int column_city_parent_id = cursor.getColumnIndex("city_parent_id");
				do {
					City city = new City();
					city.setID(cursor.getString(column_id));
					city.setCode(cursor.getString(column_city_code));
					city.setName(cursor.getString(column_city_name));
					city.setParId(cursor.getString(column_city_parent_id));
					cities.add(city);
				} while (cursor.moveToNext());
			}
			return createCityTree(cities);
		} catch (Exception e) {
			MyLogger.logE(TAG, "getCities " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return new ArrayList<City>(0);
	}

	/**
	 * Roots are the cities with a null parent id; every other city is added to each city whose id
	 * equals its parent id. For rows A (no parent), B (parent A) and C (parent B), only A is
	 * returned, B sits under A and C under B. A row whose parent id matches no row ends up in no
	 * list. The nested loop scans all rows once per child.
	 */
	private ArrayList<City> createCityTree(ArrayList<City> cities) {
		ArrayList<City> cityTree = new ArrayList<City>();
		for (City city : cities) {
			if (city.getParId() == null) {
				cityTree.add(city);
			} else {
				for (City c : cities) {
					if (c.getID().equals(city.getParId())) {
						c.addCity(city);
					}
				}
			}
		}
		return cityTree;
	}

	/**
	 * Flattens the tree into one list of rows before a single replaceAll on TREE_CITIES.
	 */
	public boolean updateCityTree(ArrayList<City> cities) {
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		insertCityTree(cities, arrayCloumnValues);
		return dataBaseHelper.replaceAll("TREE_CITIES", new String[] { "id", "city_code", "city_name", "city_parent_id" }, arrayCloumnValues);
	}

	/**
	 * Walks depth first, adding each city before its children. For A holding B, and B holding C,
	 * the rows come out as A, B, C, and a city with getCityCount() of 0 adds only its own row.
	 */
	private void insertCityTree(ArrayList<City> cities, ArrayList<String[]> arrayCloumnValues) {
		for (City city : cities) {
			arrayCloumnValues.add(new String[] { city.getID(), city.getCode(), city.getName(), city.getParId() });
			if (city.getCityCount() == 0)
				continue;
			insertCityTree(city.getList(), arrayCloumnValues);
		}
	}

	/**
	 * Returns null for an empty version without querying; updateClientUsed treats a null result as
	 * a missing row.
	 */
	private String[] getInfoClient(String version, String[] results) {
		if (TextUtils.isEmpty(version)) {
			return null;
		} else {
			return dataBaseHelper.queryInfo("CLIENT", results, new String[] { "version" }, new String[] { version });
		}
	}

	/**
	 * Yields false when the version is empty or no row is found.
	 */
	public boolean isClientUsed(String version) {
		boolean isUsed = false;
		String[] objs = getInfoClient(version, new String[] { "is_used" });
		if (objs != null) {
			int value = StringHelper.toInt(objs[0], 0);
			isUsed = StringHelper.intToBoolean(value);
		}
		return isUsed;
	}

	/**
	 * The row is inserted first when missing because update only changes rows that already exist.
	 * Without it, the first call for a new version would have nothing to update.
	 */
	public boolean updateClientUsed(String version, boolean isUsed) {
		if (TextUtils.isEmpty(version)) {
			return false;
		} else {
			if (getInfoClient(version, new String[] { "is_used" }) == null)
				insertClient(version);
			return dataBaseHelper.update("CLIENT", "version", version, new String[] { "is_used" }, new String[] { String.valueOf(StringHelper.booleanToInt(isUsed)) });
		}
	}

	private void insertClient(String version) {
		dataBaseHelper.insertOrReplace("CLIENT", new String[] { "version" }, new String[] { version });
	}

	/**
	 * Yields 0 when the version is empty, when no row is found, or when the stored text gives the
	 * default 0L.
	 */
	public long getClientSubmitFlowTime(String version) {
		String[] objs = getInfoClient(version, new String[] { "submit_flow_time" });
		long time;
		if (objs != null) {
			Long result = StringHelper.toLong(objs[0], 0L);
			time = result;
		} else {
			time = 0;
		}
		return time;
	}

	/**
	 * Only null is rejected here, and no row is inserted first, unlike updateClientUsed.
	 */
	public boolean updateClientSubmitFlowTime(String version, long time) {
		if (version == null) {
			return false;
		} else {
			return dataBaseHelper.update("CLIENT", "version", version, new String[] { "submit_flow_time" }, new String[] { String.valueOf(time) });
		}
	}

	/**
	 * Yields 0 when the version is empty or no row is found.
	 */
	public long getClientFlow(String version) {
		String[] objs = getInfoClient(version, new String[] { "flow" });
		return objs != null ? StringHelper.toLong(objs[0], 0L) : 0L;
	}

	public boolean updateClientFlow(String version, long flow) {
		if (version == null) {
			return false;
		} else {
			return dataBaseHelper.update("CLIENT", "version", version, new String[] { "flow" }, new String[] { String.valueOf(flow) });
		}
	}

	private void createSMSNumberTable() {
		dataBaseHelper.createTable("SMS_NUMBER", "id", "TEXT");
	}

	/**
	 * The numbers are stored as ids of the single-column SMS_NUMBER table.
	 */
	public ArrayList<String> getSMSNumbers() {
		return getIds("SMS_NUMBER");
	}

	/**
	 * Always reports true; updateIds returns without writing for a null or empty list, so an empty
	 * list leaves the stored numbers as they were.
	 */
	public boolean updateSMSNumbers(ArrayList<String> numbers) {
		updateIds("SMS_NUMBER", numbers);
		return true;
	}

	/**
	 * Creates the per-user log table first, so the delete runs against an existing table.
	 */
	public void deleteUserPluginLog(String user, String pluginID) {
		String table = createUserPluginLogsTable(user);
		if (table != null)
			deleteId(table, pluginID);
	}

	/**
	 * Clearing instance makes the next getInstance build a new object and reopen the database.
	 */
	public void close() {
		if (dataBaseHelper != null)
			dataBaseHelper.close();
		instance = null;
	}

	/**
	 * Reads from the shared RSSES table for ids in the current user's "RSSES_<id>" table, so the
	 * result depends on ClientManager's logged-in user.
	 */
	public RSS getRSSByID(String rssID) {
		Cursor cursor = null;
		User user = ClientManager.getInstance().getUser();
		String table = "RSSES_" + user.getID();
		try {
			// A feed that this user has not added gives null even when RSSES holds its row; an
			// empty rssID passes this check, because isExistId treats it as existing.
			if (!isExistId(table, rssID)) {
				return null;
			}
			cursor = dataBaseHelper.query("RSSES", new String[] { "id" }, new String[] { rssID });
			if (cursor.moveToFirst()) {
				RSS rss = new RSS();
				rss.setIconUrl(cursor.getString(cursor.getColumnIndex("icon_url")));
				rss.setID(cursor.getString(cursor.getColumnIndex("id")));
				rss.setName(cursor.getString(cursor.getColumnIndex("name")));
				rss.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				rss.setType(cursor.getInt(cursor.getColumnIndex("type")));
				return rss;
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getRSSByID " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Only the first row of a query on USERS with "recent_time" and flag false is read, and null
	 * comes back when there is no row or the query throws.
	 */
	public synchronized User getUser() {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("USERS", "recent_time", false);
			if (cursor.moveToNext()) {
				User user = new User();
				user.setID(cursor.getString(cursor.getColumnIndex("id")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("pw")));
				user.setType(cursor.getInt(cursor.getColumnIndex("type")));
				user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				user.setTimeStamp(cursor.getLong(cursor.getColumnIndex("time_stamp")));

				City city = new City();
				city.setID(cursor.getString(cursor.getColumnIndex("city_id")));
				city.setCode(cursor.getString(cursor.getColumnIndex("city_code")));
				city.setName(cursor.getString(cursor.getColumnIndex("city_name")));
				user.setCity(city);
				user.setSubmittingLogTime(cursor.getLong(cursor.getColumnIndex("log_time")));
				user.setLog(cursor.getString(cursor.getColumnIndex("log")));
				user.setRecentLoginTime(cursor.getLong(cursor.getColumnIndex("recent_time")));
				return user;
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getUser " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * A user without a city is stored with City.getDefault(), so the city columns are filled in
	 * every written row.
	 */
	public boolean updateUser(User user) {
		if (user != null) {
			City city = user.getCity();
			if (city == null) {
				city = City.getDefault();
			}
			return dataBaseHelper.insertOrReplace("USERS", new String[] { "id", "pw", "type", "email", "time_stamp", "city_id", "city_code",
					"city_name", "log_time", "log", "recent_time" },

					new String[] { user.getID(), user.getPassword(), String.valueOf(user.getType()), user.getEmail(), String.valueOf(user.getTimeStamp()), city.getID(), city.getCode(), city.getName(),
							String.valueOf(user.getSubmittingLogTime()), user.getLog(), String.valueOf(user.getRecentLoginTime()) });
		} else {
			return false;
		}

	}

	/**
	 * Passes only the table name to the helper, with no id, unlike the other delete calls in this
	 * class.
	 */
	public boolean deleteUser() {
		return dataBaseHelper.delete("USERS");
	}

	/**
	 * Lists the ids stored in the order string first, then the rest. With stored ids {a, b, c} and
	 * sort "c;x;a;", the result is c, a (x is dropped as not stored), then b.
	 */
	public synchronized ArrayList<String> getRSSes(String user) {
		if (user != null) {
			String table = createUserRSSesTable(user);
			ArrayList<String> rsses = getIds(table);
			HashSet<String> set = new HashSet<String>(rsses);
			String sort = getIndexSortOfSort(table);
			SimpleStringSplitter splitter = new SimpleStringSplitter(sort, ';');
			ArrayList<String> resultIDes = new ArrayList<String>();

			while (splitter.hasNext()) {
				String id = splitter.next();
				if (set.contains(id)) {
					resultIDes.add(id);
				}
			}

			// Ids left out of the order string keep the order getIds gave them and go after the
			// ordered ones.
			rsses.removeAll(resultIDes);
			resultIDes.addAll(rsses);
			return resultIDes;
		}
		return null;
	}

	/**
	 * Appends "id;" to the order string only when that text is not already in it, then inserts the
	 * id. For sort "a;b;" and feed c, the new sort is "a;b;c;".
	 */
	public synchronized boolean addRSS(String user, RSS rss) {
		if (user == null || rss == null) {
			return false;
		}

		try {
			String rssID = rss.getID();
			String table = createUserRSSesTable(user);
			String sort = getIndexSortOfSort(table);
			String id = rssID + ';';
			if (!sort.contains(id)) {
				sort += id;
				insertOrReplaceIndexSort(table, sort);
			}

			insertId(table, rssID);
			return true;
		} catch (Exception e) {
			MyLogger.logE(TAG, "addRSS " + e.toString());
			return false;
		}
	}

	/**
	 * Removes the first "id;" from the order string and stores the result before deleting the id
	 * row; deleteId reports true when the id was not there.
	 */
	public synchronized boolean deleteRSS(String user, String rss) {
		if (user == null || rss == null) {
			return false;
		}
		try {
			String table = createUserRSSesTable(user);
			String sort = getIndexSortOfSort(table);
			sort = deleteSub(sort, rss + ';');
			insertOrReplaceIndexSort(table, sort);
			return deleteId(table, rss);
		} catch (Exception e) {
			MyLogger.logE(TAG, "deleteRSS " + e.toString());
		}
		return false;
	}

	/**
	 * The stored time is the moment of this call, not the article's own date; getRSSFavorites
	 * orders by it.
	 */
	public synchronized boolean addRSSFavorite(String user, RSSItem article) {
		if (user != null && article != null) {
			String table = createUserRSSFavoritesTable(user);
			return dataBaseHelper.insertOrReplace(table, new String[] { "title", "description", "url", "time", "icon_url", "rss_id" },
					new String[] { article.getTitle(), article.getDescription(), article.getUrl(), String.valueOf(System.currentTimeMillis()), article.getIconUrl(), article.getRSSID() });
		} else {
			MyLogger.logE(TAG, "addRSSFavorite " + " Paremeters are valid!");
			return false;
		}
	}

	public synchronized boolean deleteRSSFavorite(String user, RSSItem article) {
		if (user != null && article != null) {
			String table = createUserRSSFavoritesTable(user);
			return dataBaseHelper.delete(table, new String[] { "title" }, new String[] { article.getTitle() });
		} else {
			MyLogger.logE(TAG, "deleteRSSFavorite " + "- Paremeters are valid!");
			return false;
		}
	}

	/**
	 * Rows come ordered by the "time" column with flag false. The time itself is not copied into
	 * the items, and both an error and an empty table give an empty list.
	 */
	public synchronized ArrayList<RSSItem> getRSSFavorites(String user) {
		if (user == null) {
			MyLogger.logE(TAG, "getRSSFavorites " + "- user id is null!");
			return new ArrayList<RSSItem>(0);
		}

		Cursor cursor = null;
		try {
			String table = createUserRSSFavoritesTable(user);
			cursor = dataBaseHelper.query(table, "time", false);
			if (cursor.moveToFirst()) {
				ArrayList<RSSItem> articles = new ArrayList<RSSItem>();

				int column_title = cursor.getColumnIndex("title");
				int column_description = cursor.getColumnIndex("description");
				int column_url = cursor.getColumnIndex("url");
				int column_icon_url = cursor.getColumnIndex("icon_url");
				int column_rss_id = cursor.getColumnIndex("rss_id");

				do {
					RSSItem article = new RSSItem();
					article.setTitle(cursor.getString(column_title));
					article.setDescription(cursor.getString(column_description));
					article.setUrl(cursor.getString(column_url));
					article.setIconUrl(cursor.getString(column_icon_url));
					article.setRSSID(cursor.getString(column_rss_id));

					articles.add(article);

				} while (cursor.moveToNext());

				return articles;
			}

		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<RSSItem>(0);
	}

	/**
	 * The fixed id "1" ties all settings to one row; boolean options are written through
	 * StringHelper.booleanToString.
	 */
	public synchronized boolean updateRSSOptions(RSSOptions options) {
		if (options == null) {
			MyLogger.logE(TAG, "updateRSSOptions " + "- options is null!");
			return false;
		} else {
			return dataBaseHelper.insertOrReplace("RSS_OPTIONS", new String[] { "id", "font", "is_pictured", "is_double_clickable",
					"network", "max_count", "is_auto" }, new String[] { "1", String.valueOf(options.getFontSize()), StringHelper.booleanToString(options.isPictured()),
					StringHelper.booleanToString(options.isDoubleClickable()), String.valueOf(options.getNetwork()), String.valueOf(options.getMaxCount()), StringHelper.booleanToString(options.isAuto()) });
		}
	}

	/**
	 * The returned object keeps the RSSOptions defaults when there is no row or the query throws.
	 */
	public synchronized RSSOptions getRSSOptions() {
		RSSOptions options = new RSSOptions();
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("RSS_OPTIONS");
			if (cursor.moveToFirst()) {
				options.setFontSize(cursor.getInt(cursor.getColumnIndex("font")));
				options.setPictured(StringHelper.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_pictured"))));
				options.setDoubleClickable(StringHelper.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_double_clickable"))));
				options.setNetwork(cursor.getInt(cursor.getColumnIndex("network")));
				options.setMaxCount(cursor.getInt(cursor.getColumnIndex("max_count")));
				options.setAuto(StringHelper.intToBoolean(cursor.getInt(cursor.getColumnIndex("is_auto"))));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return options;
	}

	// Plugin table

	public synchronized ArrayList<Plugin> getPlugins() {
		// moveToNext starts from before the first row, and Plugin.changeCursor fills each new
		// plugin from the current row.
		Cursor cursor = null;
		ArrayList<Plugin> plugins;
		try {
			cursor = dataBaseHelper.query("PLUGINS");
			plugins = new ArrayList<Plugin>();
			while (cursor.moveToNext()) {
				Plugin plugin = new Plugin();
				plugin.changeCursor(cursor);
				plugins.add(plugin);
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, " getPlugins " + e.toString());
			plugins = new ArrayList<Plugin>(0);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return plugins;
	}

	public synchronized boolean addUserPlugin(String userID, Plugin plugin) {
		if (plugin == null) {
			MyLogger.logE(TAG, "addUserPlugin - Parameter are valid!");
			return false;
		}

		// This is both the user's plugin id table and its INDEX_SORT key.
		String type = "PLUGINS_" + userID;
		String sort = getIndexSortOfSort(type);
		String category = plugin.getCategory();
		if (category == null) {
			MyLogger.logE(TAG, "addUserPlugin - category is not null!");
			return false;
		}
		String id = plugin.getID();
		// The test looks for the id text anywhere in the whole order string, not per category
		// entry, before the order is rebuilt.
		if (!sort.contains(id)) {
			sort = getSortAfterAddPlugin(sort, id, category);
			insertOrReplaceIndexSort(type, sort);
		}
		return insertId(type, id);
	}

	// The plugin sort holds one ';'-terminated entry per category, the
	// category followed by its ':'-terminated plugin ids.
	private String getSortAfterAddPlugin(String sort, String id, String category) {
		// Returns the order unchanged for an empty id or category. For sort "news:a:;tools:b:;",
		// id "c" and category "news", the "news:" entry becomes "news:a:c:" and "tools:b:" is kept
		// as is, before the list is joined by StringHelper.listToString.
		if (TextUtils.isEmpty(id) || TextUtils.isEmpty(category))
			return sort;
		ArrayList<String> list = new ArrayList<String>();
		boolean isNewPlugin = true;
		String idContain = id + ':';
		category += ':';
		SimpleStringSplitter splitter = new SimpleStringSplitter(sort, ';');
		while (splitter.hasNext()) {
			String ids = splitter.next();
			if (ids.startsWith(category)) {
				isNewPlugin = false;
				list.add(addContentToValues(ids, idContain));
			} else {
				list.add(ids);
			}
		}
		// Reached only when no entry starts with the category, so a new entry for that category is
		// added at the end.
		if (isNewPlugin) {
			list.add(category + ':' + idContain);
		}
		sort = StringHelper.listToString(list);
		return sort;
	}

	/**
	 * Appends content only when the text is not already present, so a repeated add leaves the
	 * entry unchanged.
	 */
	private String addContentToValues(String values, String content) {
		if (!values.contains(content))
			values += content;
		return values;
	}

	/**
	 * Rebuilds the order without the id and stores it before deleting the id row from the user's
	 * plugin table.
	 */
	public synchronized boolean deleteUserPlugin(User user, String id, String category) {
		if (user == null || id == null || category == null) {
			MyLogger.logE(TAG, "deleteUserPlugin - Parameter are valid!");
			return false;
		}
		String table = "PLUGINS_" + user.getID();
		String sort = getIndexSortOfSort(table);
		sort = getSortAfterDeletePlugin(sort, id, category);
		insertOrReplaceIndexSort(table, sort);
		return deleteId(table, id);
	}

	/**
	 * Removes the first "id:" from the category's entry and keeps every other entry. For
	 * "news:a:b:;" and id a, the entry becomes "news:b:"; for "news:a:;" it shrinks to "news:" and
	 * is dropped.
	 */
	private String getSortAfterDeletePlugin(String sort, String id, String category) {
		StringBuilder result = new StringBuilder();
		SimpleStringSplitter splitter = new SimpleStringSplitter(sort, ';');
		category += ':';
		while (splitter.hasNext()) {
			String temp = splitter.next();
			if (temp.startsWith(category)) {
				temp = deleteSub(temp, id + ':');
				// An entry no longer than its "category:" prefix has no ids left, so it is left
				// out of the result.
				if (temp.length() != category.length()) {
					result.append(temp).append(';');
				}
			} else {
				result.append(temp).append(';');
			}
		}
		return result.toString();
	}

	/**
	 * Removes only the first occurrence of sub and returns text unchanged when sub is absent. For
	 * "a;b;c;" and "b;" the result is "a;c;".
	 */
	private String deleteSub(String text, String sub) {
		int index = text.indexOf(sub);
		if (index != -1) {
			int length = sub.length();
			text = text.substring(0, index) + text.substring(index + length);
		}
		return text;
	}

	/**
	 * Creates the per-user table first, so a new user gets an empty list instead of a failed
	 * query.
	 */
	public synchronized ArrayList<String> getUserPlugins(String userID) {
		if (TextUtils.isEmpty(userID)) {
			MyLogger.logE(TAG, "getUserPlugins - Parameters are valid!");
			return new ArrayList<String>(0);
		} else {
			String table = createUserPluginsTable(userID);
			return getIds(table);
		}
	}

	/**
	 * Use counts start at 1 and otherwise add one to the stored count; a plugin with use_count 3
	 * is written back with 4 and the current time.
	 */
	public synchronized boolean updateUserPluginLog(String userID, String pluginID) {
		if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(pluginID)) {
			MyLogger.logE(TAG, "updateUserPluginLog - Parameters are valid!");
			return false;
		}

		// The table is created here and then queried by name, because the name returned is not
		// used.
		createUserPluginLogsTable(userID);
		Cursor cursor = null;
		try {
			int count = 1;
			cursor = dataBaseHelper.query("PLUGIN_LOGS_" + userID, new String[] { "id" }, new String[] { pluginID });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(cursor.getColumnIndex("use_count")) + 1;
			}
			return dataBaseHelper.insertOrReplace("PLUGIN_LOGS_" + userID, new String[] { "id", "use_count", "recent_time" }, new String[] { pluginID,
					String.valueOf(count), String.valueOf(System.currentTimeMillis()) });
		} catch (Exception e) {
			MyLogger.logE(TAG, "updateUserPluginLog " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Does not create the table; ids come in the order of a query on recent_time with flag false,
	 * and any failure gives an empty list.
	 */
	public synchronized ArrayList<String> getUserPluginLogs(String userID) {
		if (TextUtils.isEmpty(userID)) {
			MyLogger.logE(TAG, "getUserPluginLogs - Parameters are valid!");
			return new ArrayList<String>(0);
		}

		String table = "PLUGIN_LOGS_" + userID;
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query(table, "recent_time", false);
			ArrayList<String> result = new ArrayList<String>();
			while (cursor.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("id"));
				result.add(id);
			}
			return result;
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return new ArrayList<String>(0);
	}

	/**
	 * Category.changeCursor fills the category from the current row and returns it, which is the
	 * object added to the list.
	 */
	public ArrayList<Category> getPluginCategries() {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("PLUGIN_CATEGORIES");
			ArrayList<Category> categories = new ArrayList<Category>();
			while (cursor.moveToNext()) {
				Category cate = new Category();
				categories.add(cate.changeCursor(cursor));
			}
			MyLogger.logD(TAG, "getPluginCategries " + categories.size());
			return categories;
		} catch (Exception e) {
			MyLogger.logE(TAG, "getPluginCategrise " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<Category>(0);
	}

	// index sort table
	public boolean insertOrReplaceIndexSort(String type, String sort) {
		// Writes the order string for one id-table name, keyed by that name.
		return dataBaseHelper.insertOrReplace("INDEX_SORT", new String[] { "id", "sort" }, new String[] { type, sort });
	}

	/**
	 * Returns "" when no row exists or the query fails, so callers can test and split the result
	 * without a null check.
	 */
	private String getIndexSortOfSort(String type) {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("INDEX_SORT", new String[] { "sort" }, new String[] { "id" }, new String[] { type });
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndex("sort"));
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getInsexSortOfSort " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	/**
	 * Drops ids the user has not added before storing the order; the caller's list is changed in
	 * place.
	 */
	public synchronized boolean changeRSSPosition(String userID, ArrayList<String> rssesID) {
		String type = "RSSES_" + userID;
		// Going backwards keeps the indexes of ids not yet checked valid after a remove.
		for (int i = rssesID.size() - 1; i >= 0; i--)
			if (!isExistId(type, rssesID.get(i)))
				rssesID.remove(i);
		String sort = StringHelper.listToString(rssesID);
		return insertOrReplaceIndexSort(type, sort);
	}

	/**
	 * Stores the ids as given, without checking them against the user's table, unlike
	 * changeRSSPosition.
	 */
	public synchronized boolean changePluginPosition(User user, ArrayList<String> pluginIDs) {
		String type = "PLUGINS_" + user.getID();
		String sort = StringHelper.listToString(pluginIDs);
		return insertOrReplaceIndexSort(type, sort);
	}

	/**
	 * The table is named with the user's city code; updateIds skips an empty list, and true is
	 * returned in every case that reaches the end.
	 */
	public synchronized boolean updateFixRSSes(User user, ArrayList<RSS> fixRSSes) {
		String table = createUserFixRSSesTable(user.getCity().getCode(), user.getID());
		ArrayList<String> ids = new ArrayList<String>();
		for (RSS rss : fixRSSes) {
			ids.add(rss.getID());
		}
		updateIds(table, ids);
		return true;
	}

	public synchronized ArrayList<String> getFixPlugins(String cityID, String userID) {
		String table = createUserFixPluginsTable(cityID, userID);
		return getIds(table);
	}

	/**
	 * Lists the followed ids in stored order, then the rest. With sort "news:a:c:;tools:b:;" and
	 * followed {a, b, d}, the result is a, b (c is not followed), then d.
	 */
	public ArrayList<String> queryUserPlugins(String userID) {
		ArrayList<String> ids = getUserPlugins(userID);
		HashSet<String> set = new HashSet<String>(ids);
		String table = "PLUGINS_" + userID;
		String sort = getIndexSortOfSort(table);
		ArrayList<String> canUsePlugins = new ArrayList<String>();
		SimpleStringSplitter splitter = new SimpleStringSplitter(sort, ';');
		while (splitter.hasNext()) {
			String temp = splitter.next();
			SimpleStringSplitter subSplitter = new SimpleStringSplitter(temp, ':');
			// The first token is the category name.
			if (subSplitter.hasNext()) {
				// The first token of each entry is the category name, so it is read and discarded
				// before the ids.
				subSplitter.next();
			}
			while (subSplitter.hasNext()) {
				String id = subSplitter.next();
				if (set.contains(id)) {
					canUsePlugins.add(id);
				}
			}
		}
		ids.removeAll(canUsePlugins);
		canUsePlugins.addAll(ids);
		return canUsePlugins;
	}

	/**
	 * The value arrays follow the column order id, name, url, icon_url given to replaceAll.
	 */
	public boolean updateCategories(ArrayList<Category> categories) {
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (Category category : categories) {
			arrayCloumnValues.add(new String[] { category.getID(), category.getName(), category.getUrl(), category.getIconUrl() });
		}
		return dataBaseHelper.replaceAll("PLUGIN_CATEGORIES", new String[] { "id", "name", "url", "icon_url" }, arrayCloumnValues);
	}

	/**
	 * Rejects a null or empty plugin list, so the stored fixed plugins are only replaced by a
	 * non-empty set.
	 */
	public boolean updateFixPlugins(String code, String ID, ArrayList<Plugin> plugins) {
		if (code == null || ID == null || plugins == null || plugins.size() == 0) {
			return false;
		}
		String table = createUserFixPluginsTable(code, ID);
		ArrayList<String> ids = new ArrayList<String>();
		for (Plugin p : plugins)
			ids.add(p.getID());
		updateIds(table, ids);
		return true;
	}

	/**
	 * Rebuilds the order from rsses, keeping the first copy of a repeated id, and saves each
	 * feed's row. Ids already in the user's table but absent from rsses stay there; they only
	 * leave the order, so getRSSes lists them after the ordered feeds.
	 */
	public boolean updateRSSes(String userID, ArrayList<RSS> rsses) {
		if (userID == null || rsses == null || rsses.size() == 0) {
			return false;
		}
		try {
			String table = createUserRSSesTable(userID);
			StringBuilder sorts = new StringBuilder();
			HashSet<String> hash = new HashSet<String>();
			for (RSS rss : rsses) {
				String id = rss.getID();
				if (!hash.contains(id)) {
					hash.add(id);
					sorts.append(id).append(';');
					updateOrSaveRss(table, rss);
				}
			}
			insertOrReplaceIndexSort(table, sorts.toString());
		} catch (Exception e) {
			MyLogger.logE(TAG, "updateRSSes " + e.toString());
			return false;
		}
		return true;
	}

	/**
	 * The id is added to the type table and the row goes to the shared RSSES table. An empty id is
	 * skipped but still reports success.
	 */
	private boolean updateOrSaveRss(String type, RSS rss) {
		String rssID = rss.getID();
		if (!TextUtils.isEmpty(rssID)) {
			insertId(type, rssID);
			return dataBaseHelper.insertOrReplace("RSSES", new String[] { "id", "name", "url", "icon_url", "type" },
					new String[] { rss.getID(), rss.getName(), rss.getUrl(), rss.getIconUrl(), String.valueOf(rss.getType()) });
		}
		return true;
	}

	/**
	 * Maps the row the same way as getUser but picks it by id; null comes back for a null id, no
	 * row or an error.
	 */
	public User getUserByID(String userID) {
		if (userID == null)
			return null;

		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("USERS", new String[] { "id" }, new String[] { userID });
			if (cursor.moveToFirst()) {
				User user = new User();
				user.setID(cursor.getString(cursor.getColumnIndex("id")));
				user.setPassword(cursor.getString(cursor.getColumnIndex("pw")));
				user.setType(cursor.getInt(cursor.getColumnIndex("type")));
				user.setEmail(cursor.getString(cursor.getColumnIndex("email")));
				user.setTimeStamp(cursor.getLong(cursor.getColumnIndex("time_stamp")));
				City city = new City();
				city.setID(cursor.getString(cursor.getColumnIndex("city_id")));
				city.setCode(cursor.getString(cursor.getColumnIndex("city_code")));
				city.setName(cursor.getString(cursor.getColumnIndex("city_name")));
				user.setCity(city);
				user.setSubmittingLogTime(cursor.getLong(cursor.getColumnIndex("log_time")));
				user.setLog(cursor.getString(cursor.getColumnIndex("log")));
				user.setRecentLoginTime(cursor.getLong(cursor.getColumnIndex("recent_time")));
				return user;
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getUserByID " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * An article counts as read once its url is stored; a null article or empty url is ignored.
	 */
	public void insertRSSArticle(RSSItem rssArticle) {
		if ((rssArticle != null) && !TextUtils.isEmpty(rssArticle.getUrl()))
			insertId("RSS_ARTICLES", rssArticle.getUrl());
	}

	public boolean clearRSSArticlesRead() {
		return dataBaseHelper.delete("RSS_ARTICLES");
	}

	/**
	 * A null article or empty url counts as existing, so such articles are treated as already
	 * read.
	 */
	public boolean isExist(RSSItem rssArticle) {
		return ((rssArticle == null) || TextUtils.isEmpty(rssArticle.getUrl())) ? true : isExistId("RSS_ARTICLES", rssArticle.getUrl());
	}

	/**
	 * Does not create the table; a failed query makes isExistId return false.
	 */
	public boolean isAddedByUser(String pluginId, String userId) {
		if (pluginId == null || userId == null)
			return false;
		String table = "PLUGINS_" + userId;
		return isExistId(table, pluginId);
	}

	/**
	 * Returns 0 when there is no matching row or the query throws.
	 */
	public long getUserSubmittingLogTime(String userId) {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("USERS", new String[] { "log_time" }, new String[] { "id" }, new String[] { userId });
			if (cursor.moveToFirst()) {
				long result = cursor.getLong(cursor.getColumnIndex("log_time"));
				return result;
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getUserSubmittingLogTime " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	// table process =============================================================
	private boolean isExistId(String table, String id) {
		// An empty id counts as existing without any query; a failed query counts as missing and
		// is logged at debug level.
		if (!TextUtils.isEmpty(id)) {

			Cursor cursor = null;
			try {
				cursor = dataBaseHelper.query(table, new String[] { "id" }, new String[] { id });
				return cursor.moveToFirst();
			} catch (Exception e) {
				MyLogger.logD(TAG, "isExistID " + e.toString());
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes only the "id" column through insertOrReplace.
	 */
	private boolean insertId(String table, String id) {
		String values[] = { id };
		return dataBaseHelper.insertOrReplace(table, new String[] { "id" }, values);
	}

	/**
	 * Empty ids are skipped; when the query throws, the ids gathered so far are returned, which is
	 * an empty list if it failed at the start.
	 */
	private ArrayList<String> getIds(String table) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query(table);
			if (cursor.moveToFirst()) {
				int column_id = cursor.getColumnIndex("id");
				do {
					String id = cursor.getString(column_id);
					if (!TextUtils.isEmpty(id)) {
						ids.add(id);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getIds " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ids;
	}

	/**
	 * Reports true when the id is not present, so callers treat "already gone" as success.
	 */
	private boolean deleteId(String table, String id) {
		if (isExistId(table, id)) {
			return dataBaseHelper.delete(table, new String[] { "id" }, new String[] { id });
		} else {
			return true;
		}
	}

	public void updateOrAddCitySkin(Skin skin) {
		if (skin != null)
			dataBaseHelper.insertOrReplace("SKIN", new String[] { "id", "skin_url", "skin_version", "splash" }, new String[] { skin.getId(), skin.getUrl(),
					skin.getVersion(), String.valueOf(skin.getSplash()) });
	}

	/**
	 * Changes splash only for a skin row that already exists; for a new city nothing is written.
	 */
	public void updateCitySkinSplash(int splash, String cityId) {
		if (TextUtils.isEmpty(cityId)) {
			return;
		} else {

			boolean isExist = isExistId("SKIN", cityId);
			if (isExist) {
				dataBaseHelper.update("SKIN", "id", cityId, new String[] { "splash" }, new String[] { String.valueOf(splash) });
			}
		}
	}

	/**
	 * Gives "0." when there is no row, the version is null, or the query throws.
	 */
	public String getCitySkinVersion(String cityCode) {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("SKIN", new String[] { "skin_version" }, new String[] { "id" }, new String[] { cityCode });
			if (null != cursor && cursor.moveToFirst()) {
				String version = cursor.getString(cursor.getColumnIndex("skin_version"));
				if (null != version) {
					return version;
				}
			}
		} catch (Exception e) {
			return "0.";
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "0.";
	}

	/**
	 * Returns null when no skin is stored for the code or the query throws.
	 */
	public Skin getCitySkin(String cityCode) {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("SKIN", new String[] { "id" }, new String[] { cityCode });
			if (cursor.moveToFirst()) {
				Skin skin = new Skin();
				skin.setVersion(cursor.getString(cursor.getColumnIndex("skin_version")));
				skin.setUrl(cursor.getString(cursor.getColumnIndex("skin_url")));

				skin.setSplash(cursor.getInt(cursor.getColumnIndex("splash")));
				skin.setId(cursor.getString(cursor.getColumnIndex("id")));
				return skin;
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "updateOrAddCitySkin " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * commit writes the two strings synchronously; its result is ignored.
	 */
	public void updateClientCity(City city) {
		if (city != null) {
			SharedPreferences settings = context.getSharedPreferences("CITY", Context.MODE_PRIVATE);
			settings.edit().putString("city_code", city.getCode()).putString("city_name", city.getName()).commit();
		}
	}

	/**
	 * The stored code serves as both id and code; the name falls back to "", and null comes back
	 * when no code was saved.
	 */
	public City getClientCity() {
		SharedPreferences settings = context.getSharedPreferences("CITY", Context.MODE_PRIVATE);
		String code = settings.getString("city_code", null);
		if (code != null) {
			String name = settings.getString("city_name", "");
			City city = new City();
			city.setID(code);
			city.setCode(code);
			city.setName(name);
			return city;
		}
		return null;
	}

	/**
	 * Unlike getRSSFavorites, exceptions from the query are not caught here and reach the caller.
	 */
	public boolean IsRSSFavorite(String user, RSSItem item) {
		Cursor cursor = null;
		try {
			String table = createUserRSSFavoritesTable(user);
			cursor = dataBaseHelper.query(table, new String[] { "title" }, new String[] { item.getTitle() });
			if (cursor == null) {
				return false;
			}
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Clears this feed's cached rows first so the cache holds only the latest list; a null id or
	 * an empty list writes nothing.
	 */
	public boolean addRSSArticlesCache(String rssID, ArrayList<RSSItem> list) {
		if ((rssID == null) || (list == null) || (list.size() == 0)) {
			return false;
		}

		clearRSSArticleCache(rssID);
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (RSSItem rssArticle : list) {
			arrayCloumnValues.add(new String[] { rssArticle.getTitle(), rssArticle.getUrl(), rssArticle.getDescription(), rssArticle.getIconUrl(), rssID, rssArticle.getReleasingDate() });
		}
		return dataBaseHelper.insertOrReplace("RSS_ARTICLE_CACHE", new String[] { "title", "url", "description", "icon_url", "rss_id", "pub_date" },
				arrayCloumnValues);
	}

	/**
	 * Returns null, not an empty list, for a null id, no cached rows or an error.
	 */
	public ArrayList<RSSItem> getRSSArticleCache(String id) {
		if (id == null) {
			MyLogger.logE(TAG, "getRSSArticleCache - rssID id is null!");
			return null;
		}

		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("RSS_ARTICLE_CACHE", new String[] { "rss_id" }, new String[] { id });
			if (cursor.moveToFirst()) {
				ArrayList<RSSItem> articles = new ArrayList<RSSItem>();
				int column_description = cursor.getColumnIndex("description");
				int column_title = cursor.getColumnIndex("title");
				int column_url = cursor.getColumnIndex("url");
				int column_icon_url = cursor.getColumnIndex("icon_url");
				int column_rss_id = cursor.getColumnIndex("rss_id");
				int column_publish_date = cursor.getColumnIndex("pub_date");

				do {
					RSSItem article = new RSSItem();
					article.setDescription(cursor.getString(column_description));
					article.setTitle(cursor.getString(column_title));
					article.setUrl(cursor.getString(column_url));
					article.setRSSID(cursor.getString(column_rss_id));
					article.setReleasingDate(cursor.getString(column_publish_date));
					article.setIconUrl(cursor.getString(column_icon_url));
					articles.add(article);
				} while (cursor.moveToNext());

				return articles;
			}
		} catch (Exception e) {
			MyLogger.logE(TAG, "getRSSArticleCache " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public boolean clearRSSArticleCache(String rssID) {
		if (rssID != null) {
			return dataBaseHelper.delete("RSS_ARTICLE_CACHE", new String[] { "rss_id" }, new String[] { rssID });
		}
		return false;
	}

	/**
	 * Drops the whole cache table and creates it again empty, clearing all feeds at once.
	 */
	public boolean clearRSSArticleCache() {
		dataBaseHelper.dropTable("RSS_ARTICLE_CACHE");
		createRSSArticleCacheTable();
		return true;
	}

	/**
	 * Every plugin is written in one batch; an empty or null list returns before any write.
	 */
	public void InsertOrUpdatePlugins(ArrayList<Plugin> plugins) {
		if (plugins == null || plugins.size() == 0) {
			return;
		}

		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (Plugin plugin : plugins) {
			String status = "";
			String size = "";
			String packageName = "";
			String version = "";
			int type = plugin.getType();
			// Only type 0 stores status, size, package name and version; other types have those
			// columns written as empty strings.
			if (type == 0) {
				status = String.valueOf(plugin.getStatus());
				size = String.valueOf(plugin.getSize());
				packageName = plugin.getPackageName();
				version = plugin.getVersion();
			}
			arrayCloumnValues.add(new String[] { plugin.getID(), plugin.getName(), String.valueOf(plugin.getType()), status, size, packageName, version, plugin.getCategory(), plugin.getUrl(), plugin.getIconUrl(),
					String.valueOf(StringHelper.booleanToInt(plugin.isAuthorizable())) });
		}
		dataBaseHelper.insertOrReplace("PLUGINS", new String[] { "id", "name", "type", "status", "size", "package_name", "version", "category", "url",
				"icon_url", "is_authorizable" }, arrayCloumnValues);
	}

	/**
	 * Changes only the version column of the row with this id.
	 */
	public boolean updatePluginVersion(String id, String version) {
		return dataBaseHelper.update("PLUGINS", "id", id, new String[] { "version" }, new String[] { version });
	}

	public boolean updatePluginPackName(String id, String value) {
		return dataBaseHelper.update("PLUGINS", "id", id, new String[] { "package_name" }, new String[] { value });
	}

	public boolean updatePluginStatus(String id, int status) {
		return dataBaseHelper.update("PLUGINS", "id", id, new String[] { "status" }, new String[] { String.valueOf(status) });
	}

	/**
	 * Hands the list to replaceAll, whereas insertIds uses insertOrReplace; a null or empty list
	 * writes nothing in both.
	 */
	public void updateIds(String table, ArrayList<String> ids) {
		if (ids == null || ids.size() == 0)
			return;
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (String id : ids) {
			arrayCloumnValues.add(new String[] { id });
		}
		dataBaseHelper.replaceAll(table, new String[] { "id" }, arrayCloumnValues);
	}

	public void insertIds(String table, ArrayList<String> ids) {
		if (ids == null || ids.size() == 0)
			return;
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (String id : ids) {
			arrayCloumnValues.add(new String[] { id });
		}
		dataBaseHelper.insertOrReplace(table, new String[] { "id" }, arrayCloumnValues);
	}

	/**
	 * Adds the given ids through insertIds and removes none, so earlier followed plugins stay in
	 * the table.
	 */
	public void updateUserPlugins(String userId, ArrayList<Plugin> followedPlugins) {
		String table = createUserPluginsTable(userId);
		ArrayList<String> ids = new ArrayList<String>();
		for (Plugin p : followedPlugins) {
			ids.add(p.getID());
		}
		insertIds(table, ids);
	}

	public void InsertOrUpdateRSSes(ArrayList<RSS> rsses) {
		ArrayList<String[]> arrayCloumnValues = new ArrayList<String[]>();
		for (RSS rss : rsses) {
			arrayCloumnValues.add(new String[] { rss.getID(), rss.getName(), rss.getUrl(), rss.getIconUrl(), String.valueOf(rss.getType()) });
		}
		dataBaseHelper.insertOrReplace("RSSES", new String[] { "id", "name", "url", "icon_url", "type" }, arrayCloumnValues);
	}

	/**
	 * Keyed by feed id; exceptions are not caught here and reach the caller.
	 */
	public HashMap<String, RSS> getRSSes() {
		HashMap<String, RSS> result = new HashMap<String, RSS>();
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("RSSES");
			if (cursor.moveToFirst()) {
				int idColumn = cursor.getColumnIndex("id");
				int nameNolumn = cursor.getColumnIndex("name");
				int urlNolumn = cursor.getColumnIndex("url");
				int iconNolumn = cursor.getColumnIndex("icon_url");
				int typeNolumn = cursor.getColumnIndex("type");
				do {
					RSS rss = new RSS();
					rss.setID(cursor.getString(idColumn));
					rss.setIconUrl(cursor.getString(iconNolumn));
					rss.setUrl(cursor.getString(urlNolumn));
					rss.setType(cursor.getInt(typeNolumn));
					rss.setName(cursor.getString(nameNolumn));
					result.put(rss.getID(), rss);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Creates the highlight table first, so a new user gives false instead of a failed query.
	 */
	public boolean isHighLight(String userId, String pluginId) {
		String table = createPluinHighLight(userId);
		return isExistId(table, pluginId);
	}

	/**
	 * One tip per id.
	 */
	public boolean saveOrUpdateStatusBarPush(String id, String tip) {
		return dataBaseHelper.insertOrReplace("PUSH", new String[] { "id", "tip" }, new String[] { id, tip });
	}

	/**
	 * Reads columns by position, so it relies on id and tip being the first two columns of PUSH;
	 * an error gives null, while an empty table gives an empty map.
	 */
	@SuppressWarnings("finally")
	public HashMap<String, String> getStatusBarPushs() {
		Cursor cursor = null;
		try {
			cursor = dataBaseHelper.query("PUSH");
			HashMap<String, String> result = new HashMap<String, String>();
			if (cursor.moveToFirst()) {
				do {
					result.put(cursor.getString(0), cursor.getString(1));
				} while (cursor.moveToNext());
			}
			return result;
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Creates the per-city, per-user table first, so the read works for a pair that was never
	 * written.
	 */
	public ArrayList<String> getFixRsses(String code, String id) {
		String table = createUserFixRSSesTable(code, id);
		return getIds(table);
	}

}
