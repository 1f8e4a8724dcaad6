/*
 * Routes android.os.Message objects to a MessageProcessor on the thread that owns the handler's
 * Looper, and defines the integer what codes that name each kind of request or result. The handler
 * does not look at msg.what itself. It hands every message to the processor, which compares
 * msg.what against these constants. After close detaches the processor, messages still in the
 * queue are delivered but ignored.
 */
package com.pelneren.smartcity.message;

import android.os.Handler;
import android.os.Message;

public class CityHandler extends Handler {
    /**
     * Values for Message.what; a message posted to this handler is told apart by this code alone,
     * so the sender and the processor must use the same constant.
     */
    public final static int WHAT_GETTING_RSSES = 1;
    public final static int WHAT_ADDING_RSS = 2;
    public final static int WHAT_DELETING_RSS = 3;
    public final static int WHAT_GETTING_RSS_ARTICLES = 4;
    public final static int WHAT_GETTING_RSS_ARTICLE = 5;
    public final static int WHAT_GETTING_PLUGIN_CATEGORISE = 6;
    public final static int WHAT_GETTING_PLUGINS = 7;
    public final static int WHAT_ADDING_PLUGIN = 8;
    public final static int WHAT_DELETING_PLUGIN = 9;
    public final static int WHAT_GETTING_PLUGIN_SEARCH_KEYWORDS = 10;
    public final static int WHAT_SEARCHING = 11;
    public final static int WHAT_GETTING_RSS_ICON = 12;
    public final static int WHAT_GETTING_PLUGIN_CATEGORY_ICON = 13;
    public final static int WHAT_GETTING_PLUGIN_ICON = 14;
    public final static int WHAT_GETTING_COVER = 15;
    public final static int WHAT_REGISTERRING = 16;
    public final static int WHAT_LOGINNING = 17;
    public final static int WHAT_UPDATING_USE_PLUGIN_LOG = 18;
    public final static int WHAT_GETTING_COMMAND = 19;
    public final static int WHAT_GETTING_REGISTER_KEY = 20;
    public final static int WHAT_UPDATE_PASSWORD = 21;
    public final static int WHAT_RECOVERRING_SCENARIO = 22;
    public final static int WHAT_GETTING_RSS_CATEGORISE = 23;
    public final static int WHAT_GETTING_RSS_FAVORITES = 24;
    public final static int WHAT_GETTING_RSS_OPTIONS = 25;
    public final static int WHAT_DELETTING_RSS_FAVORITE = 26;
    public final static int WHAT_UPDATINT_RSS_OPTION = 27;
    public final static int WHAT_DOWNLOADING_RSS = 28;
    public final static int WHAT_UPDATING_CITY = 29;
    public final static int WHAT_GETTING_SEARCH_PLUGINS = 30;
    public final static int WHAT_GETTING_SEARCH_RSSES = 31;
    public final static int WHAT_GETTING_CONFIG_PLUGINS = 32;
    public final static int WHAT_GETTING_CONFIG_RSSES = 33;
    public final static int WHAT_GETTING_RSS_SEARCH_KEYWORDS = 34;
    public final static int WHAT_GETTING_LOCAL_PLUGINS = 35;
    public final static int WHAT_UPDATING_PLUGIN_CONFIG = 36;
    public final static int WHAT_UPDATING_RSS_CONFIG = 37;
    public final static int WHAT_GETTING_CITIES = 38;
    public final static int WHAT_DOWNLOADING_PLUGIN = 39;
    public final static int WHAT_GETTING_PASSWORD = 40;
    public final static int WHAT_GETTING_USE_PLUGIN_LOG = 41;
    public final static int WHAT_CLEARING_RSS_CACHE = 42;
    public final static int WHAT_GETTING_SSO_TICKET = 43;
    public final static int WHAT_CREATING_CUSTOM_RSS = 44;
    public final static int WHAT_RUNNING_PLUGIN = 45;
    public final static int WHAT_GETTING_RSS_CATEGORY_ICON = 46;
    public final static int WHAT_GETTING_RSS_CONTENT_ICON = 47;
    public final static int WHAT_GETTING_RSS_ARTICLE_ICON = 48;
    public final static int WHAT_COUNT_REFLASH = 49;
    public final static int WHAT_GETTING_ARTICLE_IMAGE = 50;
    public final static int WHAT_GETTING_LOCATION_CITY=51;
    public final static int WHAT_GETTING_RESOURSE=52;
    public final static int WHAT_CHECKING_MOBILE=53;
    public final static int WHAT_GETTING_BACK_PUSH=54;
    public final static int WHAT_GETTING_SHORTCUT=55;
    public final static int WHAT_SUBMIT_ACTION_LOG=56;
    public final static int WHAT_CHECK_SWITCH_SERVICE=57;
    public final static int WHAT_LOGIN_TIP = 58;
    public final static int WHAT_LOADING_DATA_TIP = 59;
    public final static int WHAT_SUBMIT_STATISTICS_LOG = 60;
    public final static int WHAT_BACKUP_USERINFO = 61;
    public final static int WHAT_GET_USED_SPACE = 60;
    public final static int WHAT_GET_USER_BACKUP = 62;
    public final static int WHAT_GET_ROOT_DIR = 63;
    public final static int WHAT_GET_CONTENT_LIST = 64;
    public final static int WHAT_FILE_SIZE_JUDGE = 65;
    public final static int WHAT_FILE_UPLOAD = 66;
    public final static int WHAT_DIR_CREATE = 67;
    public final static int WHAT_CONTENT_DELETE = 68;
    public final static int WHAT_NAME_UPDATE = 69;
    public final static int WHAT_GET_DIR_THUMBNAIL_LIST = 70;
    public final static int WHAT_SHARE_FILE = 71;
    public final static int WHAT_GET_SHARE_USER_LIST = 72;
    public final static int WHAT_GET_SHARE_LIST = 73;
    public final static int WHAT_SHARE_UPDATE = 74;
    public final static int WHAT_GETTING_SHARE_FILE_ICON = 75;
    public final static int WHAT_USER_RECOVERY = 76;
    public final static int WHAT_MY_CLOUD_DOWNLOAD_FILE = 77;
    public final static int WHAT_GETTING_PHOTO_ALBUM_THUMBNAIL = 78;
    public final static int WHAT_GETTING_PHOTO_BROWSE_IMG = 79;
    public final static int WHAT_GETTING_SCCOMMAND = 80;
    public final static int WHAT_HAND_UPGRADE=81;
    public final static int WHAT_HAND_UPGRADE_DOWNLOAD=82;
    public final static int WHAT_CHECK_CLIENT_UPDATE_SWITCH = 83;
    public final static int WHAT_GETTING_PELNEREN_CLIENT_UPDATE = 84;
    public final static int WHAT_CHECK_APP_PUSH=85;
    public final static int WHAT_APP_PUSH_DOWNLOAD = 86;
    /**
     * Target of every dispatched message; it is package-visible, cleared by close, and null after
     * close or when null was passed to the constructor.
     */
    MessageProcessor processer = null;

    /**
     * The no-argument super constructor binds the handler to the Looper of the calling thread, so
     * this must be built on a thread that has one, such as the main thread, or the platform
     * throws.
     */
    public CityHandler(MessageProcessor proccesser) {
	super();
	this.processer = proccesser;
    }

    /**
     * Runs on the Looper thread; a null processor makes the message a no-op rather than an error,
     * which is what lets close stop delivery without clearing the queue.
     */
    @Override
    public void handleMessage(Message msg) {
	if (processer != null) {
	    processer.process(msg);
	}
    }

    /**
     * Detaches the processor so messages still queued, or posted later, are dropped; it does not
     * remove them from the queue.
     */
    public void close() {
	this.processer = null;
    }
}
