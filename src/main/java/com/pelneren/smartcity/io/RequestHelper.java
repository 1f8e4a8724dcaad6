/*
 * Collects the endpoint URLs the client requests and builds the HTTP Basic authorization
 * credential for the logged-in user. Most command URLs append a "cmd" query to one service path
 * under SERVER_HOST. Cloud-storage URLs append a path segment to a second base. A few logging,
 * push, update and location endpoints point at separate hosts. getAuthorization reads the current
 * user from the ClientManager singleton, and getAuthorizationHeader wraps that value in a header,
 * or returns null when no user is logged in.
 */
package com.pelneren.smartcity.io;

import android.util.Base64;

import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.system.ClientManager;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RequestHelper {
	/** 官方服务器 **/
	static final boolean IS_OFFICIAL_SERVER = true;

	static String SERVER_HOST = "http://portal.example:8080";
	public static String SUBMIT_OWNS_USER_LOG = "http://logs.example/i/log/collection/SmartCity/";// 收集用户log统计
	public static String SUBMIT_OWNS_STATISTICS = "http://logs.example/i/log/statistics/SmartCity/";// 收集用户使用统计
	public static String CHECK_SERVICE = "http://logs.example/i/ssctrl/notice";// 检查服务
	public static final String CHECK_APP_PUSH = "http://gateway.example:1708/icity/spread";
	public static final String CHECK_CLIENT_UPDATE_SWITCH = "http://gateway.example:1708/i/upconf";
	public static final String GET_CITY = "http://locate.example:12380/httpgps.do";
	public static final String GET_RECOMMEND_CID = "recommend";

	/**
	 * SERVER and every URL derived from it are computed once at class initialisation, after
	 * SERVER_HOST above. Reassigning the non-final SERVER_HOST later does not change REGISTER,
	 * LOGIN or the other URLs built from it.
	 */
	static String SERVER = SERVER_HOST + "/icity/icityService";
	static String ClOUD_SERVER = SERVER_HOST + "/cloud/";
	public static final String REGISTER = SERVER + "?cmd=register";
	public static final String CHNAGE_PASSWORD = SERVER + "?cmd=changePassword";
	public static final String GET_PASSWORD = SERVER + "?cmd=getPassword";
	public static final String LOGIN = SERVER + "?cmd=login";
	public static final String GET_RSS_CONFIG = SERVER + "?cmd=GetRSSConfig";
	public static final String GET_RSS_CATEGORY = SERVER + "?cmd=GetRSSCategory";
	public static final String GET_RSS_LIST = SERVER + "?cmd=GetRSSList";
	public static final String UPDATE_USER_RSS_CONFIG = SERVER + "?cmd=UpdateUserRSSConfig";
	public static final String GET_KEY_WORD_INITIAL = SERVER + "?cmd=GetKeyWordInitial";
	public static final String GET_RSS_SEARCH_LIST = SERVER + "?cmd=GetRSSSearchList";
	public static final String GET_CITY_TREE = SERVER + "?cmd=GetCityTree";
	public static final String GET_CITY_LIST = SERVER + "?cmd=GetCityList";
	public static final String UPDATE_I_CITY = SERVER + "?cmd=UpdateICity";
	public static final String GET_PLUGIN_CONFIG = SERVER + "?cmd=GetPluginConfig";
	public static final String GET_PLUGIN_CATEGORY = SERVER + "?cmd=GetPluginCategory";
	public static final String GET_PLUGIN_LIST = SERVER + "?cmd=GetPluginList";
	public static final String UPDATE_USER_PLUGIN_CONFIG = SERVER + "?cmd=UpdateUserPluginConfig";
	public static final String GET_PLUGIN_SEARCH_LIST = SERVER + "?cmd=GetPluginSearchList";
	public static final String GET_SCENARIO_DATA = SERVER + "?cmd=GetScenarioData";
	public static final String SUBMIT_USER_LOG = SERVER + "?cmd=SubmitLog";// 收集用户log统计
	public static final String SUBMIT_STATISTICS = SERVER + "?cmd=SubmitStatistics";// 收集用户使用统计
	public static final String GET_COMMAND = SERVER + "?cmd=GetCommand";
	public static final String GET_SC_COMMAND = SERVER + "?cmd=GetSCCommand";
	public static final String GET_VERIFY_CODE = SERVER + "?cmd=getVerifyCode";
	/**
	 * Uses the same command value as GET_RSS_LIST, so both constants resolve to an identical URL.
	 */
	public static final String GET_RSS_FAVORITE = SERVER + "?cmd=GetRSSList";
	public static final String GET_RESOURCE = SERVER + "?cmd=GetResource";
	public static final String GET_LOCATION = SERVER + "?cmd=GetLocation";
	public static final String GET_UIM_INFO = SERVER + "?cmd=getUIMInfo";
	public static final String GET_BACK_GROUND = SERVER + "?cmd=GetBackground";
	/**
	 * Ends with "city=", so callers must append the city value to complete the query.
	 */
	public static final String GET_SHORTCUT = SERVER + "?cmd=getShortcut&city=";

	/**
	 * These cloud endpoints are plain paths under "/cloud/" with no query string, e.g. SERVER_HOST
	 * + "/cloud/getUsedSpace".
	 */
	public static final String GET_USED_SPACE = ClOUD_SERVER + "getUsedSpace";
	public static final String BACKUP_USER_INFO = ClOUD_SERVER + "BackupUserInfo";
	public static final String GET_USER_BACKUP = ClOUD_SERVER + "getUserBackup";
	public static final String GET_ROOT_DIR = ClOUD_SERVER + "getRootDir";
	public static final String GET_CONTENT_LIST = ClOUD_SERVER + "getContentList";
	public static final String FILE_SIZE_JUDGE = ClOUD_SERVER + "fileSizeJudge";
	public static final String FILE_UPLOAD = ClOUD_SERVER + "fileUpload";
	public static final String DIR_CREATE = ClOUD_SERVER + "dirCreate";
	public static final String CONTENT_DELETE = ClOUD_SERVER + "contentDelete";
	public static final String NAME_UPDATE = ClOUD_SERVER + "nameUpdate";
	public static final String GET_DIR_THUMBNAIL_LIST = ClOUD_SERVER + "getDirThumbnailList";
	public static final String SHARE_FILE = ClOUD_SERVER + "shareFile";
	public static final String GET_SHARE_USER_LIST = ClOUD_SERVER + "getShareUserList";
	public static final String GET_SHARE_LIST = ClOUD_SERVER + "getShareList";
	public static final String SHARE_UPDATE = ClOUD_SERVER + "shareUpdate";

	/**
	 * 产生authorization内容，即登陆认证用户名+认证密钥进行base64转换
	 * 
	 * @return authorization内容
	 */
	public static String getAuthorization() {
		// With no logged-in user the result is null, which getAuthorizationHeader passes on as a
		// null header.
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			return null;
		} else {
			String uID = user.getID();
			String sid = user.getSID();
			// The credential is ID and SID joined by a colon. A null ID or SID is concatenated as
			// the text "null" rather than rejected.
			String str = uID + ":" + sid;
			// getBytes uses the platform default charset. NO_WRAP keeps the output on one line,
			// which a header value needs. Example: ID "u1" and SID "s9" give "u1:s9", encoded as
			// "dTE6czk=".
			return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
		}
	}
	
	/**
	 * 产生authorization头(已经添加通用登陆认证用户名+认证密钥进行base64转换)
	 * 
	 * @return authorization头(已经添加用户base64内容)
	 */
	public static Header getAuthorizationHeader() {
		String authorization = getAuthorization();
		if (authorization == null) {
			return null;
		} else {
			// Follows the Basic scheme layout "Basic <base64 of id:sid>", e.g. "Basic dTE6czk=".
			BasicHeader header = new BasicHeader("Authorization", "Basic " + authorization);
			return header;
		}
	}
}
