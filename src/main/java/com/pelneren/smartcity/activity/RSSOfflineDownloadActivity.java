/*
 * Shows the progress and outcome of an offline RSS download, reading its figures from the
 * "offline" SharedPreferences and its state from flags on the Booter application object. onCreate
 * posts message 1 to handler. Each process call shows the finished view, the cancelled view or the
 * current progress, checked in that order, and posts message 1 again 100 ms later, so the screen
 * follows the download by polling. A receiver for the failure broadcast shows an error text
 * instead. The bottom button either sets the application's cancel flag or, once the download has
 * ended, leaves for the next screen.
 */
package com.pelneren.smartcity.activity;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.ui.MyProgress;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

public class RSSOfflineDownloadActivity extends CityActivity {
	/**
	 * Application object holding the flags isOfflineDown, isOfflineDownFinish and
	 * isOfflineDownCancle, which process and the button read.
	 */
	private Booter myapp;
	private TextView download_title;
	private TextView download_no;
	private MyProgress myProgress;
	private TextView current_network;
	private TextView note;
	private TextView mTitleText;
	private Button cancelButton;
	private SharedPreferences sharedPreferences;
	private Runnable runnable;
	private int percent;
	private View mTitleBar;
	private ImageView mBackBtn;
	OfflineDownloadErrorReceiver receiver;
	/**
	 * Action string that the failure broadcast must carry for OfflineDownloadErrorReceiver to
	 * react.
	 */
	private final String OFFLINE_FAILED_BROADCAST="su.rss.service.OfflineDownloadService.ACTION_OFFLINE_FAILED";
	/**
	 * Set once a failure broadcast has been shown; after that the bottom button only closes the
	 * screen.
	 */
	private boolean isOfflineDownloadError=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.offlinedownload);
		myapp=(Booter)this.getApplication();
		setupViews();
		registerBroadcastReceiver();
		// periodic layout refresh
		handler.sendEmptyMessageDelayed(1, 100);
	}
	
	/**
	 * Rebuilds the progress view from stored values. For example, current_num 3 and current_sum 10
	 * give "3/10", and percent 30 sets the bar to 30. Missing keys read as 0, giving "0/0".
	 */
	private void update_layout() {
		sharedPreferences=getSharedPreferences("offline", 0);
		String download_title_str=getString(R.string.title_notification_offline)+sharedPreferences.getString("title", "");
		String current_downloaded=String.valueOf(sharedPreferences.getInt("current_num", 0));
		String need_download_sum=String.valueOf(sharedPreferences.getInt("current_sum", 0));
		String download_no_str=current_downloaded+"/"+need_download_sum;
		download_title.setText(download_title_str);
		download_no.setText(download_no_str);
		percent=sharedPreferences.getInt("percent",0);
		myProgress.setProgress(percent);
	}
	/**
	 *下载完成更新UI
	 *
	 */
	private void off_download_ok(){
		// Finished view: the button turns into the read-offline action, the progress and count are
		// hidden, and the note reports total_sum articles and the size formatted by FileHelper.
		sharedPreferences=getSharedPreferences("offline", 0);
		cancelButton.setText(R.string.button_offline_read);
		myProgress.setVisibility(View.GONE);
		download_no.setVisibility(View.GONE);
		current_network.setVisibility(View.INVISIBLE);
		download_title.setText(R.string.title_noti_offline_finish);
		Resources res=getResources();
		long downloadSize=sharedPreferences.getLong("size", 0);
		int dowloadCount=sharedPreferences.getInt("total_sum", 0);
		note.setText(res.getString(R.string.tip_noti_offline_finish, dowloadCount,
				FileHelper.formatFileSize(downloadSize))+res.getString(R.string.tip_noti_offline_finish_secpart));
		handler.removeCallbacks(runnable);
	}

	/**
	 * Cancelled view, built like the finished one but with the failed title and the acknowledge
	 * label; the note still reports total_sum and the formatted size.
	 */
	private void off_download_cancel()
	{
		sharedPreferences=getSharedPreferences("offline", 0);
		handler.removeCallbacks(runnable);
		cancelButton.setText(R.string.button_offline_knowed);
		myProgress.setVisibility(View.GONE);
		download_no.setVisibility(View.GONE);
		current_network.setVisibility(View.INVISIBLE);
		download_title.setText(R.string.title_noti_offline_failed);
		Resources res=getResources();
		long downloadSize=sharedPreferences.getLong("size", 0);
		int dowloadCount=sharedPreferences.getInt("total_sum", 0);
		note.setText(res.getString(R.string.tip_noti_offline_finish, dowloadCount,
				FileHelper.formatFileSize(downloadSize))+res.getString(R.string.tip_noti_offline_finish_secpart));
	}
	
	/**
	 * Title bar with the home image; tapping it only finishes this activity.
	 */
	private void setupTitleBar() {
		mTitleBar = findViewById(R.id.title_bar);
		mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
		mTitleText.setText(getResources().getString((R.string.title_offline_download)));
		mBackBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);
		mBackBtn.setImageDrawable(getResources().getDrawable(R.drawable.titlebar_button_home_selector));
		mBackBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_fav_edit_bg));
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Calling findViewById on download_title and download_no with their own IDs returns those
	 * views themselves, because a view matches its own ID first.
	 */
	@Override
	public void onApplyTheme() {
		mThemeSettingHelper.setViewBackgroundColor(this, R.id.off_linearlayout,
				R.color.white_ffffff);
		mThemeSettingHelper.setViewBackground(this, mTitleBar, R.drawable.sub_title_bg);
		mThemeSettingHelper.setViewBackground(this, mBackBtn,
				R.drawable.title_fav_edit_bg);
		mThemeSettingHelper.setTextViewColor(this,(TextView)download_title.findViewById(R.id.download_title),
				R.color.gray_01020e);
		mThemeSettingHelper.setTextViewColor(this,(TextView)download_no.findViewById(R.id.download_no),
				R.color.gray_01020e);
		mThemeSettingHelper.setTextViewColor(this,current_network,
				R.color.gray_01020e);
		mThemeSettingHelper.setTextViewColor(this,note,
				R.color.gray_6b6b6b);
		mThemeSettingHelper.setViewBackground(this,cancelButton,R.drawable.button_offline_bg);
		mThemeSettingHelper.setTextViewColor(this,cancelButton,
			R.color.gray_01020e);
		}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcastReceiver in onCreate, so the receiver does not outlive the
		// activity.
		unregisterReceiver(receiver);
	}

	private void setupViews() {
		setupTitleBar();
		download_title=(TextView)findViewById(R.id.download_title);
		download_no=(TextView)findViewById(R.id.download_no);
		myProgress=(MyProgress)findViewById(R.id.progressBar);
		current_network=(TextView)findViewById(R.id.current_network);
		note=(TextView)findViewById(R.id.note);
		cancelButton=(Button)findViewById(R.id.OfflineDownloadCancel);
		cancelButton.setOnClickListener(new myOnClickListener());
		String str;
		// Any connection that is not Wi-Fi is labelled GPRS.
		if (PhoneHelper.isWifiAvailable(this)) {
			str=getString(R.string.tip_offline_current_net)+"wifi";
		}else
		{
			str=getString(R.string.tip_offline_current_net)+"GPRS";
			}
		
		current_network.setText(str);
		note.setText(getString(R.string.tip_offline_notice));
	}
	
	class myOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.OfflineDownloadCancel:
				// After a failure the button only closes the screen and leaves the application
				// flags unchanged.
				if(isOfflineDownloadError)
				{
					finish();
					return;
				}
				MyLogger.logD("RSSOfflineDownloadActivity", "isOfflineDownFinish....."+myapp.isOfflineDownFinish());
				MyLogger.logD("RSSOfflineDownloadActivity", "isOfflineDownCancle()......"+myapp.isOfflineDownCancle());
				// Once the download has finished or been cancelled, the button goes to
				// MainActivity when logged in and to FlowTipActivity otherwise. It also removes
				// notification 1 and clears the finish flag.
				if(myapp.isOfflineDownFinish()||myapp.isOfflineDownCancle())
				{
					NotificationManager notifiManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					Intent intent = new Intent();
					if (ClientManager.getInstance().isLogined()) {
						intent.setClass(RSSOfflineDownloadActivity.this,
								MainActivity.class);
					} else {
						intent.setClass(RSSOfflineDownloadActivity.this,
								FlowTipActivity.class);
					}
					startActivity(intent);
					RSSOfflineDownloadActivity.this.finish();
					notifiManager.cancel(1);
					myapp.setIsOfflineDownFinish(false);
				}else
				{
					// While the download is running, the button only sets the cancel flag. The
					// next poll in process then shows the cancelled view, unless the finish flag
					// is set, since that flag is checked first.
					myapp.setIsOfflineDownCancle(true);
				}
				break;
			}
		}
		
	}
/**
 * 离线下载失败广播接收器
 *
 */
	public void registerBroadcastReceiver()
	{
		IntentFilter filter = new IntentFilter(OFFLINE_FAILED_BROADCAST);  
		receiver = new OfflineDownloadErrorReceiver();	
        registerReceiver(receiver,filter);
	}
	
	class OfflineDownloadErrorReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			// The filter already limits the action, so this check only confirms it; broadcasts
			// without extras are ignored.
			if(action.equals(OFFLINE_FAILED_BROADCAST))
			{
				Bundle bundle=intent.getExtras();
				if(bundle!=null)
					showBroadcastError(bundle);
			}
		}
		
		private void showBroadcastError(Bundle bundle)
		{
			String str="";
			// The totals are read from the "offline" preferences when the failure broadcast
			// arrives, so they are available even before the first poll.
			sharedPreferences=getSharedPreferences("offline", 0);
			int articalNO=sharedPreferences.getInt("total_sum", 0);
			long downloadSize=sharedPreferences.getLong("size", 0);
			Resources res=getResources();
			// failed_type 1 and 2 select the network or SD card text, each filled with total_sum
			// and the formatted size. Any other value, including a missing key read as 0, leaves
			// str empty, and nothing is shown.
			int failedTypeKey=bundle.getInt("failed_type");
			switch(failedTypeKey)
			{
			case 1: // network failure
				str=res.getString(R.string.tip_noti_offline_failed_net,articalNO,
						FileHelper.formatFileSize(downloadSize));
				break;
			case 2: // SD card unavailable
				str=res.getString(R.string.tip_noti_offline_failed_sd,articalNO, 
						FileHelper.formatFileSize(downloadSize));	
				break;
			}
			if(!str.equals(""))
				off_download_error(str);
		}
	}
	
	/**
	 * Error view: unlike the finished and cancelled views, it keeps download_no visible and does
	 * not read the preferences itself. Setting isOfflineDownloadError changes what the button
	 * does.
	 */
	private void off_download_error(String str_error)
	{
		download_title.setText(R.string.title_noti_offline_failed);
		myProgress.setVisibility(View.GONE);
		current_network.setVisibility(View.INVISIBLE);
		note.setText(str_error);
		cancelButton.setText(R.string.button_offline_knowed);
		isOfflineDownloadError=true;
		handler.removeCallbacks(runnable);
	}

	@Override
	public void process(Message msg) {
		// Finish wins over cancel, and cancel over progress; when no flag is set, nothing changes.
		// The next poll is posted whichever branch ran.
		if(myapp.isOfflineDownFinish())
			off_download_ok();
		else if(myapp.isOfflineDownCancle())
			off_download_cancel();
		else if (myapp.isOfflineDown())
			update_layout();
		handler.sendEmptyMessageDelayed(1, 100);
	}

}
