/*
 * Keeps the plugin records from DataManager in memory, keyed by ID, along with the category list,
 * the current user's fixed plugins and the user's added plugins grouped into category folders.
 * Most getters fill their cache on first use, and each change updates the cache before saving
 * through DataManager. App-type plugins (type 0) are installed and started through a lazily opened
 * ApkRuner, and URL-type plugins (type 1) open PluginWebActivty. It also tracks in-memory
 * updatable plugins, per-user lists of updated and highlighted IDs, icon file presence and
 * download progress. reset drops the per-user caches so the next calls reload them for whoever is
 * the current user.
 */
package com.pelneren.smartcity.system;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.su2.apkRun.lib.ApkRunConfig;
import com.su2.apkRun.lib.ApkRuner;
import com.pelneren.apkrun.ApkRunnerConstants;
import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.PluginWebActivty;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.MyLocation;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.task.DownloadingPluginTask;
import com.pelneren.task.Task;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.ApplicationHelper;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reached through getInstance as a single shared object; some methods are synchronized on it and
 * others are not.
 */
public class PluginManager {

    private final static String TAG = "PluginManager";

    public static final String PLUGIN_CATEGORY_ICON_DIR = "plugin_category";
    public static final String PLUGIN_ICON_DIR = "plugin";
    public static final String PLUGIN_APK_DIR = "apk";
    public static final String PLUGIN_DEX_DIR = "dex";
    public static final String USER_PLUGIN_DIR = "plugin";

    public static final String TMP_SUFFIX = ".tmp";
    public static final String APK_SUFFIX = ".apk";
    public static final String ICON_SUFFIX = ".png";


    private static PluginManager instance;

    /**
     * Cache of every known plugin keyed by ID, filled from DataManager while empty;
     * insertOrUpdatePlugins stores clones here rather than the caller's objects.
     */
    final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();
    final ArrayList<Category> categories = new ArrayList<Category>();
    /**
     * Set by updateFixPlugins so that the next getUserPlugins rebuilds the folder list, then
     * cleared there.
     */
    private boolean fixPluginsAreUpdeted = false;
    /**
     * Loaded per user on first lookup; reset sets it to null so the next user's list is read
     * again.
     */
    ArrayList<String> highLightPlugins = null;

    /**
     * Holds the same IDs as fixPlugins for quick membership checks; every place that fills or
     * clears one also does the other.
     */
    final HashSet<String> fixSet = new HashSet<String>();
    /**
     * IDs of non-fixed plugins placed in a known-category folder by doGetUserPlugins or added by
     * addUserPlugin; fixed plugin IDs are never added here.
     */
    final HashSet<String> userSet = new HashSet<String>();
    final ArrayList<Plugin> fixPlugins = new ArrayList<Plugin>();
    /**
     * Folder list where each inner list groups plugins by category; null or empty makes
     * getUserPlugins rebuild it.
     */
    ArrayList<ArrayList<Plugin>> userPlugins;
    /**
     * Null until getUpdatedPlugins loads it for the current user.
     */
    ArrayList<String> updatedPlugins;

    /**
     * Kept only in memory and created on the first addUpdatablePlugin.
     */
    ArrayList<Plugin> updatablePlugins;

    Plugin shortcut;

    Context context;


    /**
     * The stored context is later used for string resources, the default icon, the private dex
     * directory and the apk runner.
     */
    private PluginManager(Context context) {
        this.context = context;
        init();
    }

    /**
     * Fills the map only while it is empty, so later calls keep whatever the cache already holds;
     * doGetPlugins does the same under the instance lock.
     */
    public void init() {
        if (plugins.isEmpty()) {
            ArrayList<Plugin> plugins4db = DataManager.getInstance().getPlugins();
            for (Plugin plugin : plugins4db) {
                plugins.put(plugin.getID(), plugin);
            }
        }
    }

    /**
     * Loads once, then returns a shallow clone so callers can reorder or trim the list without
     * touching the cache; the Category objects themselves are shared.
     */
    public ArrayList<Category> getCateries() {
        if (categories.isEmpty()) {
            categories.addAll(DataManager.getInstance().getPluginCategries());
        }
        return (ArrayList<Category>) categories.clone();
    }

    //固定的应用
    public ArrayList<Plugin> getFixPlugins() {
        // Without a user it returns null and leaves fixSet as it is, so isFixPlugin then answers
        // from whatever was loaded before.
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            return null;
        }

        // Filled only while empty; stored IDs with no entry in the plugins map are dropped, and
        // the live cached list is returned rather than a copy.
        if (fixPlugins.isEmpty()) {
            ArrayList<String> plgs = DataManager.getInstance().getFixPlugins(user.getCity().getCode(), user.getID());
            for (String pl : plgs) {
                Plugin p = plugins.get(pl);
                if (p != null) {
                    fixPlugins.add(p);
                    fixSet.add(pl);
                }
            }
        }

        return fixPlugins;
    }

    /**
     * Replaces the fixed list, keeping the first plugin of each ID, e.g. [A, B, A] gives [A, B];
     * returns false without a user or list and then changes nothing.
     */
    public synchronized boolean updateFixPlugins(ArrayList<Plugin> plgs) {
        User user = ClientManager.getInstance().getUser();
        if (user == null || plgs == null) {
            return false;
        }

        fixPlugins.clear();
        fixSet.clear();
        for (Plugin plg : plgs) {
            if (!fixSet.contains(plg.getID())) {
                fixPlugins.add(plg);
                fixSet.add(plg.getID());
            }
        }
        // Receives the full input, duplicates included, so those plugins are also in the general
        // cache.
        insertOrUpdatePlugins(plgs);
        fixPluginsAreUpdeted = true;
        // The in-memory list is already replaced, even if this save reports failure.
        return DataManager.getInstance().updateFixPlugins(user.getCity().getCode(), user.getID(), fixPlugins);
    }


    /**
     * Created on first use with Booter as its context; the check is not synchronized.
     */
    public static PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager(Booter.getInstance());
        }
        return instance;
    }

    ApkRuner apkRunner;
    ApkRunConfig runConfig;

    /**
     * The first call builds the config from the external dex, private dex and user data
     * directories, creates and opens the runner singleton and sets its run mode; later calls
     * return the same runner. installPlugin, runAppPlugin and checkPlugins call this and then use
     * the field.
     */
    private ApkRuner getApkRunner() {
        if (apkRunner == null) {
            runConfig = createApkRunnerConfig(getPluginDexDir(), getPluginInternalDexDir(), getUserPluginDataDir());
            ApkRuner.createInstance(context, runConfig);
            apkRunner = ApkRuner.getInstance();
            apkRunner.open();
            apkRunner.setRunMode(2);
        }
        return apkRunner;
    }

    /**
     * The field is cleared only when close succeeds, so the next getApkRunner opens a new runner;
     * if close throws, the field is kept and only a log line is written.
     */
    public synchronized void closeApkRunner() {
        if (apkRunner != null) {
            try {
                apkRunner.close();
                apkRunner = null;
            } catch (Exception e) {
                MyLogger.logI(TAG, "close apk runner");
            }
        }
    }
    
    /**
     * Returns null when appCodePath is null; otherwise fills the code, data and internal code
     * paths and a fixed action system ID.
     */
    public ApkRunConfig createApkRunnerConfig(String appCodePath, String codeInterPath, String dataPath) {
        ApkRunConfig runConf = null;
        if(appCodePath != null) {
            runConf = new ApkRunConfig();
            runConf.mAppCodePath = appCodePath;
            runConf.mAppDataPath = dataPath;
            runConf.mAppCodeInterPath = codeInterPath;
            runConf.mActionSysID = "su2_apkrun_intent";
        }
        return runConf;
    }

    public Plugin getPlugin(String id) {
        return plugins.get(id);
    }

    /**
     * Matches only type 0 plugins; HashMap order is unspecified, so if two share a package name,
     * either may be returned; null when none matches.
     */
    public Plugin getPluginByPackageName(String packageName) {
        Plugin plugin = null;
        if(packageName != null) {
            doGetPlugins();
            Collection<Plugin> pls = plugins.values();
            for(Plugin pl : pls) {
                if(pl != null && pl.getType() == 0) {
                    if(packageName.equals(pl.getPackageName())) {
                        return pl;
                    }
                }
            }
        }
        return plugin;
    }

    //更新应用版本号
    public synchronized boolean updatePluginVersion(String pluginID, String strVer) {
        boolean ret = false;
        if (pluginID != null) {
            for (int i = fixPlugins.size() - 1; i >= 0; i--) {
                Plugin fixplugin = fixPlugins.get(i);
                if (fixplugin.getID().equals(pluginID)) {
                    fixplugin.setVersion(strVer);
                }
            }

            Plugin plugin = plugins.get(pluginID);
            if (plugin != null) {
                plugin.setVersion(strVer);
                ret = DataManager.getInstance().updatePluginVersion(pluginID, strVer);
            }
        } else {
            MyLogger.logE(TAG, "updatePlugin- The plugin is null!");
        }
        return ret;
    }

    /**
     * Status 6 makes it read the package name from the downloaded file at
     * getPluginApkDir()/fileName.apk before any object is changed.
     */
    public synchronized boolean updatePluginStatus(String id, int status) {
        boolean result = false;

        if (id != null) {
            Plugin plugin = plugins.get(id);
            if (plugin != null) {
                String packageName = null;
                if (status == 6) {
                    packageName = getPakcageNameFromApk(plugin);
                }

                // The fixed list can hold objects other than the map's (updateFixPlugins stores
                // the caller's), so the first matching fixed entry gets the same status and
                // package name.
                if (fixPlugins != null) {
                    for (int i = fixPlugins.size() - 1; i >= 0; i--) {
                        Plugin temp = fixPlugins.get(i);
                        if (temp != null && temp.getID().equals(id)) {
                            temp.setStatus(status);
                            if (temp.getType() == 0) {
                                if (packageName != null) {
                                    temp.setPackageName(packageName);
                                }
                            }
                            break;
                        }
                    }
                }

                plugin.setStatus(status);
                if (plugin.getType() == 0) {
                    if (packageName != null) {
                        plugin.setPackageName(packageName);
                        // The package name is saved separately from the status, and only for type
                        // 0 plugins with a name read from the apk.
                        DataManager.getInstance().updatePluginPackName(id, packageName);
                    }
                }
                result = DataManager.getInstance().updatePluginStatus(id, status);
            }
        }
        return result;
    }

    /**
     * Same lazy fill as init, but synchronized; used by the lookups that need the map populated.
     */
    private synchronized void doGetPlugins() {
        if (plugins.isEmpty()) {
            ArrayList<Plugin> plugins4db = DataManager.getInstance().getPlugins();
            for (Plugin plugin : plugins4db) {
                plugins.put(plugin.getID(), plugin);
            }
        }
    }

    /**
     * Clears categories, folder state, highlights and the fixed list and closes the runner; the
     * plugins map, updatable and updated lists and shortcut are not touched here.
     */
    public void reset() {
        categories.clear();

        userSet.clear();
        userPlugins = null;
        highLightPlugins = null;

        fixPlugins.clear();
        fixSet.clear();

        closeApkRunner();
    }

    /**
     * Any exception is swallowed and reported as false; an unknown ID gives a null plugin, so the
     * overload returns false too.
     */
    public boolean installPlugin(String id) {
        Plugin plugin = getPlugin(id);

        boolean ret = false;
        try {
            ret = installPlugin(plugin);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Installs plugin.getFileName()+".apk" from the apk directory, trying a second time if the
     * first attempt returns false; exceptions give false.
     */
    public synchronized boolean installPlugin(Plugin plugin) {
        boolean ret = false;
        MyLogger.logD(TAG, "lock ");
        try {

            if (plugin != null) {
                getApkRunner();
                // The runner is shared, so the system context is set again before each use.
                apkRunner.setSysContext(context);
                String path = getPluginApkDir() + "/" + plugin.getFileName()
                        + ".apk";
                ret = apkRunner.installApp(path);
                if (ret == false) {
                    ret = apkRunner.installApp(path);
                }
                MyLogger.logD(TAG, "release ");
            }
        } catch (Exception e) {
            MyLogger.logD(TAG, "release ");
            ret = false;
        }

        return ret;
    }

    /**
     * Rebuilds when the list is missing or empty or the fixed list was replaced, otherwise returns
     * the cached folders; it can return null when there is no user.
     */
    public synchronized ArrayList<ArrayList<Plugin>> getUserPlugins() {
        if (userPlugins == null || userPlugins.size() == 0 || fixPluginsAreUpdeted) {
            userPlugins = doGetUserPlugins();
            fixPluginsAreUpdeted = false;
        }
        return userPlugins;
    }

    /**
     * Calls getUserPlugins first so userSet is filled; fixed plugins are never in userSet, so this
     * returns false for them.
     */
    public boolean isAddedPlugin(String id) {
        getUserPlugins();
        return userSet.contains(id);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<ArrayList<Plugin>> doGetUserPlugins() {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            return null;
        }

        HashMap<String, ArrayList<Plugin>> _p = new HashMap<String, ArrayList<Plugin>>();
        getFixPlugins();
        Log.d("Debug SQL", ">>>>>>  " + fixPlugins.size());

        for (Plugin plugin : fixPlugins) {
            if (plugin != null) {
                String catalog = plugin.getCategory();
                if (!_p.containsKey(catalog)) {
                    _p.put(catalog, new ArrayList<Plugin>());
                }

                _p.get(catalog).add(plugin);
            }
        }

        HashMap<String, ArrayList<Plugin>> p = new HashMap<String, ArrayList<Plugin>>();
        ArrayList<String> ps = DataManager.getInstance().queryUserPlugins(user.getID());
        ArrayList<String> tempcateries = new ArrayList<String>();
        ArrayList<Category> cateries = getCateries();

        for (Category cat : cateries) {
            tempcateries.add(cat.getID());
        }

        ArrayList<Plugin> pluginsNotCategorys = new ArrayList<Plugin>();
        String catalog;
        // IDs not in the plugins map are skipped; only plugins placed in a known-category folder
        // are added to userSet.
        for (String id : ps) {
            if (!isFixPlugin(id)) {
                Plugin plugin = getPlugin(id);
                if (plugin != null) {
                    catalog = plugin.getCategory();

                    if (!tempcateries.contains(catalog)) {
                        pluginsNotCategorys.add(plugin);
                        continue;
                    }

                    if (!p.containsKey(catalog)) {
                        p.put(catalog, new ArrayList<Plugin>());
                    }

                    userSet.add(id);
                    p.get(catalog).add(plugin);
                }
            }
        }

        // 循环添加
        ArrayList<ArrayList<Plugin>> result = new ArrayList<ArrayList<Plugin>>();
        for (String id : tempcateries) {
            ArrayList<Plugin> plgs = new ArrayList<Plugin>();
            if (_p.containsKey(id)) {
                plgs.addAll(_p.get(id));
            }

            if (p.containsKey(id)) {
                plgs.addAll(p.get(id));
            }

            if (plgs != null && !plgs.isEmpty())
                result.add(plgs);
        }

        for (Plugin plugin : pluginsNotCategorys) {
            ArrayList<Plugin> temp = new ArrayList<Plugin>();
            temp.add(plugin);
            result.add(temp);
        }

        return result;
    }

    // return notice string
    public synchronized String addUserPlugin(Plugin plugin) {
        if (plugin == null) {
            return "";
        }
        String id = plugin.getID();

        if (userSet.contains(id) || fixSet.contains(id)) {
            return "";
        }

        if (!plugins.containsKey(id)) {
            insertOrUpdatePlugin(plugin);
        }

        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
            return "";
        }

        // Makes sure the folders exist before the save and the scan over them.
        getUserPlugins();
        boolean result = DataManager.getInstance().addUserPlugin(user.getID(), plugin);
        if (result && userPlugins != null) {
            boolean isExist = false;

            for (ArrayList<Plugin> ps : userPlugins) {
                if (!ps.isEmpty()) {
                    Plugin pl = ps.iterator().next();
                    if (pl.getID().equals(id)) {
                        isExist = true;
                        break;
                    }

                    if (pl.getCategory().equals(plugin.getCategory())) {
                        ps.add(plugin);
                        userSet.add(id);
                        String str = context.getString(R.string.tip_adding_plugin_to_folder);
                        Category categary = getCategoryByID(plugin.getCategory());
                        String categaryName = "";
                        if (categary != null) {
                            categaryName = categary.getName();
                        }
                        return str.replace("[category]", categaryName);
                    }
                }
            }

            if (!isExist) {
                // No folder of that category exists, so the list is dropped and the next
                // getUserPlugins rebuilds it with the plugin in place.
                userPlugins = null;
                return context.getString(R.string.tip_adding_plugin_to_desk);
            }
        }
        return "";
    }

    /**
     * An unknown plugin is deleted with "" as its category. On success, the first matching entry
     * in any folder is removed and true is returned, leaving an emptied folder in the list; if no
     * folder holds it, the folders are dropped for a rebuild.
     */
    public synchronized boolean deleteUserPlugin(String id) {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "deleteUserPlugin - There is no user!");
            return false;
        }

        boolean result = false;
        Plugin plugin = getPlugin(id);
        String category = "";

        if (plugin == null) {
        } else {
            category = plugin.getCategory();
        }

        result = DataManager.getInstance().deleteUserPlugin(user, id, category);
        if (result && userPlugins != null) {
            for (ArrayList<Plugin> ps : userPlugins) {
                for (int i = ps.size() - 1; i >= 0; i--) {
                    if (ps.get(i).getID().equals(id)) {
                        ps.remove(i);
                        userSet.remove(id);
                        return true;
                    }
                }
            }
            userPlugins = null;
        }

        return result;
    }

    /**
     * Records a launch of the plugin for the current user; false without a user or plugin.
     */
    public synchronized boolean updateUserPluginLog(Plugin plugin) {
        User user = ClientManager.getInstance().getUser();
        boolean result = false;
        if (user == null || plugin == null) {
            MyLogger.logD(TAG, "updateUserPluginLog - the parameters are invalid!");
        } else {
            result = DataManager.getInstance().updateUserPluginLog(user.getID(), plugin.getID());
        }
        return result;
    }

    /**
     * Returns null when there is no user or no saved log. A logged plugin whose type is not 0 is
     * always kept; a type 0 plugin is kept only with status 8 and otherwise has its log entry
     * deleted. IDs missing from the cache are skipped without being deleted.
     */
    public synchronized ArrayList<Plugin> getUserPluginLog() {
        User user = ClientManager.getInstance().getUser();
        ArrayList<Plugin> logs = null;
        if (user == null) {
            MyLogger.logD(TAG, "getUserPluginLog - the user is null!");
        } else {
            ArrayList<String> str = DataManager.getInstance().getUserPluginLogs(user.getID());
            if (str != null && str.size() != 0) {
                logs = new ArrayList<Plugin>();
                doGetPlugins();
                for (String pluginID : str) {
                    if (pluginID != null) {
                        Plugin plugin = plugins.get(pluginID);
                        if (plugin != null) {
                            if (plugin.getStatus() == 8 || plugin.getType() != 0) {
                                logs.add(plugin);
                            } else {
                                DataManager.getInstance().deleteUserPluginLog(user.getID(), pluginID);
                            }
                        }
                    }
                }
            }
        }
        return logs;
    }

    /**
     * Each directory getter creates its folder on every call before returning the path.
     */
    public String getCategoryIconDir() {
        ClientManager cm = ClientManager.getInstance();
        String dir = cm.getIconDir() + "/" + PLUGIN_CATEGORY_ICON_DIR;
        FileHelper.createFolder(dir);
        return dir;
    }

    public String getPluginIconDir() {
        ClientManager cm = ClientManager.getInstance();
        String dir = cm.getIconDir() + "/" + PLUGIN_ICON_DIR;
        FileHelper.createFolder(dir);
        return dir;
    }

    public String getPluginApkDir() {
        String apk_dir = ClientManager.getInstance().getPluginDir() + "/"
                + PLUGIN_APK_DIR;
        FileHelper.createFolder(apk_dir);
        return apk_dir;
    }

    public String getPluginDexDir() {
        String dex_dir = ClientManager.getInstance().getPluginDir() + "/"
                + PLUGIN_DEX_DIR;
        FileHelper.createFolder(dex_dir);
        return dex_dir;
    }

    /**
     * Uses the app's private storage directory; null only when no context was given.
     */
    public String getPluginInternalDexDir() {
        return context == null ? null
                : context.getDir(PLUGIN_DEX_DIR, Context.MODE_PRIVATE).getAbsolutePath();
    }

    public String getUserPluginDataDir() {
        ClientManager cm = ClientManager.getInstance();
        String dir = cm.getUserDir() + "/" + USER_PLUGIN_DIR;
        FileHelper.createFolder(dir);
        return dir;
    }

    /**
     * A null context or ID gives false; an unknown ID gives a null plugin, which the overload also
     * turns into false.
     */
    public boolean runPlugin(Context context, String id, HashMap<String, String> args) {
        if ((context != null) && id != null) {
            Plugin plugin = getPlugin(id);
            return runPlugin(context, plugin, args);
        }
        return false;
    }

    /**
     * Type 0 runs through the apk runner and type 1 opens the web activity; any other type returns
     * false.
     */
    public boolean runPlugin(Context context, Plugin plugin, HashMap<String, String> args) {
        boolean r = false;
        if (context != null && plugin != null) {
            int type = plugin.getType();
            if (type == 0) {
                r = runAppPlugin(context, plugin, args);
            } else if (type == 1) {
                r = runURLPlugin(context, plugin, args);
            }
        }

        return r;
    }

    /**
     * The Plugin object goes to the activity as the "data" extra; true is returned once
     * startActivity has been called.
     */
    private boolean runURLPlugin(Context context, Plugin plugin, HashMap<String, String> args) {
        boolean ret = false;

        if (context != null && plugin != null) {
            if (plugin.getType() == 1) {
                ret = true;
                Intent intent = new Intent();
                intent.setClass(context, PluginWebActivty.class);
                intent.putExtra("data", plugin);
                context.startActivity(intent);
            }
        }

        return ret;
    }

    /**
     * Needs a current city and a package name, which is set when status 6 is recorded or carried
     * over by insertOrUpdatePlugins; otherwise returns false without touching the runner. The
     * launch intent carries city, account, phone number, resource ID and name, and location when
     * known. A second intent with the plugin ID and package name is handed to the runner as the
     * run-app activity argument, and the result is what runApp reports.
     */
    public boolean runAppPlugin(Context context, Plugin plugin, HashMap<String, String> args) {
        boolean ret = false;
        if ((context != null) && (plugin != null) && (plugin.getType() == 0)) {

            City city = ClientManager.getInstance().getCity();
            String pkgName = plugin.getPackageName();
            User user = ClientManager.getInstance().getUser();
            if ((city != null) && (pkgName != null)) {
                getApkRunner();
                apkRunner.setSysContext(context);
                Intent intent = new Intent();
                intent.putExtra(ApkRunnerConstants.KEY_SOURCE, city.getCode());

                //城市名称
                intent.putExtra("sc_city_name", city.getName());
                //城市编码
                intent.putExtra("sc_city_code", city.getCode());

                if (user != null) {
                    intent.putExtra("sc_account", user.getID());
                }

                // Fully qualified because the class shares its simple name with java.lang.Number.
                com.pelneren.smartcity.data.Number userNumber = ClientManager.getInstance().getNumber();
                String number = null;
                if (userNumber != null) {
                    number = userNumber.getNum();
                }
                if (number != null) {
                    intent.putExtra("sc_number", number);
                }
                //查询ID
                intent.putExtra("sc_resource_id", plugin.getID());
                //查询名称
                intent.putExtra("sc_resource_name", plugin.getName());
                MyLocation myLocation = ClientManager.getInstance().getLatestLocation();
                if (myLocation != null) {
                    //经度
                    intent.putExtra("sc_longitude", myLocation.getLongitude());
                    //纬度
                    intent.putExtra("sc_latitude", myLocation.getLatitude());
                }

                // Caller arguments are added after the built-in extras, so a key such as
                // "sc_city_name" in args replaces the value set above.
                if ((args != null) && (!args.isEmpty())) {
                    Iterator<Map.Entry<String, String>> iter = args.entrySet().iterator();
                    Map.Entry<String, String> entry = null;
                    String key, val;
                    while (iter.hasNext()) {
                        entry = iter.next();
                        key = entry.getKey();
                        val = entry.getValue();

                        intent.putExtra(key, val);
                        MyLogger.logI(TAG, "action key/value@@" + key + "/" + val);
                    }
                }

                Intent runAppActArg = new Intent();
                runAppActArg.putExtra(ApkRunnerConstants.KEY_ID, plugin.getID());
                runAppActArg.putExtra(ApkRunnerConstants.KEY_PACKAGE_NAME, pkgName);
                apkRunner.setRunAppActivityArg(runAppActArg);

                ret = apkRunner.runApp(pkgName, intent);
            }
        }
        return ret;
    }

    /**
     * Static so the decoded bitmaps are shared by all uses; only the plugin icon is created here,
     * once.
     */
    static Bitmap DEFAULT_CATEGORY_ICON;
    static Bitmap DEFAULT_PLUGIN_ICON;

    public Bitmap getDefaultPluginIcon() {
        if (DEFAULT_PLUGIN_ICON == null) {
            DEFAULT_PLUGIN_ICON = ImageHelper
                    .createBitmap(R.drawable.default_plugin_icon, context);
        }
        return DEFAULT_PLUGIN_ICON;
    }

    //更新首页用户应用的排列
    public boolean changePluginPosition(ArrayList<ArrayList<String>> ps) {
        boolean ret = false;

        User user = ClientManager.getInstance().getUser();
        if (user != null) {
            ArrayList<String> allPlugins = new ArrayList<String>(ps.size());

            // 去除固定应用
            for (ArrayList<String> pls : ps) {
                for (int i = pls.size() - 1; i >= 0; i--) {
                    if (isFixPlugin(pls.get(i))) { // 去除固定应用
                        pls.remove(i);
                    }
                }
                if (!pls.isEmpty()) {
                    StringBuilder temp = new StringBuilder();

                    boolean isFirst = true;
                    for (int i = 0; i < pls.size(); i++) {
                        String pl = pls.get(i);
                        if (!TextUtils.isEmpty(pl)) {
                            if (isFirst) {
                                Plugin plugin = getPlugin(pl);
                                if (plugin == null || plugin.getCategory() == null) {
                                    continue;
                                }

                                temp.append(plugin.getCategory()).append(':');
                                isFirst = false;
                            }
                            temp.append(pl).append(':');
                        }
                    }

                    allPlugins.add(temp.toString());
                }

            }

            ret = DataManager.getInstance().changePluginPosition(user, allPlugins);
        }

        return ret;
    }

    /**
     * Linear search over the cached categories; a null ID never matches, so null is returned.
     */
    public Category getCategoryByID(String id) {
        ArrayList<Category> cats = getCateries();
        for (Category cat : cats) {
            if (cat != null) {
                if (cat.getID().equals(id)) {
                    return cat;
                }
            }
        }
        return null;
    }

    /**
     * The cache is replaced before saving, so it holds the new list even if the save fails.
     */
    public synchronized boolean updateCategories(ArrayList<Category> cats) {
        categories.clear();
        categories.addAll(cats);
        return DataManager.getInstance().updateCategories(cats);
    }

    /**
     * Copies status and package name from the cached record into the given plugin; an unknown
     * plugin is cached instead, as a clone, with its own values.
     */
    public void inflatePluginStatus(Plugin plugin) {
        if (plugin != null) {
            String id = plugin.getID();

            doGetPlugins();
            Plugin pl = plugins.get(id);
            if (pl != null) {
                plugin.setStatus(pl.getStatus());
                plugin.setPackageName(pl.getPackageName());
            } else {
                insertOrUpdatePlugin(plugin);
            }
        }
    }

    /**
     * Merges the plugins into the cache, keeping local install state, then saves the user's list;
     * does nothing without a user.
     */
    public void updateUserPlugins(final ArrayList<Plugin> ps) {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
            return;
        }

        insertOrUpdatePlugins(ps);

        DataManager.getInstance().updateUserPlugins(user.getID(), ps);
    }

    /**
     * Loads the fixed list first; with no user, fixSet answers from its current contents, which
     * are empty after reset.
     */
    public boolean isFixPlugin(String id) {
        if (id == null) {
            return false;
        }
        getFixPlugins();
        return fixSet.contains(id);
    }

    /**
     * Replaces the shortcut only when the ID differs and caches an unknown plugin; the shortcut
     * itself is held only in memory.
     */
    public void setShortcut(Plugin plg) {
        if (plg == null) {
            return;
        }

        if (shortcut == null || !shortcut.getID().equals(plg.getID())) {
            shortcut = plg;
            if (plugins.get(plg.getID()) == null) {
                insertOrUpdatePlugin(plg);
            }
        }
    }

    public Plugin getShortcut() {
        return shortcut;
    }

    public boolean isShorcut(String id) {
        return id != null && shortcut != null && id.equals(shortcut.getID());
    }

    /**
     * Adds a plugin only if none with the same ID is already listed; returns true only when it was
     * added.
     */
    public boolean addUpdatablePlugin(Plugin plugin) {
        boolean ret = false;
        if (plugin != null) {
            if (updatablePlugins == null) {
                updatablePlugins = new ArrayList<Plugin>();
            }
            boolean isExisted = false;
            for (Plugin up : updatablePlugins) {
                if (up != null && up.getID().equals(plugin.getID())) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                updatablePlugins.add(plugin);
                ret = true;
            }
        }
        return ret;
    }

    public Plugin getUpdatablePlugin(String id) {
        Plugin ret = null;
        if (id != null) {
            if (updatablePlugins != null && updatablePlugins.size() != 0) {
                for (Plugin up : updatablePlugins) {
                    if (up != null && up.getID().equals(id)) {
                        ret = up;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Removes the first entry with that ID; false when nothing matched or the list is absent.
     */
    public boolean removeUpdatablePlugin(String id) {
        boolean ret = false;
        if (id != null) {
            if (updatablePlugins != null && updatablePlugins.size() != 0) {
                Plugin temp = null;
                for (Plugin up : updatablePlugins) {
                    if (up != null && up.getID().equals(id)) {
                        temp = up;
                        break;
                    }
                }
                if (temp != null) {
                    updatablePlugins.remove(temp);
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Resets stored statuses that no longer hold and skips URL-type plugins. Status 1 or 6 becomes
     * 0 unless a DownloadingPluginTask for that ID still exists. Status 8 becomes 0 when the
     * runner listed no apps, the package name is null, or the package is not installed. Other
     * statuses are left alone. If getting the runner or its app list throws, length stays 0, so
     * every status 8 plugin is reset.
     */
    public synchronized void checkPlugins() {
        doGetPlugins();
        if (plugins != null && !plugins.isEmpty()) {
            Collection<Plugin> plugs = plugins.values();
            List<String> packageLists = null;
            int length = 0;
            try {
                getApkRunner();
                if (apkRunner != null) {
                    packageLists = apkRunner.getAppList();
                    if (packageLists != null) {
                        length = packageLists.size();
                    }
                    MyLogger.logD(TAG, "Apps installed num is " + length);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (Plugin plugin : plugs) {
                if (plugin != null && plugin.getType() != 1) {
                    int status = plugin.getStatus();
                    String packageName = plugin.getPackageName();

                    MyLogger.logD(TAG, "Plugin checking is " + plugin.getName() + " " + plugin.getID()
                            + " " + status);

                    if (status != 1 && status != 6) {
                        if (status == 8) {
                            if (length == 0 || packageName == null) {
                                // updatePluginStatus changes plugin objects but adds or removes no
                                // map entries, so iterating the map's values goes on; the lock is
                                // reentrant.
                                updatePluginStatus(plugin.getID(), 0);
                                continue;
                            }

                            if (length == 0) {
                                updatePluginStatus(plugin.getID(), 0);
                            } else {
                                MyLogger.logD(TAG, "Plugin checking is " + packageName);
                                boolean flag = false;
                                for (String pack : packageLists) {
                                    if (packageName.equals(pack)) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag) {
                                    updatePluginStatus(plugin.getID(), 0);
                                }
                            }

                        }
                    } else {
                        Task task = TaskManager.getInstance().getTask("DownloadingPluginTask", "DownloadingPluginTask", plugin.getID());
                        if (task == null) {
                            updatePluginStatus(plugin.getID(), 0);
                            MyLogger.logD(TAG, "update plugin " + plugin.getName() + " " + plugin.getID());
                        } else {
                            MyLogger.logD(TAG, "The downloading task is " + task.getTag() + " " + task.getSubTag());
                        }
                    }
                }
            }
        }
    }

    /**
     * For a type 0 plugin already cached, the cached package name and status are copied onto both
     * the caller's object and the clone, and the cached version onto the clone only, so a new
     * record does not wipe local install state. The clone goes into the map. The list is walked
     * from the end, so for repeated IDs the earliest one is written last and wins.
     */
    public void insertOrUpdatePlugins(final ArrayList<Plugin> ps) {
        if (ps == null || ps.size() == 0) {
            return;
        }
        doGetPlugins();
        final ArrayList<Plugin> pluginsCloned = new ArrayList<Plugin>();

        for (int i = ps.size() - 1; i >= 0; i--) {
            Plugin p = ps.get(i);
            if (p != null) {
                Plugin clone = p.clone();
                if (p.getType() == 0) {
                    Plugin pl = plugins.get(p.getID());
                    if (pl != null) {
                        p.setPackageName(pl.getPackageName());
                        p.setStatus(pl.getStatus());
                        clone.setPackageName(pl.getPackageName());
                        clone.setStatus(pl.getStatus());
                        clone.setVersion(pl.getVersion());
                    }
                }
                plugins.put(p.getID(), clone);
                pluginsCloned.add(clone);
            }
        }

        // Saving runs on a new thread, so this returns before the database holds the clones; the
        // map is already updated.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().InsertOrUpdatePlugins(pluginsCloned);
            }
        }).start();
    }

    /**
     * Wraps one plugin in a list so it gets the same merge and background save as
     * insertOrUpdatePlugins.
     */
    public void insertOrUpdatePlugin(Plugin plg) {
        ArrayList<Plugin> plgs = new ArrayList<Plugin>();
        plgs.add(plg);
        insertOrUpdatePlugins(plgs);
    }

    /**
     * Reads the package name from the plugin's downloaded apk file in the apk directory.
     */
    private String getPakcageNameFromApk(Plugin p) {
        String temp = getPluginApkDir() + "/" + p.getFileName() + APK_SUFFIX;
        return ApplicationHelper.getPakcageName(context, temp);
    }

    /**
     * Records the ID both in storage and in the loaded list, only when it is not already present.
     */
    public void addPluginUpdated(Plugin p) {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
        } else {
            if (p != null) {
                int index = getIndexOfUpdatedPlugin(p.getID());
                if (index < 0) {
                    DataManager.getInstance().addUpdated(user.getID(), p.getID());
                    updatedPlugins.add(p.getID());
                }

            }
        }
    }

    public void deletePluginUpdated(Plugin p) {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
        } else {
            if (p != null) {
                int index = getIndexOfUpdatedPlugin(p.getID());
                if (index >= 0) {
                    DataManager.getInstance().deleteUpdated(user.getID(), p.getID());
                    updatedPlugins.remove(index);
                }

            }
        }
    }

    /**
     * Loads the user's list first; -1 when the ID is null or absent.
     */
    private int getIndexOfUpdatedPlugin(String pluginID) {
        getUpdatedPlugins();

        if (pluginID != null && updatedPlugins != null && updatedPlugins.size() != 0) {
            for (int i = 0; i < updatedPlugins.size(); i++) {
                String s = updatedPlugins.get(i);
                if (s != null && s.equals(pluginID)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * An empty list stands in for a null result from DataManager, so later adds have a list to
     * append to.
     */
    private ArrayList<String> getUpdatedPlugins() {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "getHighLightPlugins - There is no user!");
            return null;
        }

        if (updatedPlugins == null) {
            updatedPlugins = DataManager.getInstance().getUpdatedPlugins(user.getID());
            if (updatedPlugins == null) {
                updatedPlugins = new ArrayList<String>();
            }
        }
        return updatedPlugins;
    }

    public boolean isUpdated(Plugin p) {
        boolean ret = false;
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
        } else {
            if (p != null) {
                int index = getIndexOfUpdatedPlugin(p.getID());
                if (index >= 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Like addPluginUpdated, for the highlighted list; the ID is saved and added in memory only
     * when absent.
     */
    public void addHighLightPlugin(Plugin p) {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
        } else {
            if (p != null) {
                int index = getIndexOfHighLightPlugin(p.getID());
                if (index < 0) {
                    DataManager.getInstance().addHighLightPlugin(user.getID(), p.getID());
                    highLightPlugins.add(p.getID());
                }

            }
        }
    }

    /**
     * Scans from the end, so a repeated ID returns its last index.
     */
    private int getIndexOfHighLightPlugin(String pluginID) {
        if (pluginID != null) {
            getHighLightPlugins();
            for (int i = highLightPlugins.size() - 1; i >= 0; i--) {
                if (pluginID.equals(highLightPlugins.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    private ArrayList<String> getHighLightPlugins() {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "getHighLightPlugins - There is no user!");
            return null;
        }

        if (highLightPlugins == null) {
            highLightPlugins = DataManager.getInstance().getHighLightPlugins(user.getID());
        }
        return highLightPlugins;
    }

    /**
     * Removes the ID from storage and from the loaded list only when it is present.
     */
    public void deleteHighLightPlugin(Plugin p) {
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
        } else {
            if (p != null) {
                int index = getIndexOfHighLightPlugin(p.getID());
                if (index >= 0) {
                    DataManager.getInstance().deleteHighLightPlugin(user.getID(), p.getID());
                    highLightPlugins.remove(index);
                }

            }
        }
    }

    public boolean isHighLight(Plugin p) {
        boolean ret = false;
        User user = ClientManager.getInstance().getUser();
        if (user == null) {
            MyLogger.logD(TAG, "addUserPlugin - There is no user!");
        } else {
            if (p != null) {
                int index = getIndexOfHighLightPlugin(p.getID());
                if (index >= 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * The icon file name is StringHelper.toHashCode of the icon URL plus ".png" in the plugin icon
     * directory; true only if that file exists.
     */
    public boolean hasPluginIcon(Plugin plugin) {
        boolean ret = false;
        if (plugin != null) {
            String uri = plugin.getIconUrl();
            if (uri != null) {
                String fileName = getPluginIconDir() + "/"
                        + StringHelper.toHashCode(uri) + PluginManager.ICON_SUFFIX;
                if (FileHelper.isExists(fileName)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    public boolean hasCategoryIcon(Category category) {
        boolean ret = false;
        if (category != null) {
            String uri = category.getIconUrl();
            if (uri != null) {
                String fileName = getCategoryIconDir() + "/"
                        + StringHelper.toHashCode(uri) + PluginManager.ICON_SUFFIX;
                if (FileHelper.isExists(fileName)) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Returns a whole-number percentage taken from the .tmp file if present, else from the .apk
     * file; the ID "ictiy" looks in the root directory instead of the apk directory. Example: 512
     * of 2048 bytes gives 25; a total of 0 gives 0. The product is computed in long before the
     * cast to int.
     */
    public int getProgressDownloaded(Plugin plugin) {
        int ret = 0;
        if (plugin != null) {
            String rootDir = null;
            if (plugin.getID().equals("ictiy")) {
                rootDir = ClientManager.getInstance().getRootDir();
            } else {
                rootDir = getPluginApkDir();
            }
            String tmpFileName = rootDir + "/" + plugin.getFileName() + TMP_SUFFIX;
            String fileName = rootDir + "/" + plugin.getFileName() + APK_SUFFIX;
            long downloaded = 0;
            if (FileHelper.isExists(tmpFileName)) {
                downloaded = FileHelper.getFileSize(tmpFileName);
            } else if (FileHelper.isExists(fileName)) {
                downloaded = FileHelper.getFileSize(fileName);
            }
            long total = plugin.getSize();
            if (total != 0) {
                ret = (int) (downloaded * 100 / total);
            }
        }
        return ret;
    }

    /**
     * Drops the whole download queue rather than individual tasks.
     */
    public void pauseDownloadingPlugins() {
        TaskManager.getInstance().dropTaskQueue("DownloadingPluginTask");
    }

    /**
     * Goes through the cached folders only, without building them. A type 0 plugin is queued for
     * download when StringHelper.compareVersion(folder version, cached version) returns true or
     * its cached status is not 8. Fixed plugins pass 1 to DownloadingPluginTask and others pass 0.
     */
    public synchronized void downloadUserPlugins() {
        if (userPlugins != null && !userPlugins.isEmpty()) {
            Plugin temp;
            for (ArrayList<Plugin> list : userPlugins) {
                if (list != null && list.size() != 0) {
                    for (Plugin plugin : list) {
                        if (plugin != null && plugin.getType() == 0) {
                            MyLogger.logD(TAG, "download Userlugins plugin name = " + plugin.getName());

                            temp = getPlugin(plugin.getID());
                            int status = temp.getStatus();
                            boolean isFixPlugin = PluginManager.getInstance().isFixPlugin(plugin.getID());
                            if (temp == null || StringHelper.compareVersion(plugin.getVersion(), temp.getVersion())
                                    || status != 8) {
                                MyLogger.logD(TAG, "download Userlugins url = " + plugin.getUrl());
                                DownloadingPluginTask downloadingPluginTask = new DownloadingPluginTask(
                                        isFixPlugin ? 1 : 0,
                                        plugin);

                                TaskManager.getInstance().addTask("DownloadingPluginTask",
                                        downloadingPluginTask);
                            }
                        } else {
                            MyLogger.logD(TAG, "downloadUserlugins plugin is invalid");
                        }
                    }
                } else {
                    MyLogger.logD(TAG, "downloadUserlugins list is invalid");
                }
            }
        } else {
            MyLogger.logD(TAG, "user Plugins is valid");
        }
    }

    /**
     * Picks the tip for where a plugin appears, judging each folder by its first item's category:
     * a one-item folder holding that same plugin gives the desk tip, and any other match gives the
     * folder tip with the category name. When no folder's category matches, the desk tip is
     * returned.
     */
    public String getPathHints(Plugin p) {
        getUserPlugins();
        String ret = null;
        for (ArrayList<Plugin> ps : userPlugins) {
            Iterator<Plugin> iterator = ps.iterator();
            if (iterator.hasNext()) {
                Plugin pl = iterator.next();
                if (pl.getCategory().equals(p.getCategory())) {
                    if (ps.size() == 1 && pl.getID().equals(p.getID())) {
                        ret = context.getString(R.string.tip_adding_plugin_to_desk);
                    } else {
                        String str = context.getString(R.string.tip_adding_plugin_to_folder);
                        Category categary = getCategoryByID(p.getCategory());
                        String cateName = "";
                        if (categary != null) {
                            cateName = categary.getName();
                        }
                        ret = str.replace("[category]", cateName);
                    }
                    break;
                }
            }
        }
        if (ret == null) {
            ret = context.getString(R.string.tip_adding_plugin_to_desk);
        }
        return ret;
    }
}
