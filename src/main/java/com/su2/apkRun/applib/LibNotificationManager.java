package com.su2.apkRun.applib;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.Icon;

import com.su2.apkRun.lib.ApkRunerConsts;
import com.su2.apkRun.runtime.PluginRuntime;
import com.su2.apkRun.runtime.RuntimeManager;

/**
 * 插件程序的NotificationManager（服务名"lib.notification"）：插件的资源ID在宿主中无效，
 * 通知图标换成宿主的apkrun_notif_icon；发出的通知记在运行时里，插件退出时可一并取消。
 */
public final class LibNotificationManager {

	private NotificationManager manager;

	public LibNotificationManager(NotificationManager manager) {
		this.manager = manager;
	}

	// 无标签的通知以空串为标签，运行时的通知记录按标签比较
	public final void notify(int id, Notification notification) {
		notify("", id, notification);
	}

	public final void notify(String tag, int id, Notification notification) {
		PluginRuntime runtime = RuntimeManager.getRuntime();
		// With no running plugin, the notification is posted unchanged and is not recorded.
		if (runtime != null) {
			int icon = runtime.getAppResourceId(ApkRunerConsts.NOTIFY_ICON, "drawable");
			// Zero means the host lacks the drawable, and the plugin's icon id is kept. Both the
			// legacy field and the small icon are set, so either API sees the host icon.
			if (icon != 0) {
				notification.icon = icon;
				notification.setSmallIcon(Icon.createWithResource(runtime.getContext(), icon));
			}
			// Recorded before posting. cancel removes the record even when nothing was posted.
			runtime.addNotification(tag, id);
		}
		manager.notify(tag, id, notification);
	}

	public final void cancel(int id) {
		cancel("", id);
	}

	public final void cancel(String tag, int id) {
		PluginRuntime runtime = RuntimeManager.getRuntime();
		if (runtime != null) {
			runtime.removeNotification(tag, id);
		}
		manager.cancel(tag, id);
	}
}
