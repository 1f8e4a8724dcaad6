/*
 * A single shared manager supplies the app's skinnable images: the numbered loading slides with
 * their metadata, the splash image, the home background and two waiting images. Each image comes
 * from a skin APK chosen for the current city, and falls back to the app's own resources when that
 * skin lacks it. getSkinContext picks the first skin file that exists from the city's candidate
 * names, and getSkinFileName records the matched citycode and packageversion, which
 * getLoadingImages copies into every slide. Loaded bitmaps and the skin context stay cached in
 * fields until a release method or reset clears them. The class also keeps an in-memory list of
 * updatable skins, passes persisted skin records to DataManager, and stores an update flag in
 * private preferences.
 */
package com.pelneren.smartcity.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.su2.apkRun.lib.ApkRuner;
import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.ADPushInfo;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Skin;
import com.pelneren.smartcity.xml.SourceInfoDataParser;
import com.pelneren.ui.ImageHelper;
import com.pelneren.util.MathHelper;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SkinManager {

    public static final String XML_SUFFIX = ".xml";
    public static final String APK_SUFFIX = ".apk";
    public static final String TMP_SUFFIX = ".tmp";

    static String TAG = "SkinManager";
    
    public static final String DEFAULT_SKIN_ID = "330000";
    
    public static final String IMAGE_NAME_LOADING = "loading";
    
    public static final String IMAGE_NAME_MAIN_BG = "main_bg";
    
    public static final String IMAGE_NAME_AUTH_WAITTING = "auth_waitting";
    
    public static final String IMAGE_NAME_DATA_WAITTING = "data_waitting";
    
    /**
     * Cached bitmaps: null means the image has not been loaded yet or has been released, and the
     * matching getter then loads it again.
     */
    Bitmap firstLoadingImage;
    
    Bitmap mainPageBackImage;
    
    Bitmap authWaitingImage;
    
    Bitmap dataWaitingImage;
    
    private static SkinManager instance;
    
    /**
     * The same list object is cleared and refilled by every getLoadingImages call, so a list
     * returned earlier is emptied by the next call or by releaseLoadingImages.
     */
    final ArrayList<ADPushInfo> advertInfos = new ArrayList<ADPushInfo>();
    
    /**
     * Written as a side effect of getSkinFileName; after a fallback match they name the default
     * skin package instead of the city's own.
     */
    String citycode,packageversion;
    
    /**
     * Held only in memory, so it is true again whenever the singleton is created anew.
     */
    boolean ADSwitch = true;

    private SkinManager(Context context) {
        mContext = context;
        // Preferences live in a private file named by CITY_SKIN_UPDATE and hold only the
        // skin-update flag.
        sPreferences = context.getSharedPreferences(CITY_SKIN_UPDATE, Context.MODE_PRIVATE);
    }
    Context mContext;
    
    /**
     * The only way to get an instance; on the first call it is created with Booter's instance as
     * its context.
     */
    public static SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager(Booter.getInstance());
        }
        return instance;
    }
    
    /**
     * 获取loadingN. 后缀根据数字增长
     * 
     * @return
     */
    public ArrayList<ADPushInfo> getLoadingImages() {
        // Drops the slides from any earlier call before they are scanned again.
        releaseLoadingImages();
        // Reuses a context already set here or by getFirsLoadingImage. Otherwise it resolves the
        // skin APK and, when there is none, reads slides from the app itself.
        if (skinContext == null && null == (skinContext = getSkinContext())) {
            skinContext = mContext;
        }
        int index = 1;
        String imageName = "";
        // Probes loading1, loading2, ... until a bitmap is missing. For example, with loading1 and
        // loading2 present and loading3 absent, the loop returns two entries.
        while (true) {
            imageName = IMAGE_NAME_LOADING + index;
            Bitmap bm = ImageHelper.createBitmap(skinContext, imageName);
            if (bm == null) {
                break;
            }
            ADPushInfo advertInfo = new ADPushInfo();
            try {
                // Each slide's metadata comes from an asset named after it, such as loading1.xml.
                // If it can't be opened, the entry keeps only its icon and gets no city code or
                // version.
                InputStream xml = skinContext.getAssets().open(imageName + XML_SUFFIX);
                SourceInfoDataParser parser = new SourceInfoDataParser(xml);
               Object data = parser.parse();
               advertInfo.setResource(data);
               advertInfo.citycode=citycode;
               advertInfo.packageversion=packageversion;
            } catch (IOException e) {
            }
            advertInfo.icon = bm;
            advertInfos.add(advertInfo);
            index++;
        }
        return advertInfos;
    }
    
    /**
     * 首页背景图
     * 
     * @return
     */
    public Bitmap getMainPageBackGroundImage() {
        if (mainPageBackImage != null) {
            return mainPageBackImage;
        }
        // getSkinContext runs again on every cache miss; the result is not stored in skinContext.
        mainPageBackImage = ImageHelper.createBitmap(getSkinContext(), IMAGE_NAME_MAIN_BG);
        if (mainPageBackImage == null) {
            mainPageBackImage = ImageHelper.createBitmap(mContext, IMAGE_NAME_MAIN_BG);
        }
        return mainPageBackImage;
    }
    
    /**
     * 认证等待图
     * 
     * @return
     */
    public Bitmap getAuthWaittingImage() {
        if (authWaitingImage != null) {
            return authWaitingImage;
        }
        authWaitingImage = ImageHelper.createBitmap(getSkinContext(), IMAGE_NAME_AUTH_WAITTING);
        if (authWaitingImage == null) {
            // This fallback uses a drawable resource id from the app rather than an image name.
            authWaitingImage = ImageHelper.createBitmap(R.drawable.auth_waitting, mContext);
        }
        return authWaitingImage;
    }
    
    /**
     * 普通数据等待图
     * 
     * @return
     */
    public Bitmap getDataWaittingImage() {
        if (dataWaitingImage != null) {
            return dataWaitingImage;
        }
        dataWaitingImage = ImageHelper.createBitmap(getSkinContext(), IMAGE_NAME_DATA_WAITTING);
        if (dataWaitingImage == null) {
            dataWaitingImage = ImageHelper.createBitmap(R.drawable.data_waitting, mContext);
        }
        return dataWaitingImage;
    }

    Context skinContext;

    /**
     * Returns null when there is no current city, when no candidate skin file exists, or when
     * loading the APK throws.
     */
    private Context getSkinContext() {
        City city = ClientManager.getInstance().getCity();
        if (city != null) {
            String fileName = getSkinFileName(city.getCode());
            if (fileName != null) {
                try {
                    return ApkRuner.getContextFromFile(mContext, fileName);
                } catch (Exception e) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public String getSkinApkDir() {
        String path = ClientManager.getInstance().getSkinDir();
        // Creates the skin folder if needed, so callers can write into the returned path.
        FileHelper.createFolder(path);
        return path;
    }

    /**
     * Builds candidate names in priority order, then returns the full path of the first one that
     * exists. For city 110000 with stored version 3, it tries 110000_3, 110000, 330000_v and
     * 330000, where v is the default skin's stored version. A version equal to "0." adds no
     * versioned name. Returns null when none exists.
     */
    private String getSkinFileName(String cityCode) {
        // Recorded even when no skin file is found.
        this.citycode=cityCode;
        MyLogger.logD(TAG, "getSkinFileName = " + cityCode);
        ArrayList<String> fileNames = new ArrayList<String>();
        String version;
        if (cityCode != null) {
            version = this.packageversion=getCitySkinVersion(cityCode);
            if (!version.equals("0.")) {
                fileNames.add(cityCode + "_" + version);
            }
            fileNames.add(cityCode);
        }
        // 默认皮肤包作为后备
        version = getCitySkinVersion("330000");
        if (!version.equals("0.")) {
            fileNames.add("330000" + "_" + version);
        }
        fileNames.add("330000");

        // The first existing file wins, so a versioned package is preferred over an unversioned
        // one.
        for (String name : fileNames) {
            String fileName = getSkinFileNamePath(name);
            if (FileHelper.isExists(fileName)) {
            	// When the match is not one of the city's own names, it is taken to be a
            	// default-skin file, so the fields are switched to 330000. At this point version
            	// holds the default skin's version.
            	if (!name.equals(cityCode) && !name.startsWith(cityCode + "_")){
            		this.citycode="330000";
            		this.packageversion=version;
            	}	
                return fileName;
            }
        }
        return null;
    }
    
    private String getSkinFileNamePath(String name){
        StringBuilder fileNameBuilder = new StringBuilder();
        // Example: with skin dir /x and name 110000_3, the result is /x/110000_3.apk.
        fileNameBuilder.append(getSkinApkDir()).append("/").append(name)
                .append(APK_SUFFIX);
        return fileNameBuilder.toString();
    }

    ArrayList<Skin> updatableSkins;

    /**
     * 添加一个可更新的皮肤数据
     * 
     * @param skin
     */
    public boolean addUpdatableSkin(Skin skin) {
        // The list is created lazily. It rejects null and any skin whose id is already present,
        // returning false, so ids stay unique.
        if (skin != null) {
            if (updatableSkins == null) {
                updatableSkins = new ArrayList<Skin>();
            }

            for (Skin sk : updatableSkins) {
                if (sk != null && sk.getId().equals(skin.getId())) {
                    return false;
                }
            }
            updatableSkins.add(skin);
            return true;
        }
        return false;
    }
    
    /**
     * 获取可更新的皮肤数据
     * 
     * @param cityId
     * @return
     */
    public Skin getUpdatableSkin(String cityId) {
        if (cityId == null || updatableSkins == null || updatableSkins.size()==0) {
            return null;
        }
        // A linear search by id; it returns null when the list is missing, empty or has no match.
        for (Skin sk : updatableSkins) {
            if (sk != null && sk.getId().equals(cityId)) {
                return sk;
            }
        }
        return null;
    }
    
    /**
     * 移除可更新的皮肤数据
     * 
     * @param cityId
     * @return
     */
    public boolean removeUpdatableSkin(String cityId) {
        if (cityId != null && updatableSkins != null && updatableSkins.size()!=0) {
            for (Skin sk : updatableSkins) {
                if (sk != null && sk.getId().equals(cityId)) {
                    // Returns right after removing, so the for-each loop never advances over the
                    // modified list.
                    updatableSkins.remove(sk);
                    return true;
                }
            }
        }
        return false;
    }
    
    public void updateOrAddCitySkin(Skin citySkin) {
        DataManager.getInstance().updateOrAddCitySkin(citySkin);
    }

    public String getCitySkinVersion(String cityCode) {
        return DataManager.getInstance().getCitySkinVersion(cityCode);
    }

    public Skin getCitySkin(String cityCode) {
        return DataManager.getInstance().getCitySkin(cityCode);
    }

    public Bitmap getFirsLoadingImage() {
        float width = 0;
        float height = 0;
        width = PhoneHelper.getWidth(mContext);
        height = PhoneHelper.getHeight(mContext);
        // 屏幕的宽高比与720 * 1280
        String fileName = null;
        // Chooses a splash size by the screen's aspect ratio. A 720x1280 screen gives 0.5625,
        // which equals 9/16, so loading_480x854 is used. A 480x800 screen gives 0.6, which equals
        // 3/5, so loading_480x800 is used. Any other ratio gets loading_320x480.
        if (MathHelper.equalFloats(width / height, (float) (9.0F / 16.0F), 3)) {
            fileName = IMAGE_NAME_LOADING + "_480x854";
            // 屏幕的宽高比与480 * 800
        } else if (MathHelper.equalFloats(width / height, (float) (3.0F / 5.0F),
                3)) {
            fileName = IMAGE_NAME_LOADING + "_480x800";
            // 其他
        } else {
            fileName = IMAGE_NAME_LOADING + "_320x480";
        }
        // Stores the resolved context in the field, so a later getLoadingImages reads its slides
        // from the same skin.
        skinContext = getSkinContext();
        if (skinContext != null
                && null != (firstLoadingImage = ImageHelper.createBitmap(
                        skinContext, fileName))) {
            return firstLoadingImage;
        }
        // When the skin has no matching splash, the field switches to the app context, so later
        // loading slides also come from the app.
        skinContext = mContext;
        firstLoadingImage = ImageHelper.createBitmap(skinContext, fileName);
        return firstLoadingImage;
    }
    
    public void updateCitySkinSplash(int splashId, String cityCode) {
        DataManager.getInstance().updateCitySkinSplash(splashId, cityCode);
    }
    
    /**
     * 释放图片
     */
    public void releaseLoadingImages() {
        // The splash bitmap is only dereferenced here, not recycled like the other images.
        if (firstLoadingImage != null) {
            firstLoadingImage = null;
        }
        for (ADPushInfo advertInfo : advertInfos) {
        	// Each entry is cleared before the list is emptied, and garbage collection is then
        	// requested.
        	advertInfo.clear();
        }
        advertInfos.clear();
        System.gc();
    }
    
    public void releaseMainPageBackImage() {
        if (mainPageBackImage != null) {
            // Recycles only a bitmap that is not already recycled, then nulls the field so the
            // getter reloads it.
            if (!mainPageBackImage.isRecycled()) {
                mainPageBackImage.recycle();
            }
            mainPageBackImage = null;
            System.gc();
        }
    }
    
    public void releaseAuthWaitingImage() {
        if (authWaitingImage != null) {
            if (!authWaitingImage.isRecycled()) {
                authWaitingImage.recycle();
            }
            authWaitingImage = null;
            System.gc();
        }
    }
    
    public void releaseDataWaitingImage() {
        if (dataWaitingImage != null) {
            if (!dataWaitingImage.isRecycled()) {
                dataWaitingImage.recycle();
            }
            dataWaitingImage = null;
            System.gc();
        }
    }

    public void reset() {
        MyLogger.logD(TAG, "reset");
        skinID = null;
        // Clearing the context makes the next lookup resolve the skin again, for example after the
        // city changes.
        skinContext = null;
        releaseLoadingImages();
        
        releaseMainPageBackImage();
        releaseAuthWaitingImage();
        releaseDataWaitingImage();
    }

    String skinID;
    Drawable drawable;
    
    /**
     * 皮肤包是否能更新
     */
    private static final String CITY_SKIN_UPDATE = "City_skin_update";
    private static final String SKIN_UPDATE = "citySkinUpdate";
    SharedPreferences sPreferences;
    
    /**
     * 获取皮肤包是否能更新，默认为：false
     */
    public boolean isCitySkinUpdate() {
        return sPreferences.getBoolean(SKIN_UPDATE, false);
    }
    
    /**
     * 设置皮肤包是否能更新
     */
    public void setCitySkinUpdate(boolean isCitySkinUpdate) {
        // commit writes the flag to disk synchronously before returning.
        sPreferences.edit().putBoolean(SKIN_UPDATE, isCitySkinUpdate).commit();
    }
    
    Drawable result;
    Drawable temp;
    
    /**
     * 广告内容的开关
     * 
     * @return
     */
    public boolean isADSwitch() {
        return ADSwitch;
    }

    /**
     * 设置广告内容的开关
     * 
     * @param ADSwitch
     */
    public void setADSwitch(boolean ADSwitch) {
        this.ADSwitch = ADSwitch;
    }
}
