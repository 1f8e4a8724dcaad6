package com.pelneren.smartcity.task;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.pelneren.io.FileHelper;
import com.pelneren.io.HttpBox;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.RSSOfflineDownloadActivity;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.util.PhoneHelper;
import com.pelneren.util.StringHelper;

import org.apache.http.Header;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Downloads the feeds RSSView handed to the Booter (setRssList) for reading without a network:
 * for each feed its articles (at most the RSS options' offline count) go to the article cache,
 * and each article's page goes to the RSS text folder, where RSSWebView looks for the whole
 * article, with its first picture when pictures are on. The progress is kept in the "offline"
 * preferences (title, current_num, current_sum, percent, total_sum, size) and the Booter's flags
 * (isOfflineDown, isOfflineDownFinish, isOfflineDownCancle), which RSSOfflineDownloadActivity
 * polls, and shown in notification 1. A cancel is read from the Booter between two articles. A
 * failure is broadcast as ACTION_OFFLINE_FAILED with "failed_type" 1 (network) or 2 (storage).
 */
public class OfflineDownloadService extends Service implements MessageProcessor {
	public static final String ACTION_OFFLINE_FAILED = "su.rss.service.OfflineDownloadService.ACTION_OFFLINE_FAILED";
	public static final String KEY_FAILED_TYPE = "failed_type";
	public static final int FAILED_NETWORK = 1;
	public static final int FAILED_SD = 2;
	public static final String PREFERENCES = "offline";
	static final int NOTIFICATION_ID = 1;
	static final String CHANNEL_ID = "offline_download";
	// messages of the article worker to the service's handler
	static final int WHAT_FEED_SAVED = 1001;
	static final int WHAT_PROGRESS = 1002;
	static final int WHAT_FAILED = 1003;

	Booter booter;
	CityHandler handler;
	SharedPreferences preferences;
	NotificationManager notificationManager;
	ArrayList<RSS> rsses = new ArrayList<RSS>();
	int rssIndex;
	int maxCount;
	boolean isPictured;
	int totalSum;
	long size;

	@Override
	public void onCreate() {
		super.onCreate();
		booter = (Booter) getApplication();
		handler = new CityHandler(this);
		preferences = getSharedPreferences(PREFERENCES, 0);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= 26) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.title_offline_download), NotificationManager.IMPORTANCE_LOW));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while a download runs changes nothing.
		if (booter.isOfflineDown()) {
			return START_NOT_STICKY;
		}
		rsses.clear();
		if (booter.getRssList() != null) {
			rsses.addAll(booter.getRssList());
		}
		rssIndex = 0;
		totalSum = 0;
		size = 0;
		maxCount = RSSManager.getInstance().getRSSOptions().getMaxCount();
		isPictured = RSSManager.getInstance().getRSSOptions().isPictured();
		booter.setIsOfflineDownFinish(false);
		booter.setIsOfflineDownCancle(false);
		booter.setIsOfflineDown(true);
		preferences.edit().clear().commit();
		// Running mode 2 keeps the user's files on the SD card.
		if ((ClientManager.getInstance().getRunningMode() == 2 && !PhoneHelper.isSDCardAvailable())
				|| RSSManager.getInstance().getTXTDir() == null) {
			fail(FAILED_SD);
		} else {
			nextFeed();
		}
		return START_NOT_STICKY;
	}

	private void nextFeed() {
		if (booter.isOfflineDownCancle()) {
			cancel();
			return;
		}
		if (rssIndex >= rsses.size()) {
			finishDownload();
			return;
		}
		RSS rss = rsses.get(rssIndex);
		preferences.edit().putString("title", rss.getName()).putInt("current_num", 0)
				.putInt("current_sum", 0).commit();
		showProgress();
		TaskManager.getInstance().addTask(new DownloadingRSSTask(rss.getUrl(), handler));
	}

	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case CityHandler.WHAT_DOWNLOADING_RSS:
			int status = data.getInt("status");
			if (status == 0) {
				ArrayList<RSSItem> list = data.getParcelableArrayList("data");
				saveArticles(rsses.get(rssIndex), list);
			} else if (status == 2) {
				// A feed without articles is passed over.
				rssIndex++;
				nextFeed();
			} else {
				fail(FAILED_NETWORK);
			}
			break;
		case WHAT_PROGRESS:
			showProgress();
			break;
		case WHAT_FEED_SAVED:
			rssIndex++;
			nextFeed();
			break;
		case WHAT_FAILED:
			fail(msg.arg1);
			break;
		}
	}

	/**
	 * Keeps the feed's first articles in the article cache and fetches their pages on a pool
	 * thread; WHAT_FEED_SAVED comes back when the feed is done or cancelled.
	 */
	private void saveArticles(final RSS rss, ArrayList<RSSItem> list) {
		final ArrayList<RSSItem> articles = new ArrayList<RSSItem>();
		for (int i = 0; i < list.size() && i < maxCount; i++) {
			RSSItem item = list.get(i);
			item.setRSSID(rss.getID());
			item.setSource(rss.getName());
			articles.add(item);
		}
		RSSManager.getInstance().addArticleCache(rss.getID(), articles);
		preferences.edit().putInt("current_sum", articles.size()).commit();
		final String txtDir = RSSManager.getInstance().getTXTDir();
		final String imgDir = RSSManager.getInstance().getImageDir();
		ExecuterPool.run(new Runnable() {
			@Override
			public void run() {
				int done = 0;
				for (RSSItem item : articles) {
					if (booter.isOfflineDownCancle()) {
						break;
					}
					int failure = saveArticle(item, txtDir, imgDir);
					if (failure != 0) {
						handler.sendMessage(handler.obtainMessage(WHAT_FAILED, failure, 0));
						return;
					}
					done++;
					totalSum++;
					int percent = (rssIndex * 100 + done * 100 / articles.size()) / rsses.size();
					preferences.edit().putInt("current_num", done).putInt("percent", percent)
							.putInt("total_sum", totalSum).putLong("size", size).commit();
					handler.sendEmptyMessage(WHAT_PROGRESS);
				}
				handler.sendEmptyMessage(WHAT_FEED_SAVED);
			}
		});
	}

	/**
	 * @return 0, or the failure type
	 */
	private int saveArticle(RSSItem item, String txtDir, String imgDir) {
		String title = item.getTitle();
		String path = "/" + title + "/";
		// A title with an empty, "." or ".." part names no file in the text folder and is passed
		// over; a "/" in a title makes a sub-folder, where the readers look too.
		if (title == null || path.contains("//") || path.contains("/./") || path.contains("/../")) {
			return 0;
		}
		int failure = fetch(item.getUrl(), txtDir + "/" + title);
		if (failure == 0 && isPictured && item.getIconUrl() != null) {
			failure = fetch(item.getIconUrl(), imgDir + "/" + StringHelper.toHashCode(item.getIconUrl())
					+ RSSManager.ICON_SUFFIX);
		}
		return failure;
	}

	private int fetch(String url, String path) {
		HttpBox box = new HttpBox(url, NetExecuter.ACTION_GET, null,
				new Header[] { RequestHelper.getAuthorizationHeader() });
		FileOutputStream out = null;
		try {
			if (box.connect() / 100 != 2) {
				return FAILED_NETWORK;
			}
			InputStream in = box.getInputstream();
			out = FileHelper.getFileOutStream(path, false);
			if (out == null) {
				return FAILED_SD;
			}
			byte[] buffer = new byte[4096];
			int len;
			while (in != null && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				size += len;
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILED_NETWORK;
		} finally {
			FileHelper.close(out);
			box.close();
		}
	}

	private void finishDownload() {
		preferences.edit().putInt("total_sum", totalSum).putLong("size", size).putInt("percent", 100).commit();
		booter.setIsOfflineDown(false);
		booter.setIsOfflineDownFinish(true);
		showEnd(R.string.title_noti_offline_finish, getString(R.string.tip_noti_offline_finish, totalSum,
				FileHelper.formatFileSize(size)), R.drawable.notification_offline_icon);
		stopSelf();
	}

	private void cancel() {
		booter.setIsOfflineDown(false);
		notificationManager.cancel(NOTIFICATION_ID);
		stopSelf();
	}

	private void fail(int type) {
		booter.setIsOfflineDown(false);
		Intent intent = new Intent(ACTION_OFFLINE_FAILED);
		intent.setPackage(getPackageName());
		intent.putExtra(KEY_FAILED_TYPE, type);
		sendBroadcast(intent);
		String tip = getString(type == FAILED_SD ? R.string.tip_noti_offline_failed_sd
				: R.string.tip_noti_offline_failed_net, totalSum, FileHelper.formatFileSize(size));
		showEnd(R.string.title_noti_offline_failed, tip, R.drawable.notification_offline_failed_icon);
		stopSelf();
	}

	private void showProgress() {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_offline_downloading);
		int percent = preferences.getInt("percent", 0);
		views.setTextViewText(R.id.noti_title_tip, getString(R.string.title_notification_offline)
				+ preferences.getString("title", ""));
		views.setTextViewText(R.id.noti_num_tip, preferences.getInt("current_num", 0) + "/"
				+ preferences.getInt("current_sum", 0));
		views.setTextViewText(R.id.noti_persent_tip, percent + "%");
		views.setProgressBar(R.id.noti_progress, 100, percent, false);
		notify(views, R.drawable.notification_offline_icon, true);
	}

	private void showEnd(int title, String tip, int icon) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_offline_download_finish);
		views.setImageViewResource(R.id.noti_finish_icon, icon);
		views.setTextViewText(R.id.noti_finish_title_tip, getString(title));
		views.setTextViewText(R.id.noti_finish_tip, tip);
		notify(views, icon, false);
	}

	private void notify(RemoteViews views, int icon, boolean ongoing) {
		Intent intent = new Intent(this, RSSOfflineDownloadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL_ID)
				: new Notification.Builder(this);
		builder.setSmallIcon(icon).setContent(views).setContentIntent(pending).setOngoing(ongoing)
				.setAutoCancel(!ongoing);
		notificationManager.notify(NOTIFICATION_ID, builder.build());
	}

	@Override
	public void onDestroy() {
		handler.close();
		super.onDestroy();
	}
}
