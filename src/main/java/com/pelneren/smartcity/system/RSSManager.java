package com.pelneren.smartcity.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.Category;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.data.User;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class RSSManager {
	private static String TAG = "RSSManager";
	static RSSManager instance;
	
	public static final String 
	RSS_ICON_DIR = "rss", 
	RSS_ARTICLE_ICON_DIR = "rss_article_icon",
	RSS_ARTICLE_IMAGE_DIR="article_images",
	RSS_CONTENT_ICON_DIR = "rss_content_icon",
	RSS_CATEGORY_ICON_DIR = "rss_category",
	ICON_SUFFIX = ".png";
	public static final String 
	USER_RSS_DIR = "rss",
	USER_RSS_IMG_DIR = "img",
	USER_RSS_TXT_DIR = "txt";
	static Bitmap DEFAULT_RSS_ICON, DEFAULT_CONTENT_ICON, DEFAULT_ARTICLE_ICON;
	public static boolean dogetImage = false;
	// stores all RSSes this application has when started
	// ID, RSS
    final HashMap<String, RSS> rsses = new HashMap<String, RSS>();
	// stores all RSSes the client has
	final ArrayList<RSS> userRsses = new ArrayList<RSS>();
	// stores all fixed RSSes in the current city
	final ArrayList<RSS> fixRsses = new ArrayList<RSS>();
	private RSSOptions rssOptions = null;
	final HashSet<String> allRsses = new HashSet<String>();
	Context context;
	
	private RSSManager(Context context) {
		this.context = context;
	}
	
	public static RSSManager getInstance(){
		// The singleton is not synchronized. It is bound to the Booter context for the life of the
		// process.
		if(instance == null){
			instance = new RSSManager(Booter.getInstance());
		}
		return instance;
	}
	
	/**
	 * If there is no data in the RSS collection, retrieves it from the database. Otherwise do nothing.
	 */
	public void getRSSes(){
		// The database is read only while the map is empty, so later changes reach it only through
		// addRSS or InsertOrUpdateRSS.
		if(rsses.isEmpty())
			rsses.putAll(DataManager.getInstance().getRSSes());
	}
	
	public ArrayList<RSS> getUserRSSes(){
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			// Callers must handle null as meaning there is no user, which is different from an
			// empty list.
			MyLogger.logD(TAG, "getRSSes - There is no user!");
			return null;
		}
		return doGetRSSes(user);
	}

	public RSS getRSSByID(String id){
		getRSSes();
		return rsses.get(id);
	}
	
	private ArrayList<RSS> doGetRSSes(User user){
		if (user == null)
			return null;
		//Retrieves all RSSes from database
		getRSSes();
		// The fixed and user lists resolve their IDs against rsses, so the full collection has to
		// be loaded first. Any ID that has no entry in rsses is silently skipped.
		getFixRSSes();
		
		// Retrieves user RSSes from database
		if(userRsses.isEmpty()){
			ArrayList<String> ids = DataManager.getInstance().getRSSes(user.getID());
			for(String id : ids){
				RSS rss = rsses.get(id);
				if(rss != null)
					userRsses.add(rss);
			}
		}
		
		ArrayList<RSS> result = new ArrayList<RSS>();
		result.addAll(fixRsses);
		System.out.println("result = " + result);
		result.addAll(userRsses);
		System.out.println("result = " + result);

		// remove duplicated items
		allRsses.clear();
		RSS rss;
		// Walks from the end so that removing an entry never shifts an index still to be visited.
		// Because it walks backwards, the last copy of a duplicate ID is kept and earlier ones are
		// dropped. For example, with fixed [A, B] and user [B, C], the result is [A, B, C], and
		// the B that is kept is the user's entry.
		for (int i = result.size() - 1; i >= 0; --i) {
			rss = result.get(i);
			String id = rss.getID();
			if (allRsses.contains(id))
				result.remove(i);
			else
				allRsses.add(id);
		}
		System.out.println("result = " + result);
		
		return result;
	}
	/**
	 * Determines whether a RSS which specified by a rssID is fixed
	 * @param rssID a RSS's ID
	 * @return true if the RSS specified by id is fixed, otherwise false.
	 */
	public boolean isFixedRSS(String rssID){
		if(!TextUtils.isEmpty(rssID) && fixRsses != null && fixRsses.size() != 0){
			for (RSS rss : fixRsses) {
				if (rss != null && rssID.equals(rss.getID())){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Replaces the current city's fixed RSSes and stores them in the database
	 * @param ls the RSSes which are fixed
	 */
	public synchronized void updateFixRSSes(ArrayList<RSS> ls){
		if (ls == null)
			return;
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "updateRSSesFixed - the user is null!");
			return;
			}
		// The list is replaced in place rather than reassigned, because fixRsses is final and
		// callers may hold the list returned by getFixRSSes.
		fixRsses.clear();
		fixRsses.addAll(ls);
        DataManager.getInstance().updateFixRSSes(user, fixRsses);
		InsertOrUpdateRSS(fixRsses);
		
	}
	
	public synchronized void appendFixRSSes(ArrayList<RSS> ls){
		if(ls == null || ls.size() == 0)
			return;
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			return;
		}

		// IDs are appended without checking for duplicates. Duplicates are dropped only in the
		// merged result that doGetRSSes builds.
		fixRsses.addAll(ls);

		DataManager.getInstance().updateFixRSSes(user, fixRsses);
		// Only the newly appended RSSes are written to the RSS table. The full fixed list was
		// already stored against the user on the line above.
		InsertOrUpdateRSS(ls);
	}
	
	/**
	 * Retrieves the current city's fixed RSSes, if it is empty, get it from database.
	 * @return the current city's fixed RSSes
	 */
	public ArrayList<RSS> getFixRSSes(){
		User user = ClientManager.getInstance().getUser();
		if (user == null)
			return new ArrayList<RSS>(0);
		// This lazy load runs only when the list is empty. It uses the current city's code, so
		// after a city change, reset() must be called before the list is refreshed.
		if(fixRsses.isEmpty()){
			ArrayList<String> ls = DataManager.getInstance().getFixRsses(user.getCity().getCode(), user.getID());
			System.out.println("ids = " + ls);
			for(String id : ls){
				RSS rss = rsses.get(id);
				if(rss != null)
					fixRsses.add(rss);
			}
		}
		return fixRsses;
	}
	
	/**
	 * Inserts the specified RSS into the database
	 * @param rss a RSS
	 * @return true if the RSS is inserted successfully, otherwise false
	 */
	public boolean addRSS(RSS rss){
		if (rss == null){
			MyLogger.logD(TAG, "addRSS - RSS is null!");
			return false;
		}
		
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "addRSS - There is no user!");
			return false;
		}

		
		// The call passes an ID to containsValue, which compares it against RSS values, so this
		// test is true unless one of the values equals the ID. In practice the RSS is put and
		// written on almost every call.
		if (!rsses.containsValue(rss.getID())) {
			rsses.put(rss.getID(), rss);
			ArrayList<RSS> temp = new ArrayList<RSS>();
			temp.add(rss);
			DataManager.getInstance().InsertOrUpdateRSSes(temp);
		}
		
		String id = rss.getID();
		// An RSS already present in memory is not added to the user list twice, but the database
		// add below still runs.
		if (!isRSSAdded(id)) {
			allRsses.add(id);
			userRsses.add(rss);
		}
		return DataManager.getInstance().addRSS(user.getID(), rss);
	}
	
	/**
	 * Deletes a RSS which assigned by the specified rssID from the database
	 * @param rss a RSS's ID
	 * @return true if the specified RSS is deleted successfully, otherwise false
	 */
	public boolean deleteRSS(String rss){
		if (rss == null){
			MyLogger.logD(TAG, "deleteRSS - RSS is null!");
			return false;
		}
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "deleteRSS - There is no user!");
			return false;
		}
		
		int size = userRsses.size();
		RSS iRSS;
		// Only the first match is removed, searching from the end. The database delete runs even
		// when no in-memory entry matched.
		for (int i = size - 1; i >= 0; --i) {
			iRSS = userRsses.get(i);
			if (rss.equals(iRSS.getID())) {
				allRsses.remove(rss);
				userRsses.remove(i);
				break;
			}
		}
		
		return DataManager.getInstance().deleteRSS(user.getID(), rss);
	}
	/**
	 * Determines whether a RSS which assigned by a rssID is added to the current
	 * user's RSSes or not
	 * @param rssID a RSS's ID
	 * @return true if the RSS specified by rssID has been added, otherwise false.
	 */
	public boolean isRSSAdded(String rssID){
		User user = ClientManager.getInstance().getUser();
		// This returns false whenever there is no user, even if the ID is cached.
		return  (rssID != null && user != null && allRsses.contains(rssID)) ? true
				: false;
	}
	
	/**
	 * Inserts the specified RSS favorite into the database
	 * @param item a RSS's favorite
	 * @return true if the RSS's favorite is inserted successfully, otherwise false
	 */
	public boolean addRSSFavorite(RSSItem item){
		if(item == null){
			MyLogger.logD(TAG, "addRSSFavorite - The favorite is null!");
			return false;
		}
		
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "addRSSFavorite - There is no user!");
			return false;
		}
		
		return DataManager.getInstance().addRSSFavorite(user.getID(), item);
	}
	
	/**
	 * Deletes a RSS's favorite from the database
	 * @param item a RSS's favorite
	 * @return true if the RSS's favorite is deleted successfully, otherwise false
	 */
	public boolean deleteRSSFavorite(RSSItem item){
		if(item == null){
			MyLogger.logD(TAG, "deleteRSSFavorite - The favorite is null!");
			return false;
		}
		
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "deleteRSSFavorite - There is no user!");
			return false;
		}
		return DataManager.getInstance().deleteRSSFavorite(user.getID(), item);
	}
	
	/**
	 * Retrieves the current user's RSS favorites from the database
	 * @return the current user's RSS favorites 
	 */
	public ArrayList<RSSItem> getRSSFavorites(){
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "getRSSFavorites - There is no user!");
			return null;
		}
		
		return DataManager.getInstance().getRSSFavorites(user.getID());
	}
	
	public boolean updateRSSOptions(RSSOptions options){
		if(options == null){
			MyLogger.logD(TAG, "updateRSSOptions - Options is null!");
			return false;
		}
		
		// The cache is updated before the database write, so it keeps the new options even when
		// the write fails.
		this.rssOptions = options;
		//update database
		return DataManager.getInstance().updateRSSOptions(options);
	}
	
	public RSSOptions getRSSOptions(){
		// The options are cached after the first read. getRSSWebOptions bypasses this cache and
		// queries the database on every call.
		if(rssOptions == null){
			rssOptions =  DataManager.getInstance().getRSSOptions();
		}
		return this.rssOptions;
	}
	
	public RSSOptions getRSSWebOptions(){
		return DataManager.getInstance().getRSSOptions();
	}
	
	public String getRSSDownloaded(String rss){
		return null;
	}
	
	public boolean updateRSSes(ArrayList<RSS> rsses){
		User user = ClientManager.getInstance().getUser();		
		// Clears the cached user and fixed lists so the next doGetRSSes reloads them from the
		// database. Nothing is cleared when there is no user.
		if (user == null) {
			MyLogger.logD(TAG, "updateRSSes - There is no user!");
			return false;
		}
		reset();
		boolean ok = DataManager.getInstance().updateRSSes(user.getID(), rsses);
		return ok;
	}
	
	public boolean changeRSSPosition(ArrayList<String> rssesID){
		boolean ok = false;
		User user = ClientManager.getInstance().getUser();
		
		if (user == null) {
			MyLogger.logD(TAG, "changeRSSPosition - There is no user!");
			return ok;
		}
		
		ok = DataManager.getInstance().changeRSSPosition(user.getID(), rssesID);
		
		return ok;
	}
	
	public boolean clearCache(){
		boolean ok = false;
		// Deleting a folder that does not exist is not checked. With no user, getUserRSSDir and
		// getTXTDir pass null here. This method always returns true.
		FileHelper.deleteFile(getUserRSSDir());
		FileHelper.deleteFile(getRSSIconDir());
		FileHelper.deleteFile(getCategoryIconDir());
		FileHelper.deleteFile(getTXTDir());
		FileHelper.deleteFile(getRSSContentIconDir());
		FileHelper.deleteFile(getArticleIconDir());		
		DataManager.getInstance().clearRSSArticleCache();
		DataManager.getInstance().clearRSSArticlesRead();
		ok = true;
		
		return ok;
	}
	
	private String getUserRSSDir() {
		ClientManager cm = ClientManager.getInstance();
		// Without a user there is no per-user folder, so callers get null and must handle it.
		if (!cm.hasUser()) {
			return null;
		}
		
		String dir = cm.getUserDir() + "/" + USER_RSS_DIR;
		FileHelper.createFolder(dir);
		
		return dir;
	}
	
	public String getImageDir() {
		ClientManager cm = ClientManager.getInstance();
		if (!cm.hasUser()) {
			return null;
		}
		// getUserRSSDir also creates the parent folder, so the nested folder is created under a
		// folder that exists.
		String dir = getUserRSSDir() + "/" + USER_RSS_IMG_DIR;
		FileHelper.createFolder(dir);
		return dir;
	}
	
	public String getTXTDir() {
		ClientManager cm = ClientManager.getInstance();
		if (!cm.hasUser()) {
			return null;
		}
		String dir = getUserRSSDir() + "/" + USER_RSS_TXT_DIR;
		FileHelper.createFolder(dir);
		return dir;
	}
	
	public String getRSSIconDir(){
		ClientManager cm = ClientManager.getInstance();
		String dir = cm.getIconDir() + "/" + RSS_ICON_DIR;
		FileHelper.createFolder(dir);
		return dir;
	}
	
	public String getRSSContentIconDir(){
		ClientManager cm = ClientManager.getInstance();
		String dir = cm.getIconDir() + "/" + RSS_CONTENT_ICON_DIR;
		FileHelper.createFolder(dir);
		return dir;
	}
	
	public String getArticleIconDir(){
		ClientManager cm = ClientManager.getInstance();
		String dir = cm.getIconDir() + "/" + RSS_ARTICLE_ICON_DIR;
		FileHelper.createFolder(dir);
		return dir;
	}
	public String getArticleImageDir(){
		String m_imagePath;
		// Unlike the other folders, this path does not depend on the user, and clearCache never
		// removes it.
		boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		int mode = ClientManager.getInstance().getRunningMode();
		// A running mode of 1 forces internal storage even when external storage is mounted.
		if(isSDPresent && mode != 1){            	
			m_imagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			m_imagePath += "/" + RSS_ARTICLE_IMAGE_DIR;
		}else{
			m_imagePath = context.getFilesDir() + "/" + RSS_ARTICLE_IMAGE_DIR; 
		}
		FileHelper.createFolder(m_imagePath);
		return m_imagePath;
	}
	
	public String getCategoryIconDir() {
		ClientManager cm = ClientManager.getInstance();
		String dir = cm.getIconDir() + "/" + RSS_CATEGORY_ICON_DIR;
		FileHelper.createFolder(dir);
		return dir;
	}
	
	public void reset(){
		userRsses.clear();
		fixRsses.clear();
		allRsses.clear();
	}
	

	
	public Bitmap getDefaultRSSIcon(){
		// These bitmaps are static, so they are shared across instances and created only on first
		// use.
		if(DEFAULT_RSS_ICON == null)
			DEFAULT_RSS_ICON = ImageHelper.createBitmap(R.drawable.default_rss_icon, context);
		return DEFAULT_RSS_ICON;
	}
	
	public Bitmap getDefaultRSSContentIcon(){
		if(DEFAULT_CONTENT_ICON == null)
			DEFAULT_CONTENT_ICON = ImageHelper.createBitmap(R.drawable.default_rss_content_icon, context);
		return DEFAULT_CONTENT_ICON;
	}
	
	public Bitmap getDefaultArticleIcon(){
		if(DEFAULT_ARTICLE_ICON == null)
			DEFAULT_ARTICLE_ICON = ImageHelper.createBitmap(R.drawable.rss_itemlist_default_icon, context);
		return DEFAULT_ARTICLE_ICON;
	}
	
	public static final String createCustomRSSID(){
        // A random long given as decimal text. It can be negative, and collisions with existing
        // IDs are not checked.
        return String.valueOf(new Random().nextLong());
    }
	public void insertRSSArticle(RSSItem rssArticle){
		DataManager.getInstance().insertRSSArticle(rssArticle);
	}
	public boolean isExist(RSSItem rssArticle){
		return DataManager.getInstance().isExist(rssArticle);
	}
	
	public static boolean isDogetImage() {
		return dogetImage;
	}

	public static void setDogetImage(boolean dogetImage) {
		RSSManager.dogetImage = dogetImage;
	}
	/**
	 * Returns false both when the item or user is missing and when the item is not a favorite.
	 */
	public boolean IsRSSFavorite(RSSItem item)
	{
		boolean result = false;
		if(item == null){
			MyLogger.logD(TAG, "deleteRSSFavorite - The favorite is null!");
		}
		else
		{
		User user = ClientManager.getInstance().getUser();
		if (user == null) {
			MyLogger.logD(TAG, "deleteRSSFavorite - There is no user!");
		}
		else
		{
			result = DataManager.getInstance().IsRSSFavorite(user.getID(), item);
		}
		}
		return result;
	}
	
	//RSS cache implement
	public boolean addArticleCache(String rssid, ArrayList<RSSItem> articles){
		// A null or empty article list is rejected without touching the cache.
		if(rssid == null || articles == null || articles.size() == 0)
			return false;
		return DataManager.getInstance().addRSSArticlesCache(rssid, articles);		
	}
	
	public ArrayList<RSSItem> getArticleCache(String rssid){
		return rssid == null ? null : DataManager.getInstance().getRSSArticleCache(rssid);
	}
	
	
	public void InsertOrUpdateRSS(ArrayList<RSS> value){		
		getRSSes();
		// A null value list or a null element throws here.
		for (RSS rss : value) {
			rsses.put(rss.getID(), rss);
		}
		// The background thread writes a copy of the caller's list, so later changes to that list
		// do not reach this write. The in-memory map is updated
		// synchronously, before the thread starts.
		final ArrayList<RSS> rsses = new ArrayList<RSS>(value);
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				DataManager.getInstance().InsertOrUpdateRSSes(rsses);
				
			}
		});
		thread.start();
		
	}
	
	public boolean hasRSSIcon(RSS rss) {
		if (rss == null) {
			return false;
		}
		
		String url = rss.getIconUrl();
		if (url == null) {
			return false;
		}
		
		// Icons are stored under the hash of the icon URL, so a changed URL means the icon is
		// looked for under a new file name.
		String file = getRSSIconDir() + "/" + StringHelper.toHashCode(url) + ICON_SUFFIX;
		return FileHelper.isExists(file);
	}
	
	public boolean hasRSSCategoryIcon(Category value) {
		if (value == null) {
			return false;
		}
		
		String url = value.getIconUrl();
		if (url == null) {
			return false;
		}
		
		String file = getCategoryIconDir() + "/" + StringHelper.toHashCode(url) + ICON_SUFFIX;
		return FileHelper.isExists(file);
	}
	
	public boolean hasRssContentIcon(RSS rss) {
		if (rss == null) {
			return false;
		}
		
		String id = rss.getID();
		if (id == null){
			return false;
		}
		// Content icons are keyed by the RSS ID rather than by a URL.
		String file = getRSSContentIconDir() + "/" + id + ICON_SUFFIX;
		return FileHelper.isExists(file);
	}
}
