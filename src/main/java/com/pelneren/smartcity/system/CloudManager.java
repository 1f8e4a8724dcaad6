/*
 * Backs up and restores phone data for cloud storage. Contacts from the phone and SIM, SMS, the
 * default ringtone and the wallpaper are each exported to a zip in the backup folder. Restore
 * reads the same zip names from the recovery folder and writes the data back through content
 * providers and the ringtone and wallpaper managers. Backup records and quota figures live in
 * SparseArray caches backed by SharedPreferences files named per user, and one BackupRecovery
 * object gathers item counts. It also caches paged file and photo listings by path, resolves local
 * folders and supplies lazily decoded icons.
 */
package com.pelneren.smartcity.system;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.cloud.SMS;
import com.pelneren.smartcity.cloud.SMSProtocol;
import com.pelneren.smartcity.cloud.VCard;
import com.pelneren.smartcity.cloud.VCardProtocol;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.Backup;
import com.pelneren.smartcity.data.BackupRecovery;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.data.SpaceSize;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.CollectionHelper;
import com.pelneren.util.StringHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class CloudManager {

	/**
	 * Folder names joined onto the cloud root by the path getters (thumbnails go under the photo
	 * folder); each getter creates its folder before returning it.
	 */
	private static final String RECOVERY = "recovery";
	private static final String BACKUP = "backup";
	private static final String SHARE = "share";
	private static final String SPACE = "space";
	private static final String PHOTO = "photo";
	private static final String THUMBNAIL = "thumbnail";
	/**
	 * Prefixes of SharedPreferences file names; getUserId is appended so each user gets separate
	 * backup and quota files, e.g. user "42" reads "backup_42".
	 */
	private static final String BACKUPXML = "backup_";
	private static final String SPACESIZEXML = "spacesize_";
	private static final String RING = "ring";

	
	public static final boolean SWITCH_CLOUD_ENABLE = false;
	
	private static CloudManager cloudManager;
	
	/**
	 * Lazily creates the shared instance around the Booter context on the first call; later calls
	 * return that same object.
	 */
	public static CloudManager getInstance(){
		if(cloudManager == null){
			cloudManager = new CloudManager(Booter.getInstance());
		}
		return cloudManager;
	}
	
	/**
	 * Icons are static, so each is decoded once and shared by every instance; each getter fills
	 * its own slot on first use.
	 */
	static Bitmap otherImage = null;
	static Bitmap dirImage = null;
	static Bitmap sdImage = null;
	static Bitmap photoDefaultImage = null;
	static Bitmap albumDefaultImage = null;
	
	
	/**
	 * Paged listings keyed by folder path; the append methods merge later pages into the first
	 * stored DataPool, and clearSpaceCache empties both maps.
	 */
	final HashMap<String,DataPool> fileSpaceMap = new HashMap<String,DataPool>();
	final HashMap<String,DataPool> photoSpaceMap = new HashMap<String,DataPool>();
	

	/**
	 * Keyed by backup or space type; entries load lazily from the current user's preferences and
	 * are written through on update, so clearing them forces a fresh read.
	 */
	final SparseArray<Backup> backupMap = new SparseArray<Backup>();
	final SparseArray<SpaceSize> spaceSizeMap = new SparseArray<SpaceSize>();
	private Context context;
	private ContentResolver contentResolver; 
	/**
	 * One shared tally of item counts: setBackup fills it before a backup, and each recovery
	 * method overwrites its own count after a restore.
	 */
	final BackupRecovery backupRecovery = new BackupRecovery();

	public CloudManager(Context context){
		this.context = context;
		contentResolver = context.getContentResolver();
	}
	
	private static Uri SMS_URI = Uri.parse("content://sms/");
	private static final String SMS_URI_ALL_STR = "content://sms/";
	
	
	public int getSMSNumber(){
		return getNumberByURI(SMS_URI);
	}
	
	public int getVCardNumber(){
		return getNumberByURI(Contacts.CONTENT_URI);
	}
	
	/**
	 * Every local folder below hangs off this ClientManager directory, so changing it moves
	 * backups, recovery files and caches together.
	 */
	private String getCloudRoot(){
		return ClientManager.getInstance().getCloudDir();
	}
	
	
	public static final String MOBILEVCARDFILE = "mobileVCardFile.vcf";
	public static final String SIMVCARDFILE = "simVCardFile.vcf";
	public static final String VCARDZIP = "vcard.zip";
	/**
	 * Writes phone contacts and SIM contacts to two separate .vcf files, then packs both into
	 * vcard.zip. recoveryVCard expects exactly these three names. Returns the zip path, or null if
	 * zipping fails.
	 */
	public String getVCardData(){
		final String backupDir = getBackupDir();
		String mobileVCardFile = FileHelper.getPathName(backupDir, MOBILEVCARDFILE);
		VCardProtocol.saveVCard(mobileVCardFile, getMobileVCardes());
		String SIMVCardFile = FileHelper.getPathName(backupDir, SIMVCARDFILE);
		VCardProtocol.saveVCard(SIMVCardFile, getSIMVCards());
		if(FileHelper.zipFiles(backupDir, VCARDZIP, new String[]{MOBILEVCARDFILE,SIMVCARDFILE}))
			return FileHelper.getPathName(backupDir,VCARDZIP);
		return null;
	}
	
	
	
	private static final String SMSFILE = "sms.txt";
	public static final String SMSZIP = "sms.zip";
	/**
	 * Dumps all messages to sms.txt and zips it as sms.zip, returning the zip path or null when
	 * zipping fails; recoverySMS reads back the same names.
	 */
	public String getSMSData(){
		final String backupDir = getBackupDir();
		SMSProtocol.saveSMSes(backupDir, SMSFILE, getSMSes());
		
		if(FileHelper.zipFiles(backupDir, SMSZIP, new String[]{SMSFILE})){
			return FileHelper.getPathName(backupDir,SMSZIP);
		}
		
		return null;
	}
	
	public static final String RINGZIP = "ring.zip";
	
	/**
	 * Zips the file behind the current default ringtone; returns null when no ringtone file path
	 * can be resolved or zipping fails.
	 */
	public String getRingData(){
		String backupDir = getBackupDir();
		String fileName = getRingFilePath();
		if(fileName != null){
			File f = new File(fileName);
			if(FileHelper.zipFile(backupDir, RINGZIP, f)){
				return FileHelper.getPathName(backupDir,RINGZIP);
			}else
				return null;
		}
		return null;
	}

	public static final String WALLPAPERFILE = "wallPaper.png";
	public static final String WALLPAPERZIP = "wallPaper.zip";
	/**
	 * Takes the current wallpaper drawable as a bitmap, saves it as wallPaper.png and zips it. If
	 * the output stream cannot be opened, nothing is written and null is returned.
	 */
	public String getWallpaperData(){
		String result = null;
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		Drawable wallpaperDrawable = wallpaperManager.getDrawable();
		String backupDir = getBackupDir();
		Bitmap bm = ((BitmapDrawable)wallpaperDrawable).getBitmap();
		String wallPaperFile = FileHelper.getPathName(backupDir, WALLPAPERFILE);
		FileOutputStream os = FileHelper.getFileOutStream(wallPaperFile,true);
		if(os != null){
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bm.compress(CompressFormat.PNG, 100, os);
			FileHelper.close(os);
			if(FileHelper.zipFiles(backupDir, WALLPAPERZIP, new String[]{WALLPAPERFILE}))
				result = FileHelper.getPathName(backupDir, WALLPAPERZIP);
		}
		return  result;
	}

	
	
	/**
	 * Restore archives are expected in this folder; it is created on each call so the unzip steps
	 * have a target.
	 */
	public String getRecoveryPath(){
		String result = FileHelper.getPathName(getCloudRoot(), RECOVERY);
		FileHelper.createFolder(result);
		return result;
	}
	
	/**
	 * Restores contacts from vcard.zip, SIM entries first and then phone contacts, and returns 0
	 * without touching contacts if unzipping yields no files. The returned count, also stored in
	 * backupRecovery, covers only phone contacts for which updateMobileVCard succeeded; SIM
	 * inserts are not counted.
	 */
	public int recoveryVCard(){
		int result = 0;
		String recovery = getRecoveryPath();
		ArrayList<String> files2 = FileHelper.upZipFile(recovery, CloudManager.VCARDZIP,recovery);
		if(files2.isEmpty())
			return result;
		
		ArrayList<VCard> simVCards = VCardProtocol.paseerVCF(recovery,SIMVCARDFILE);
		
		ArrayList<VCard> oldVCards = getSIMVCards();
		// Keys are display name plus first mobile number, seeded from the SIM's current entries.
		// Example: if the SIM holds Ann with 555, a restored Ann/555 is skipped while Ann/777 is
		// inserted, and a second Ann/777 later in the archive is skipped too. Entries without a
		// mobile number are never inserted.
		HashSet<String> set = new HashSet<String>();
		
		for(VCard vcard:oldVCards){
			if(!CollectionHelper.isEmptyOrNull(vcard.getMobileNumber())){
				set.add(vcard.getDisplayName() + vcard.getMobileNumber().get(0));
			}
		}
		for(VCard vcard:simVCards){
			if(!CollectionHelper.isEmptyOrNull(vcard.getMobileNumber())){
				if(!set.contains(vcard.getDisplayName() + vcard.getMobileNumber().get(0))){
					set.add(vcard.getDisplayName() + vcard.getMobileNumber().get(0));
					if(updateSimVCard(vcard)){
					}
				}
				
				
			}
		}
		
		// Phone contacts are merged by display name inside updateMobileVCard, so numbers already
		// present on a contact of that name are not inserted again.
		ArrayList<VCard> mobileVcards = VCardProtocol.paseerVCF(recovery,MOBILEVCARDFILE);
		result = 0;
		for(VCard vcard:mobileVcards){
			if(updateMobileVCard(vcard)){
				result++;
			}
		}
		backupRecovery.setContactsNum(result);
		return result;
	}
	
	/**
	 * Restores messages from sms.zip by inserting each record into the SMS provider. Returns 0 if
	 * unzipping produces no files; otherwise returns the number of inserts that gave back a URI,
	 * which is also stored in backupRecovery.
	 */
	public int recoverySMS() {
		String recovery = getRecoveryPath();

		ArrayList<String> files = FileHelper.upZipFile(recovery, CloudManager.SMSZIP,recovery);
		if(files.isEmpty())
			return 0;
		ArrayList<SMS> smses = SMSProtocol.getSMSes(recovery,CloudManager.SMSFILE);
		// One ContentValues is reused for every message; all six keys are put on each pass, so no
		// field carries over from the previous message.
		ContentValues values = new ContentValues();
		int result = 0;
		for(SMS sms:smses){
			values.put("address", sms.address);
			values.put("body", sms.body);
			values.put("date", sms.date);
			values.put("read", sms.read);
			values.put("service_center", sms.service_center);
			values.put("type", sms.type);
			Uri uri = contentResolver.insert(SMS_URI, values);
			if(uri != null){
				result++;
			}
		}
		backupRecovery.setSmsNum(result);
		return result;
		
	}
	private static Uri SIM_URI = Uri.parse("content://icc/adn");
	private static final String SIM_URI_STR = "content://icc/adn";
	
	/**
	 * Unzips ring.zip into the ClientManager ring folder, waits for the media store to index the
	 * first extracted file and sets that entry as the default ringtone. Returns 1 and records the
	 * count on success, otherwise 0.
	 */
	public int recoveryRing(){
		int result = 0;
		String recovery = getRecoveryPath();
		String ringPath = ClientManager.getInstance().getRingPath();
		ArrayList<String> files = FileHelper.upZipFile(recovery, CloudManager.RINGZIP,ringPath);
		if(files != null 
				&& !files.isEmpty()){
			Uri uri = null;
			final String filepath = files.get(0);
			// A media-mounted broadcast for the file makes the media scanner index it; until that
			// happens, getRingUri finds no row for the path.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://"+filepath)));
			// Poll the media store until the restored file has been indexed
			Future<Uri> future = ExecuterPool.run(new Callable<Uri>() {
				@Override
				public Uri call() throws Exception {
					Uri uri = null;
					int count = Integer.MAX_VALUE;
					try {
						// Repeats the lookup until it returns a URI or the counter drops below
						// zero; exceptions end the loop and return whatever uri holds.
						while(true){
							uri  = getRingUri(filepath);
							if(uri != null)
								break;
							if(count <= 0)
								break;
							count--;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return uri;
				}
			});
			try {
				// Waits at most 20 seconds for the polling task. On timeout one last direct lookup
				// is tried; on interruption or task failure uri stays null and no ringtone is set.
				uri = future.get(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				uri = getRingUri(filepath);
			}
			
			if(uri != null){
				RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE,uri);
				backupRecovery.setRingNum(1);
				result = 1;
			}
		}
		return result;
	}

	/**
	 * Finds the audio row whose _data column equals the file path, first in external and then in
	 * internal media. Returns its content URI with the row id appended, or null if neither store
	 * has it. Each cursor is closed in its own finally before the next query.
	 */
	private Uri getRingUri(String filepath) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI,
					new String[]{"_id"},
					"_data=?", new String[]{filepath},
					null);
			
			if(cursor != null && cursor.moveToNext()){
				return ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			}
		} finally{
			if(cursor != null)
				cursor.close();
		}
		cursor = null;
		try {
			
			cursor = contentResolver.query(Media.INTERNAL_CONTENT_URI,
					new String[]{"_id"},
					"_data=?", new String[]{filepath},
					null);
			
			if(cursor != null && cursor.moveToNext()){
				return ContentUris.withAppendedId(Media.INTERNAL_CONTENT_URI, cursor.getLong(0));
			}
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return null;
	}
	
	/**
	 * Unzips wallPaper.zip and sets the first extracted file as the wallpaper. Returns 0 if
	 * nothing was extracted, the image cannot be decoded or setting it throws IOException;
	 * otherwise returns 1 and records the count.
	 */
	public int recoveryWallpaper(){
		int result = 0;
		

		final String recovery = getRecoveryPath();
		ArrayList<String> files = FileHelper.upZipFile(recovery, CloudManager.WALLPAPERZIP,recovery);
		if(!CollectionHelper.isEmptyOrNull(files)){
			final String fileName = files.get(0);	
			Bitmap bitmap = ImageHelper.createBitmap(fileName);
			if(bitmap != null){
				try {
					WallpaperManager.getInstance(context).setBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
					return result;
				}
				backupRecovery.setWallpaperNum(1);
				result = 1;
			}
		}
		
		return result;
	}
	
	/**
	 * Caches the quota object by its type and writes size and usedSize under keys suffixed by the
	 * type, e.g. type 2 stores "size2" and "usedSize2". No broadcast is sent here; callers send
	 * it.
	 */
	public void updateSpaceSize(SpaceSize spaceSize){
		int type = spaceSize.getType();
		spaceSizeMap.put(type,spaceSize);
		SharedPreferences sharedPreferences = context.getSharedPreferences(SPACESIZEXML+getUserId(), 0);
		sharedPreferences.edit().putInt("size"+type,spaceSize.getSize())
		.putInt("usedSize"+type,spaceSize.getUsedSize())
		.commit();
	}
	
	/**
	 * The add value selects the arithmetic: 0 adds usedSize to the stored used size, 2 subtracts
	 * it and clamps at 0, and any other value (updateBackup passes 1) replaces the stored value.
	 * Example: stored 300, add 2, usedSize 500 gives 0. When usedSize is zero or negative nothing
	 * changes and no broadcast is sent.
	 */
	public void updateSpaceSize(int type,int add,int usedSize){
		if(usedSize > 0){
			SpaceSize spaceSize = getSpaceSize(type);
			switch (add) {
			case 0:
				usedSize = spaceSize.getUsedSize() + usedSize;
				break;
			case 2:
				usedSize = spaceSize.getUsedSize() - usedSize;
				if(usedSize < 0){
					usedSize = 0;
				}
				break;
			}
			spaceSize.setUsedSize(usedSize);
			updateSpaceSize(spaceSize);
			Broadcaster.sendRefreshCloudSpaceSize();
		}
	}
	
	
	/**
	 * Persists every entry before sending one refresh broadcast for the whole batch.
	 */
	public void updateSpaceSizes(ArrayList<SpaceSize> spaceSizes){
		for(SpaceSize spaceSize:spaceSizes){
			updateSpaceSize(spaceSize);
		}
		Broadcaster.sendRefreshCloudSpaceSize();
	}
	
	/**
	 * When the type is not cached, reads it from the user's preferences with both sizes defaulting
	 * to 0. The result is cached, so later updates change that same object.
	 */
	public SpaceSize getSpaceSize(int type){
		SpaceSize spaceSize = spaceSizeMap.get(type);
		if(null == spaceSize){
			spaceSize = new SpaceSize();
			SharedPreferences sp = context.getSharedPreferences(SPACESIZEXML+getUserId(), 0);
			spaceSize.setSize(sp.getInt("size"+type, 0));
			spaceSize.setUsedSize(sp.getInt("usedSize"+type, 0));
			spaceSize.setType(type);
			spaceSizeMap.put(type,spaceSize);
		}
		return spaceSize;
		
	}
	
	public void updateBackups(ArrayList<Backup> backups){
			for(Backup backup:backups){
				updateBackup(backup);
			}
	}
	
	/**
	 * Caches the record and stores url, time, size and isAndroid under type-suffixed keys. It then
	 * sets that type's used space to the backup size (add value 1 means replace) and broadcasts a
	 * refresh.
	 */
	public void updateBackup(Backup backup){
		SharedPreferences sharedPreferences = context.getSharedPreferences(BACKUPXML+getUserId(), 0);
		int type = backup.getType();
		backupMap.put(type, backup);
		sharedPreferences.edit().putString("url"+type,backup.getUrl())
		.putString("time"+type,backup.getTime())
		.putInt("size"+type,backup.getSize())
		.putBoolean("isAndroid"+type,backup.isAndroid())
		.commit();
		updateSpaceSize(type, 1, backup.getSize());
	}
	
	
	/**
	 * Returns the cached record or rebuilds it from preferences. A missing url means no backup of
	 * that type exists, so null is returned; isAndroid defaults to true when absent.
	 */
	public Backup getBackup(int type){
		Backup result = backupMap.get(type);
		if(result == null){
			SharedPreferences sp = context.getSharedPreferences(BACKUPXML+getUserId(), 0);
			String url = sp.getString("url"+type, null);
			if(url == null)
				return null;
			result = new Backup();
			result.setUrl(url);
			result.setTime(sp.getString("time"+type, null));
			result.setSize(sp.getInt("size"+type, 0));
			result.setAndroid(sp.getBoolean("isAndroid"+type, true));
			result.setType(type);
			backupMap.put(type, result);
		}
		return result;
	}
	
	

	/**
	 * Thumbnails live in a subfolder of the photo folder; both folders are created as a side
	 * effect.
	 */
	public String getThumbnailPath(){
		String result = FileHelper.getPathName(getPhotoPath(), THUMBNAIL);
		FileHelper.createFolder(result);
		return result;
	}
	
	public String getSharePath(){
		String result = FileHelper.getPathName(getCloudRoot(), SHARE);
		FileHelper.createFolder(result);
		return result;
	}
	public String getSpacePath(){
		String result = FileHelper.getPathName(getCloudRoot(), SPACE);
		FileHelper.createFolder(result);
		return result;
	}
	
	public String getPhotoPath(){
		String result = FileHelper.getPathName(getCloudRoot(), PHOTO);
		FileHelper.createFolder(result);
		return result;
	}
	
	/**
	 * The first page for a path is stored as given. Later pages are appended to that same
	 * DataPool, and its next marker is replaced by the newest page's, so the cached object grows
	 * as paging continues. The photo cache below works the same way.
	 */
	public void appendFileSpaceCache(String path,DataPool dataPool){
		DataPool space = getFileSpaceCache(path);
		if(space == null){
			updateFileSpaceCache(path, dataPool);
		}
		else{
			space.addAll(dataPool.getList());
			space.setNext(dataPool.getNext());
		}
	}
	
	public void updateFileSpaceCache(String path,DataPool dataPool){
		fileSpaceMap.put(path, dataPool);
	}
	
	public DataPool getFileSpaceCache(String path){
		return fileSpaceMap.get(path);
	}
	
	public void appendPhotoSpaceCache(String path,DataPool dataPool){
		DataPool space = getPhotoSpaceCache(path);
		if(space == null){
			updatePhotoSpaceCache(path, dataPool);
		}
		else{
			space.addAll(dataPool.getList());
			space.setNext(dataPool.getNext());
		}
	}
	
	public void updatePhotoSpaceCache(String path,DataPool dataPool){
		photoSpaceMap.put(path, dataPool);
	}
	
	public DataPool getPhotoSpaceCache(String path){
		return photoSpaceMap.get(path);
	}
	
	
	/**
	 * Counts rows by querying the whole URI; any exception, including one from a null cursor,
	 * yields 0.
	 */
	private int getNumberByURI(Uri uri){
		
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(uri, null, null, null, null);
			return cursor.getCount();
		} catch (Exception e) {
			return 0;
		}finally{
			if(cursor != null)
			cursor.close();
		}
	}

	/**
	 * Reads six columns of every message as strings; when the provider has no rows, the list comes
	 * from CollectionHelper.getNullArrayList.
	 */
	private ArrayList<SMS> getSMSes() {
		ArrayList<SMS> smses = null;
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(SMS_URI, new String[]{
					"address", "date", "read", "type", "body", "service_center"},
					null, null, null);
			if (cursor.moveToFirst()) {
				int addressColumn = cursor.getColumnIndex("address");
				int dateColumn = cursor.getColumnIndex("date");
				int readColumn = cursor.getColumnIndex("read");
				int typeColumn = cursor.getColumnIndex("type");
				int bodyColumn = cursor.getColumnIndex("body");
				int service_centerColmn = cursor.getColumnIndex("service_center");
				smses = new ArrayList<SMS>();
				do {
					SMS sms = new SMS();
					sms.address = cursor.getString(addressColumn);
					sms.date = cursor.getString(dateColumn);
					sms.read = cursor.getString(readColumn);
					sms.body = cursor.getString(bodyColumn);
					sms.type = cursor.getString(typeColumn);
					sms.service_center = cursor.getString(service_centerColmn);
					smses.add(sms);
				} while (cursor.moveToNext());
			} else {
				smses = CollectionHelper.getNullArrayList();
			}
		} finally {
			if(cursor != null)
				cursor.close();
		}

		return smses;
    }
	
	/**
	 * Builds one VCard per contact from its display name, then runs five more queries per contact
	 * id for phones, emails, addresses, IM handles and organization. An exception here discards
	 * the partial list and returns the empty list instead.
	 */
	private ArrayList<VCard> getMobileVCardes(){
		Cursor cCur = null;
		ArrayList<VCard> vcardes = null;
		try{
	        cCur = context.getContentResolver().query(Contacts.CONTENT_URI,
	                null, null, null, null);
	        if(cCur != null && cCur.moveToFirst()){
	        	int displayColumn = cCur.getColumnIndex(Contacts.DISPLAY_NAME);
	        	int idColumn = cCur.getColumnIndex(Contacts._ID);
	        	vcardes = new ArrayList<VCard>();
	        	do {
	            	String displayName = cCur.getString(displayColumn);
	            	String id = cCur.getString(idColumn);
	    			VCard vcard = new VCard();
	    			vcard.setDisplayName(displayName);
	    			fillMobiles(id,vcard);
	    			fillEmailes(id,vcard);
	    			fillAddress(id,vcard);
	    			fillQQAndMSN(id, vcard);
	    			fillOrg(id, vcard);
	    			vcardes.add(vcard);
	            } while (cCur.moveToNext());
	        	
	        }else{
	        	vcardes = CollectionHelper.getNullArrayList();
	        }
	        
		}catch(Exception e){
			e.printStackTrace();
			vcardes = CollectionHelper.getNullArrayList();
		}finally{
			if(cCur != null)
				cCur.close();
		}
		return vcardes;
	}

	/**
	 * Reads the contact's organization rows: data1 holds the company and data4 the title, and each
	 * non-empty value is passed to the card's setter.
	 */
	public void fillOrg(String id,VCard vcard){
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Data.CONTENT_URI,
					null, "contact_id = ? and mimetype = ?",
					new String[]{id, "vnd.android.cursor.item/organization"}, null);
			if (cursor.moveToFirst()) {
				int orgColumn = cursor.getColumnIndex("data1");
				int titleColumn = cursor.getColumnIndex("data4");
				do {
					String orgData = cursor.getString(orgColumn);
					if (!TextUtils.isEmpty(orgData)) {
						vcard.setOrg(orgData);
					}
					String titleData = cursor.getString(titleColumn);
					if (!TextUtils.isEmpty(titleData)) {
						vcard.setTitle(titleData);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Only IM handles whose protocol in data5 is MSN or QQ are kept; handles of other protocols
	 * and empty handles are skipped.
	 */
	private void fillQQAndMSN(String id, VCard vcard) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Data.CONTENT_URI,
					null, "contact_id = ? and mimetype = ?",
					new String[]{id, "vnd.android.cursor.item/im"}, null);
			if (cursor.moveToFirst()) {
				int imColumn = cursor.getColumnIndex("data1");
				int protocolColumn = cursor.getColumnIndex("data5");
				
				do {
					String im = cursor.getString(imColumn);
					if (!TextUtils.isEmpty(im)) {
						
						int data5 = cursor.getInt(protocolColumn);
						switch (data5) {
						case CommonDataKinds.Im.PROTOCOL_MSN:
							vcard.setMSN(im);
							break;
						case CommonDataKinds.Im.PROTOCOL_QQ:
							vcard.setQQ(im);
							break;
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
	}

	/**
	 * Only home and work postal types are kept, using the formatted address; other types and empty
	 * addresses are dropped.
	 */
	private void fillAddress(String id, VCard vcard) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(
					StructuredPostal.CONTENT_URI,
					null,
					StructuredPostal.CONTACT_ID + " = " + id,
					null, null);
			if (cursor.moveToFirst()) {
				int addrColumn = cursor.getColumnIndex(StructuredPostal.FORMATTED_ADDRESS);
				int typeColumn = cursor.getColumnIndex(StructuredPostal.TYPE);
				
				do {
					String addr = cursor.getString(addrColumn);
					if (!TextUtils.isEmpty(addr)) {
						
						int type = cursor.getInt(typeColumn);
						switch (type) {
						case StructuredPostal.TYPE_HOME:
							vcard.setHomeAddress(addr);
							break;
						case StructuredPostal.TYPE_WORK:
							vcard.setOfficAddress(addr);
							break;
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
	}

	/**
	 * Home emails go to the home list; work and every other type go to the work list.
	 */
	private void fillEmailes(String id, VCard vcard) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(
					Email.CONTENT_URI,
					null,
					Email.CONTACT_ID + " = " + id,
					null, null);
			if (cursor.moveToFirst()) {
				int emailColumn = cursor.getColumnIndex(Email.DATA);
				int typeColumn = cursor.getColumnIndex(Email.TYPE);
				
				do {
					String email = cursor.getString(emailColumn);
					if (!TextUtils.isEmpty(email)) {
						
						int type = cursor.getInt(typeColumn);
						switch (type) {
						case Email.TYPE_HOME:
							vcard.addEmailHome(email);
							break;
						case Email.TYPE_WORK:
							vcard.addEmailWork(email);
							break;
						default:
							vcard.addEmailWork(email);
							break;
						}
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
	}

	/**
	 * Sorts numbers by type: home to home; work, work mobile and work pager to office; fax types
	 * to fax and then to mobile through the fall-through; every other type to mobile. Switch
	 * labels match by value, so placing default before the work cases does not change their
	 * branch.
	 */
	private void fillMobiles(String id,VCard vcard) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(
					Phone.CONTENT_URI,
					null,
					Phone.CONTACT_ID + " = " + id,
					null, null);
			if (cursor.moveToFirst()) {
				int phoneColumn = cursor.getColumnIndex(Phone.NUMBER);
				int typeColumn = cursor.getColumnIndex(Phone.TYPE);
				do {
					String number = cursor.getString(phoneColumn);
					if (!TextUtils.isEmpty(number)) {
						int type = cursor.getInt(typeColumn);
						switch (type) {
						case Phone.TYPE_HOME:
							vcard.addHomeNumber(number);
							break;
						case Phone.TYPE_FAX_HOME:
						case Phone.TYPE_FAX_WORK:
						case Phone.TYPE_OTHER_FAX:
							vcard.addFaxNumber(number);
							// fax numbers are also kept as mobile numbers
						default:
							vcard.addMobileNumber(number);
							break;
						case Phone.TYPE_WORK:
						case Phone.TYPE_WORK_MOBILE:
						case Phone.TYPE_WORK_PAGER:
							vcard.addOfficeNumber(number);
							break;
						}
						
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
	}

	
	
	/**
	 * Reads the SIM phonebook's name, number and emails columns into one VCard per row; an
	 * exception while reading rows gives the empty list.
	 */
	private ArrayList<VCard> getSIMVCards() {
		ArrayList<VCard> simVCards = null;
		Cursor cursor = null;
		cursor = contentResolver.query(SIM_URI,
				null, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				int nameColumn = cursor.getColumnIndex("name");
				int numberColumn = cursor.getColumnIndex("number");
				int emailColumn = cursor.getColumnIndex("emails");
				simVCards = new ArrayList<VCard>();
				do {
					VCard vcard = new VCard();
					vcard.setDisplayName(cursor.getString(nameColumn));
					vcard.addEmailWork(cursor.getString(emailColumn));
					vcard.addMobileNumber(cursor.getString(numberColumn));
					simVCards.add(vcard);
				} while (cursor.moveToNext());
			} else {
				simVCards = CollectionHelper.getNullArrayList();
			}
		} catch (Exception e) {
			e.printStackTrace();
			simVCards = CollectionHelper.getNullArrayList();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return simVCards;
	}

	public String getBackupDir(){
		String result = FileHelper.getPathName(getCloudRoot(), BACKUP);
		FileHelper.createFolder(result);
		return result;
	}
	
	/**
	 * Inserts a SIM entry with the display name as tag and only the first mobile number. Returns
	 * false when there is no mobile number or the insert returns no URI.
	 */
	private boolean updateSimVCard(VCard vcard){
		boolean result = false;
		ArrayList<String> numbers = vcard.getMobileNumber();
		if(CollectionHelper.isEmptyOrNull(numbers)){
			return result;
		}
		
		ContentValues values = new ContentValues();
		values.put("tag",vcard.getDisplayName());
		values.put("number",numbers.get(0));
		Uri uri = contentResolver.insert(SIM_URI, values);
		return uri != null;
	}
	
	/**
	 * Merges one restored contact into the phone. It finds a raw contact by display name, or
	 * creates one with a name row, then adds the mobile, office and home numbers as mobile, work
	 * mobile and home phone rows. Returns false only when a new raw contact cannot be created.
	 */
	private boolean updateMobileVCard(VCard vcard){
		boolean result = false;
		long id = -1;
		HashSet<String> mobiles = new HashSet<String>();
		Cursor cursor = null;
		Cursor moblieCursor = null;
		try {
			// Phone.NUMBER is the generic data1 column, which on name rows holds the display name,
			// so this matches the name row equal to the card's display name.
			cursor = contentResolver.query(Data.CONTENT_URI,
					null, ContactsContract.CommonDataKinds.Phone.NUMBER+" = ? and "+ Data.MIMETYPE + " = ?",
					new String[] {vcard.getDisplayName(),"vnd.android.cursor.item/name"}, null);
			if (cursor.moveToFirst()) {
				// raw_contact_id from the name row is later used as the RAW_CONTACT_ID filter on
				// phones. The existing numbers collected here stop duplicate numbers from being
				// inserted.
				int idColumn = cursor.getColumnIndex("raw_contact_id");
				id = cursor.getLong(idColumn);
				moblieCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " = " + id, null, null);
				if(moblieCursor != null && moblieCursor.moveToFirst()){
					int numberColumn = moblieCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					do {
						String number = moblieCursor.getString(numberColumn);
						if(!TextUtils.isEmpty(number)){
							mobiles.add(number);
						}
					} while (moblieCursor.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
			if(moblieCursor != null)
				moblieCursor.close();
		}
		// An empty insert creates a bare raw contact; if the insert or parseId throws, id stays -1
		// and the method stops before writing anything else.
		ContentValues values = new ContentValues();
		if (id == -1){
			try {
				Uri rawContactUri = contentResolver.insert(ContactsContract.RawContacts.CONTENT_URI, values);
				id = ContentUris.parseId(rawContactUri);
				
			} catch (Exception e) {
			}
			
			
			if (id == -1) {
				return result;
			}
			
			values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, vcard.getDisplayName());
			contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}else{
			values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		}
		
		// The same values object carries RAW_CONTACT_ID into every phone insert. NUMBER shares the
		// data1 key with DISPLAY_NAME, so the name is overwritten. Example: if Ann already has
		// 555, mobile [555, 777] plus home [777] inserts 777 only once, as mobile.
		values.put(ContactsContract.Data.MIMETYPE,ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		if(vcard.getMobileNumber() != null){
			for(String number:vcard.getMobileNumber()){
				if(!mobiles.contains(number)){
					mobiles.add(number);
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
					contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
		}
		if(vcard.getOfficeNumber() != null){
			for(String number:vcard.getOfficeNumber()){
				if(!mobiles.contains(number)){
					mobiles.add(number);
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
					contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
		}
		if(vcard.getHomeNumber() != null){
			for(String number:vcard.getHomeNumber()){
				if(!mobiles.contains(number)){
					mobiles.add(number);
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE,ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
					contentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}
		}
		
		return true;
	}
	


	/**
	 * Returns the current user's id, or an empty id when no user is set; this id scopes the
	 * preference files.
	 */
	private String getUserId() {
		User user = ClientManager.getInstance().getUser();
		return user == null ? "" : user.getID();
	}

	/**
	 * Reads the system ringtone setting as a string and parses it as a URI; returns null when the
	 * setting is unset.
	 */
	private Uri getActualDefaultRingtoneUri() {
		Uri uri = null;
        String setting = Settings.System.RINGTONE;
        
        if (setting != null) {
            String uriString = Settings.System.getString(contentResolver, setting);
            if (uriString != null) uri = Uri.parse(uriString);
        }
        
        return uri;
	}
	
	/**
	 * Reports 1 when the default ringtone resolves to a file path, otherwise 0.
	 */
	public int getRingNumber(){
		
		String ringPath = getRingFilePath();
		return ringPath == null ? 0 : 1;
	}

	/**
	 * Resolves the default ringtone URI to a file path through its _data column. Returns null when
	 * no ringtone is set or the query finds no row or throws.
	 */
	private String getRingFilePath() {
		Uri uri = getActualDefaultRingtoneUri();
		if(uri == null)
			return null;
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(uri,
					new String[]{"_data"}, null, null, null);
			if (cursor.moveToFirst()) {
				return  cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(cursor != null)
				cursor.close();
		}
		return null;
	}

	
	/**
	 * Dropping these caches makes the next get read from the preference files of whichever user is
	 * current at that time.
	 */
	public void clearBackUpCache(){
		spaceSizeMap.clear();
		backupMap.clear();
	}
	
	public void clearSpaceCache(){
		fileSpaceMap.clear();
		photoSpaceMap.clear();
	}

	
	
	
	
	/**
	 * Icon resources in the same order as the groups in suffixs; index i of one array matches
	 * index i of the other, so both must be edited together.
	 */
	static final int[] resId = new int[]{
		R.drawable.file_apk,
		R.drawable.file_excel,
		R.drawable.file_image,
		R.drawable.file_movie,
		R.drawable.file_pdf,
		R.drawable.file_ppt,
		R.drawable.file_sound,
		R.drawable.file_txt,
		R.drawable.file_word,
		R.drawable.file_zip,
	};
	
	/**
	 * Decoded icons, one per suffix group, filled lazily and shared across instances.
	 */
	static Bitmap fileImage[] = new Bitmap[resId.length];
	
	public static final String ICON_JPG_SUFFIX = ".jpg";
	
	/**
	 * Picks an icon by case-insensitive suffix match, scanning groups from last to first; the
	 * first match wins. Example: "Report.DOCX" becomes "report.docx", matches wordSufs at index 8
	 * and returns the file_word icon. Empty or unmatched paths get the generic file_other icon.
	 */
	public Bitmap getFileImage(String path) {
		Bitmap back;
		if(!TextUtils.isEmpty(path)){
			String lowerCasePath = path.toLowerCase();
			for(int i = suffixs.length;--i >= 0;){
				String[] temp = suffixs[i];
				for(int j = temp.length;--j >=0;){
					if(lowerCasePath.endsWith(temp[j])){
						if( null == fileImage[i]){
							back = BitmapFactory.decodeResource(context.getResources(), resId[i]);
							fileImage[i] = back;
							
						}else{
							back = fileImage[i];
						}
						return back;
					}
				}
			}
		}
		if(otherImage == null){
			back = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_other);
			otherImage = back;
		}else{
			back = otherImage;
		}
		return back;
	}
	
	/**
	 * Decodes the folder icon once and returns the cached bitmap afterwards; the default-image
	 * getters below follow the same pattern.
	 */
	public Bitmap getDirImage(){
		Bitmap back;
		if(dirImage == null){
			back = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_file);
			dirImage = back;
		}else{
			back = dirImage;
		}
		return back;
	}
	
	public Bitmap getSDImage(){
		Bitmap back;
		if(sdImage == null){
			back = BitmapFactory.decodeResource(context.getResources(), R.drawable.file_sdcard);
			sdImage = back;
		}else{
			back = sdImage;
		}
		return back;
	}
	
	public Bitmap getCloudPhotoAlbumDefaultImage(){
		Bitmap back;
		if(photoDefaultImage == null){
			back = BitmapFactory.decodeResource(context.getResources(), R.drawable.def_photo);
			photoDefaultImage = back;
		}else{
			back = photoDefaultImage;
		}
		return back;
	}


	public Bitmap getCloudPhotoAlbumDefaultAlbumImage() {
		Bitmap back;
		if(albumDefaultImage == null){
			back = BitmapFactory.decodeResource(context.getResources(), R.drawable.photo_album_icon);
			albumDefaultImage = back;
		}else{
			back = albumDefaultImage;
		}
		return back;
	}

	/**
	 * Returns the same shared object as getRecovery.
	 */
	public BackupRecovery getBackup() {
		return getRecovery();
	}

	/**
	 * Fills one count before a backup: type 0 takes the contact count from the provider, 1 the SMS
	 * count, 2 the ringtone as 0 or 1, and 3 always sets wallpaper to 1. Other types change
	 * nothing.
	 */
	public void setBackup(int type) {
		switch (type) {
		case 0:
			backupRecovery.setContactsNum(getVCardNumber());
			break;
		case 1:
			backupRecovery.setSmsNum(getSMSNumber());
			break;
		case 2:
			backupRecovery.setRingNum(getRingNumber());
			break;
		case 3:
			backupRecovery.setWallpaperNum(1);
			break;
		}
	}

	public BackupRecovery getRecovery() {
		return backupRecovery;
	}

	/**
	 * Thumbnails are stored under the hash of the source path plus .jpg, so the existence of that
	 * file means one is cached; a null path gives false.
	 */
	public boolean hasPhotoAlbumThumbnailIcon(String path) {
		boolean result = false;
		if(path != null){
			String file = getThumbnailPath()+"/"+StringHelper.toHashCode(path)+ICON_JPG_SUFFIX;
			if(FileHelper.isExists(file)){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Uses the same hash-based naming as thumbnails, but checks the photo folder itself.
	 */
	public boolean hasPhotoBrowseImg(String path) {
		boolean result = false;
		if(path != null){
			String file = getPhotoPath() + "/"+StringHelper.toHashCode(path)+ICON_JPG_SUFFIX;
			if(FileHelper.isExists(file)){
				result = true;
			}
		}
		return result;
	}
	
	public void clearBackupRecovery() {
		backupRecovery.clear();
	}

	/**
	 * Returns the last saved browsing path, defaulting to the external storage root, always with a
	 * trailing slash.
	 */
	public String getLastPath() {
		File fileSd = Environment.getExternalStorageDirectory();
		return context.getSharedPreferences("CurPath", 0).getString("CurPath", fileSd != null ? fileSd.getAbsolutePath() : null)+"/";
	}

	public void setLastPath(String path) {
		context.getSharedPreferences("CurPath", 0).edit().putString("CurPath", path).commit();
	}

	/**
	 * Shared-file icons are named after the file name plus .jpg in the share folder; a null file
	 * or name gives false.
	 */
	public boolean hasSharedIcon(ShareFile shareFile) {
		boolean result = false;
		if(shareFile != null){
			String name = shareFile.getName();
			if(name != null){
				String file = getSharePath() + "/"+name+ICON_JPG_SUFFIX;
				if(FileHelper.isExists(file)){
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Read-once handoff: the getter returns the stored array and clears it, so a second call
	 * returns null until the array is set again.
	 */
	int[] backupRecoverys;
	public int [] getBackupRecoverys(){
		int[] temps = backupRecoverys;
		backupRecoverys = null;
		return temps;
	}
	
	public void setBackupRecoverys(int[] backupRecoverys){
		this.backupRecoverys = backupRecoverys;
	}

	/**
	 * The same read-once handoff, for temporary cloud file names.
	 */
	String[] tmpfiles;
	public void setCloudFileTmp(String[] file){
		tmpfiles = file;
	}
	
	public String[] getCloudFileTmp(){
		String[] temps = tmpfiles;
		tmpfiles = null;
		return temps;
	}

	public static final String[] apkSufs = new String[]{".apk"};
	public static final String[] pdfSufs = new String[]{".pdf"};
	public static final String[] excelSufs = new String[]{".xls",".xlsx"};
	public static final String[] pptSufs = new String[]{".ppt",".pptx"};
	public static final String[] txtSufs = new String[]{".txt"};
	public static final String[] wordSufs = new String[]{".doc",".docx"};
	public static final String[] zipSufs = new String[]{".zip",".rar",".7z"};
	public static final String[] imageSufs = new String[]{".jpg",".png",".jpeg",".gif",".icon"};
	public static final String[] soundSufs = new String[]{".mp3",".ape",".wav",".wma",".ogg"};
	public static final String[] movieSufs = new String[]{".avi",".wmv",".rmvb",".rm",".mp4",".mov",".flv"};
	
	/**
	 * Order must match resId, because getFileImage uses the group index to pick the icon.
	 */
	public static final String[][] suffixs = new String[][]{
		apkSufs,excelSufs,imageSufs,movieSufs,pdfSufs,pptSufs,soundSufs,txtSufs,wordSufs,zipSufs
	};
	
}
