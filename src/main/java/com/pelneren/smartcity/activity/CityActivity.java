/*
 * Base activity whose static state is shared by every subclass. A static list tracks created
 * instances and a static counter tracks started ones: onStart sets ClientManager's mode to 1, the
 * last onStop sets 0, and destroying the last tracked activity sets -1 and clears push data and
 * login. applyTheme applies a theme at once or, while paused, leaves it for onResume, backed by a
 * shared preference flag. A receiver registered in onCreate and released in onDestroy drives the
 * SD card dialog; the class also offers network, register, login, choice and tip dialogs and one
 * reused Toast.
 */
package com.pelneren.smartcity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.pelneren.message.SDStateFilter;
import com.pelneren.message.SDStateProcessor;
import com.pelneren.message.SDStateReceiver;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.ui.WindowListener;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;
import com.pelneren.util.ThemeSettingHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public abstract class CityActivity extends Activity implements MessageProcessor, ThemeSettingHelper.ThemeCallback ,SDStateProcessor{
	private final static String TAG = "CityActivity";
	CityHandler handler = new CityHandler(this);
	/**
	 * Bitmaps handed in through addImage; onPause recycles all of them, so none may be drawn after
	 * the activity pauses.
	 */
	ArrayList<Bitmap> images = new ArrayList<Bitmap>();
	/**
	 * True from onStop until the next onResume; applyTheme uses it to defer the theme.
	 */
	boolean isPaused;
	AlertDialog invalidNetworkDialog;
	ThemeSettingHelper mThemeSettingHelper;
	AlertDialog sdInvalidDialog;
	/**
	 * Static so one login reminder exists across all activities; showRemindingLginDialog builds a
	 * new one only when none is showing.
	 */
	static AlertDialog remindingLoginDialog;
	AlertDialog remindingRegisterDialog;
	SDStateReceiver sdStateReceiver;
	/**
	 * Set when applyTheme runs while paused; onResume consumes and resets it.
	 */
	boolean isThemeChanged;
	/**
	 * Number of CityActivity instances between onStart and onStop, counted over all subclasses.
	 */
	static int count = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with removeActivity in onDestroy; subclasses must call super for the list to stay
		// accurate.
		addActivity(this);
		if(mThemeSettingHelper == null) {
			mThemeSettingHelper = ThemeSettingHelper.getThemeSettingHelper(this);
		}
		// The theme callback and SD receiver registered here are released in onDestroy.
		mThemeSettingHelper.registerThemeCallback(this);
		sdStateReceiver = new SDStateReceiver(this);
		registerReceiver(sdStateReceiver, new SDStateFilter());
	}
	
	@Override
	protected void onDestroy() {
		// Removing the last tracked activity resets the client mode, push data and login state,
		// unless it is being recreated for a configuration change.
		removeActivity(this);
		super.onDestroy();
		mThemeSettingHelper.unregisterThemeCallback(this);
		unregisterReceiver(sdStateReceiver);
		// Open dialogs are dismissed so they do not outlive the activity's window.
		if(invalidNetworkDialog != null) {
			invalidNetworkDialog.dismiss();
		}
		if(sdInvalidDialog != null) {
			sdInvalidDialog.dismiss();
		}
		if(remindingRegisterDialog != null) {
			remindingRegisterDialog.dismiss();
		}
	}
	
	@Override
	public void process(Message msg) {
	}

	protected void onStart() {
		super.onStart();
		// In running mode 2 a missing SD card raises the dialog whose button exits.
		if(ClientManager.getInstance().getRunningMode() == 2 && !PhoneHelper.isSDCardAvailable()) {
			showSDInvalidDialog();
		}
		ClientManager.getInstance().setMode(1);
		// Android starts the next activity before stopping the previous one, so moving from A to B
		// takes count from 1 to 2 and back to 1, and the mode never drops to 0 in between.
		count ++;
		MyLogger.logI(TAG, count + " 设置为前台模式" + (new Date(System.currentTimeMillis()).toLocaleString()));
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		isPaused = false;
		// Either this activity's own flag or the preference written by applyTheme triggers
		// onApplyTheme; both are reset first so the theme is applied once.
		isThemeChanged = isThemeChanged || PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isThemechange",false);
		if(isThemeChanged){
			isThemeChanged = false;
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("isThemechange", false);
			editor.commit();
			onApplyTheme();
		}
		
	}
	protected void onStop(){
		super.onStop();
		isPaused = true;
		count --;
		// Only the last started activity to stop switches the client to mode 0.
		if(count == 0) {
			MyLogger.logI(TAG, count + " 设置后台模式" + (new Date(System.currentTimeMillis()).toLocaleString()));
			ClientManager.getInstance().setMode(0);
		}
	};

    @Override
    public void applyTheme() {
        // A paused activity defers the theme through isThemeChanged; onResume applies it.
        if(isPaused) {
            isThemeChanged = true;
        } else {
        	onApplyTheme();
        }
		// The preference is written in both branches, so an activity resuming later still sees the
		// change.
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("isThemechange", true);
		editor.commit();
    }

    /**
     * Hook for subclasses to restyle with the new theme; empty here.
     */
    public void onApplyTheme() {
    }
	
	protected void onPause() {
		// Images registered through addImage are recycled on every pause, and the shared Toast is
		// cancelled.
		releaseImages();
		super.onPause();
		MobclickAgent.onPause(this);
		showToast(this, false, 0);
	}
	
	/**
	 * Returns ClientManager.isLinked(); when offline and showTip is set, also shows the network
	 * dialog, with null arguments replaced by default strings.
	 */
	public boolean checkNetwork(boolean showTip, String title, String tip, String button) {
		if (ClientManager.getInstance().isLinked()){
			return true;
		} else if (showTip){
			showInvalidNetworkDialog(title, tip, button);
		}
		return false;
	}
	
	protected void showInvalidNetworkDialog(String title, String tip, String button){
		Context context = this;
		// Inside a parent activity the dialog is built on the parent's context.
		Context c = getParent();
        if (c != null) context = c;
        if(tip == null) tip = getString(R.string.tip_invalid_network);
        if (title == null) title = getString(R.string.title_error);
        if (button == null) button = getString(R.string.button_ok);
		invalidNetworkDialog = new AlertDialog.Builder(context).create();
		invalidNetworkDialog.setCanceledOnTouchOutside(false);
		invalidNetworkDialog.setTitle(title);
		invalidNetworkDialog.setMessage(tip);
		invalidNetworkDialog.setButton(button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				invalidNetworkDialog.dismiss();
				onDismissInvalidNetworkDialog();
			}
		});
		invalidNetworkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& invalidNetworkDialog.isShowing()){
					invalidNetworkDialog.dismiss();
					onDismissInvalidNetworkDialog();
					return true;
				} else {
					return false;
				}
			}
		});
		// Exceptions from show are ignored, leaving the dialog unshown.
		try{
		invalidNetworkDialog.show();
		}catch (Exception e) {
		}
	}
	
	/**
	 * Called after the network dialog closes by its button or Back; empty here for subclasses to
	 * override.
	 */
	public void onDismissInvalidNetworkDialog(){
		
	}
	
	public void addImage(Bitmap img){
		if(img != null)
			images.add(img);
	}
	/**
	 * Recycles each bitmap not yet recycled and empties the list, so later addImage calls start
	 * fresh.
	 */
	public void releaseImages() {
		if(images != null) {
			for(Bitmap img : images) {
				if(img != null && !img.isRecycled()) 
					img.recycle();
			}
			images.clear();
		}
	}

	/**
	 * Receiver callback: a usable card dismisses the SD dialog, an unusable one shows it.
	 */
	@Override
	public void SDSateChanged(boolean isEnable) {
		if(isEnable){
			if(sdInvalidDialog != null)
			sdInvalidDialog.dismiss();
		} else {
			showSDInvalidDialog();
		}
	}
	/**
	 * Leaves through onBackPressed, so a subclass's Back handling applies.
	 */
	public void exit() {
		 onBackPressed();
	}
	
	protected void showSDInvalidDialog(){
		sdInvalidDialog = new AlertDialog.Builder(this).create();
		sdInvalidDialog.setTitle(R.string.title_tip);
        sdInvalidDialog.setCanceledOnTouchOutside(false);
        sdInvalidDialog.setMessage(getText(R.string.tip_sd_invalid));
        // The button and Back both leave through exit before dismissing.
        sdInvalidDialog.setButton(getText(R.string.button_ok),
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int whichButton){
                    	exit();
                    	sdInvalidDialog.dismiss();
                    }
                });
        sdInvalidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& sdInvalidDialog.isShowing()){
					exit();
					sdInvalidDialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
        try{
        	sdInvalidDialog.show();
        }catch (Exception e) {
		}
	}
	
	/**
	 * Opens LoginActivity with fixed site-code and key extras, then finishes this activity.
	 */
	private void goToLoginPage(){
		Intent intent = new Intent(CityActivity.this, LoginActivity.class);
		intent.putExtra("site-code", "icity-client");
		intent.putExtra("key", "YOUR_LOGIN_KEY");
		startActivity(intent);
		finish();
	}
	
	private void goToRegisterPage(){
		Intent intent = new Intent(CityActivity.this, RegisterActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The positive button opens registration; the negative one, labelled remindButton or the
	 * default, goes to login only when isRegistered. Back only dismisses, and a null message shows
	 * the default reminder text.
	 */
	public void showRemindingRegisterDialog(String remindButton,String message,final boolean isRegistered){
		remindingRegisterDialog = new AlertDialog.Builder(this).create();
		remindingRegisterDialog.setTitle(R.string.title_tip);
		remindingRegisterDialog.setCanceledOnTouchOutside(false);
		remindingRegisterDialog.setMessage(message == null ? getText(R.string.tip_reminding_register) : message);
		CharSequence registerNowText = getText(R.string.button_register_now);
		remindingRegisterDialog.setButton(DialogInterface.BUTTON_POSITIVE,registerNowText,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goToRegisterPage();
				remindingRegisterDialog.dismiss();
			}
		});
		CharSequence remindNextText = getText(R.string.button_remind_next);
		if(remindButton != null){
			remindNextText = remindButton;
		}
		remindingRegisterDialog.setButton(DialogInterface.BUTTON_NEGATIVE, remindNextText,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(isRegistered){
					goToLoginPage();
				}
				remindingRegisterDialog.dismiss();
			}
		});
		remindingRegisterDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
						&& remindingRegisterDialog.isShowing()){
					remindingRegisterDialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		try {
			remindingRegisterDialog.show();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Skips when a login reminder is already showing, so repeated calls from several activities
	 * give one dialog.
	 */
	public void showRemindingLginDialog(){
		if(remindingLoginDialog==null || !remindingLoginDialog.isShowing()) {
			remindingLoginDialog = new AlertDialog.Builder(this).create();
			remindingLoginDialog.setCanceledOnTouchOutside(false);
			remindingLoginDialog.setTitle(R.string.title_remind_login);
			remindingLoginDialog.setMessage(getText(R.string.tip_remind_login));
			remindingLoginDialog.setButton(getText(R.string.button_ok),
			        new DialogInterface.OnClickListener(){
			            public void onClick(DialogInterface dialog, int whichButton){
			            	remindingLoginDialog.dismiss();
			            	remindingLoginDialog = null;
			            	// Every tracked activity, this one included, is finished before
			            	// goToLoginPage starts LoginActivity.
			            	finishAllActivities();
			            	goToLoginPage();
			            }
			        });
			remindingLoginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
							&& remindingLoginDialog.isShowing()){
						remindingLoginDialog.dismiss();
						// Nulling the field after Back lets the next call build a new dialog.
						remindingLoginDialog = null;
						return true;
					} else {
						return false;
					}
				}
			});
			try{
				remindingLoginDialog.show();
			}catch (Exception e) {
			}
		}
	}
	
	
	
	/**
	 * One Toast shared by all activities; reusing it makes a new message replace the one on screen
	 * instead of queueing behind it.
	 */
	private static Toast curToast;

	/**
	 * With isVisible false the current Toast is cancelled and tip ignored; otherwise tip is a
	 * string resource id. The context passed on the first call creates the Toast and stays with
	 * it.
	 */
	public static void showToast(Context context, boolean isVisible, int tip){
		if(!isVisible){
			if(curToast != null){
				curToast.cancel();
			}
		}else{
		  if (curToast == null) {
		    curToast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
		  } else {
		    curToast.setText(tip);
		  }
		  
		  curToast.show();
		}
	}
	public static void showToast(Context context, boolean isVisible, String tip){
		if(!isVisible){
			if(curToast != null){
				curToast.cancel();
			}
		}else{
			if (curToast == null) {
				curToast = Toast.makeText(context, tip, Toast.LENGTH_SHORT);
			} else {
				curToast.setText(tip);
			}

			curToast.show();
		}
	}
	/**
	 * Every created CityActivity, without duplicates, guarded by its own monitor.
	 */
	static ArrayList<Activity> activitise = new ArrayList<Activity>();
	private static void addActivity(Activity activity) {
		if(activity != null) {
			synchronized (activitise) {
				if(!activitise.contains(activity)) activitise.add(activity);
			}
			MyLogger.logD(TAG, "add Activity num = " + activitise.size());
		}
	}
	private static void removeActivity(Activity activity) {
		if(activity != null && activitise != null && activitise.size() != 0) {
			synchronized (activitise) {
				if(activitise.contains(activity))  activitise.remove(activity);
			}
			// getChangingConfigurations is 0 unless the activity is destroyed for a configuration
			// change such as rotation, so a recreated screen keeps mode, push data and login.
			if(activitise.size() == 0 && activity.getChangingConfigurations() == 0) {
				ClientManager.getInstance().setMode(-1);
				PushManager.getInstance().clearPushData();
				ClientManager.getInstance().setLogined(false);
			}
			MyLogger.logD(TAG, "remove Activity num = " + activitise.size());
		}
	}
	private static void finishAllActivities() {
		if(activitise != null && activitise.size() != 0) {
			synchronized (activitise) {
				Activity activity;
				for(Iterator<Activity> it = activitise.iterator(); it.hasNext();) {
					activity = it.next();
					if(activity != null) activity.finish();
				}
				// The list is emptied here, so the onDestroy calls that follow find it empty and
				// removeActivity skips the mode and login reset.
				activitise.clear();
			}
			MyLogger.logD(TAG, "finish all Activity num = " + activitise.size());
		}
	}
	
	 /**
	  * Returns null for a null context. The left button is the positive one and the right the
	  * negative; each calls its listener, if any, before dismissing, while Back dismisses without
	  * calling either. Unlike the other dialogs here, show is not wrapped in a try.
	  */
	 public static AlertDialog showChoiceDialog(Context c, String title,String tip, String leftButton, final WindowListener leftListener,
	        String rightButton, final WindowListener rightListener) {
	    	if(c == null) {
	    		return null;
	    	}
	    	Context context = c;
	    	
	        // Null texts fall back to built-in Chinese defaults.
	        if (title == null) title = "请确认";
	        if (tip == null) tip = "";
	        if (leftButton == null) leftButton = "确定";
	        if (rightButton == null) rightButton = "取消";
	        final AlertDialog dialog = new AlertDialog.Builder(context).create();

	        dialog.setCanceledOnTouchOutside(false);
	        
	        dialog.setTitle(title);
	        dialog.setMessage(tip);
	        dialog.setButton(AlertDialog.BUTTON_POSITIVE, leftButton, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                if (leftListener != null) {
	                    leftListener.onDismiss();
	                }
	                dialog.dismiss();
	            }
	        });
	        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, rightButton,
	                new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                if (rightListener != null) {
	                    rightListener.onDismiss();
	                }
	                dialog.dismiss();
	            }
	        });
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
					if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
						dialog.dismiss();
						return true;
					} else {
						return false;
					}
				}
			});
	        dialog.show();
	        return dialog;
	    }
	 
	 /**
	  * Both the button and Back dismiss and then call windownListener, so it sees every close.
	  * Returns the dialog, or null for a null context.
	  */
	 public static AlertDialog showTipDialog(Context c, String title, String tip, String button,WindowListener windownListener) {
			if(c == null) {
				return null;
			}
			Context context = c;
			
	        if (title == null) title = "提示";
	        if (tip == null) tip = "提示";
	        if (button == null) button = "确定";
	        final AlertDialog tipDialog = new AlertDialog.Builder(context).create();
	        final AlertDialog dialog = tipDialog;
	        final WindowListener wl = windownListener;
	        tipDialog.setCanceledOnTouchOutside(false);
	        tipDialog.setTitle(title);
	        tipDialog.setMessage(tip);
	        tipDialog.setButton(button, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tipDialog.dismiss();
					if(wl != null) {
						wl.onDismiss();
					}
				}
			});
	        tipDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        	
	        	@Override
	        	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
	        		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
	        				&& dialog.isShowing()){
	        			dialog.dismiss();
	        			if(wl != null) {
	        				wl.onDismiss();
	        			}
	        			return true;
	        		} else {
	        			return false;
	        		}
	        	}
			});
	        try {
	        	tipDialog.show();
	        } catch (Exception e) {
			}
	        return tipDialog;
		}
	 
	 // Sets the dialog's internal mShowing flag through reflection
	 public static void changeDialogVisible(DialogInterface dialog, boolean isDismiss) {
		 try{
			  // The field is looked up on the direct superclass of the dialog's class, such as
			  // Dialog for a plain AlertDialog; any other class layout throws and the exception is
			  // only printed. The flag is set to isDismiss as given.
			  Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			  field.setAccessible(true);
			  field.set(dialog, isDismiss);
			 }catch(Exception e){
				 e.printStackTrace();
			 } 
	}
}
