/*
 * Renders one desktop tile for a single plugin and turns taps into plugin actions. init maps the
 * plugin's raw download status onto the base STATUS_* constants, and setStatus shows the matching
 * overlay: pause or wait icon, round progress and status text. A tap then acts on the current
 * status: a normal tile launches the plugin, a downloading or waiting one pauses, and a paused one
 * resumes. The delete and share buttons remove or share the plugin. All work is queued on
 * TaskManager, and the CityHandler given to the constructor is passed to the run and delete tasks.
 * The HomeFolderListener must be set before taps that notify it.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.MainActivity;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.DownloadingPluginTask;
import com.pelneren.smartcity.task.PausingDownloadingPluginTask;
import com.pelneren.smartcity.task.RunningPluginTask;
import com.pelneren.smartcity.task.UpdatingUserPluginConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.WaitingController;
import com.pelneren.util.MyLogger;

public class CityDeskPluginView extends CityItemView implements View.OnClickListener {

    Plugin plugin;
    /**
     * A fixed plugin cannot be deleted (grey delete icon, toast instead of removal) and downloads
     * at priority 1 rather than 0.
     */
    boolean isFixed;
    Context mContext;
    CityHandler handler;
    HomeFolderListener listener;
    View downLoadBackGround;
    ImageView downLoadStatusIcon;
    RoundProgressBar progressView;
    int progress;
    TextView statusText;
    public CityDeskPluginView(Context context, CityHandler handler, Plugin plugin) {
        super(context);
        this.plugin = plugin;
        mContext = context;
        this.handler = handler;
        init();
    }

    private void init() {
        downLoadBackGround = findViewById(R.id.my_city_item_status_bg);
        progressView = (RoundProgressBar) findViewById(R.id.my_city_item_download_progress);
        downLoadStatusIcon = (ImageView) findViewById(R.id.my_city_item_pause_or_wait_view);
        statusText = (TextView) findViewById(R.id.my_city_item_status_text);
        isFixed = PluginManager.getInstance().isFixPlugin(plugin.getID());

        setIcon(PluginManager.getInstance().getDefaultPluginIcon());
        setBackgroundDrawable(getResources().getDrawable(R.drawable.my_city_plugin_view_selector));

        if (PluginManager.getInstance().isHighLight(plugin)) {
            setHighLight();
        }

        if (isFixed) {
            delButton.setBackgroundResource(R.drawable.cell_delete_gray_icon);
        }

        if (plugin != null) {
            setTextName(plugin.getName());
        }

        if (PluginManager.getInstance().isUpdated(plugin)) {
            showUpdatedView();
        }

        delButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setOnClickListener(this);

        // map the plugin's download state to the view's status
        if (plugin.getType() != 1) {
            // Any raw status not listed below keeps the default STATUS_NORMAL field value, and the
            // overlay is left as the layout defines it.
            if (plugin.getStatus() == 8) {
                setStatus(STATUS_NORMAL);
            } else if (plugin.getStatus() == 3
                    || plugin.getStatus() == 12
                    || plugin.getStatus() == 13) {
                setStatus(STATUS_PAUSE);
            } else if (plugin.getStatus() == 0) {
                setStatus(STATUS_WAIT);
            } else if (plugin.getStatus() == 1) {
                setStatus(STATUS_DOWNLOADING);
                // The current download share goes through setProgress, so the ring never passes
                // 99.
                setProgress(PluginManager.getInstance().getProgressDownloaded(plugin));
            } else if (plugin.getStatus() == 6) {
                setStatus(STATUS_DOWNLOADED);
                // A finished but not yet installed download shows the downloading layout, held at
                // 99.
                setProgress(99);
            }
        }
    }

    @Override
    public void onClick(View v) {
        MyLogger.logI("CityView", "onclick  status " + status + "  " + plugin.getStatus() + " id " + plugin.getID() + " name " + plugin.getName());
        // The delete tap returns at once, so it never reaches the status switch. A non-fixed
        // plugin is removed only for user type 1 or when checkNetwork passes, and checkNetwork is
        // false outside MainActivity.
        if (v == delButton) {
            if (isFixed) {
                CityActivity.showToast(mContext, true, R.string.tip_my_city_not_del_plugin);
            } else if (ClientManager.getInstance().getUser().getType() == 1 || checkNetWork()) {
                showWait(R.string.tip_plugin_sync_wait);
                removePlugin();
            }
            return;
        }
        if (v == shareButton) {
            // Plugins of type 0 ignore the share button.
            if (plugin.getType() != 0)
                share();
            return;
        }
        // Only taps on the tile itself get here. STATUS_DOWNLOADED has no case, so taps are
        // ignored while a tile is in that state.
        switch (status) {
        case STATUS_NORMAL:
            // Launching also clears the highlight (the listener gets code 0 through hideHighLight)
            // and the updated mark (the listener gets code 2), so both badges drop after the first
            // open.
            if (!shareButton.isShown() && !delButton.isShown()) {
                sendStartPluginTask();
                if (PluginManager.getInstance().isHighLight(plugin)) {
                    hideHighLight();
                }
                if (PluginManager.getInstance().isUpdated(plugin)) {
                    PluginManager.getInstance().deletePluginUpdated(plugin);
                    listener.setPlugin(plugin, 2);
                    hideUpdatedView();
                }

            }
            break;
        case STATUS_DOWNLOADING:
            if (!shareButton.isShown() && !delButton.isShown() && v == this) {
                pauseDownLoadPlugin();
            }
            break;
        case STATUS_PAUSE:
            if (!shareButton.isShown() && !delButton.isShown() && v == this) {
                // The raw status 0 and STATUS_WAIT are set locally before the download is queued,
                // so the tile shows waiting at once.
                plugin.setStatus(0);
                setStatus(STATUS_WAIT);
                listener.setPlugin(plugin, 1);
                startDownLoadPlugin();
            }
            break;
        case STATUS_WAIT:
            if (!shareButton.isShown() && !delButton.isShown() && v == this) {
                // A waiting download is paused the same way as a running one.
                pauseDownLoadPlugin();
            }
            break;
        }

    }

    public void setDownLoadBackGround(boolean isDownload) {
        downLoadBackGround.setVisibility(isDownload ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatus(int status) {
        // Each branch sets only the overlay parts it uses. STATUS_NORMAL hides the text and the
        // background but leaves the progress ring and the icon as they were.
        super.setStatus(status);
        System.out.println("cityDeskPlugin  status " + this.status);
        if (this.status == STATUS_NORMAL) {
            statusText.setVisibility(View.GONE);
            setDownLoadBackGround(false);
        } else if (this.status == STATUS_PAUSE) {
            progressView.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            setDownLoadBackGround(true);
            statusText.setText(R.string.tip_pausing);
            downLoadStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.city_item_pause));
            downLoadStatusIcon.setVisibility(View.VISIBLE);
        } else if (this.status == STATUS_WAIT) {
            statusText.setText(R.string.tip_waiting);
            statusText.setVisibility(View.VISIBLE);
            setDownLoadBackGround(true);
            progressView.setVisibility(View.GONE);
            downLoadStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.city_item_waiting));
            downLoadStatusIcon.setVisibility(View.VISIBLE);
        } else if (this.status == STATUS_DOWNLOADING || this.status == STATUS_DOWNLOADED) {
            statusText.setText(R.string.tip_downloading);
            statusText.setVisibility(View.VISIBLE);
            setDownLoadBackGround(true);
            downLoadStatusIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    public void setDownLoadStatusIcon() {

    }

    public boolean isFixed() {
        return isFixed;
    }

    public void setProgress(int progress) {
        int i = 0;
        // Values are capped at 99 but not floored: 150 becomes 99, while negative values pass
        // through unchanged.
        if (progress > 99)
            i = 99;
        else
            i = progress;
        progressView.setProgress(i);
    }

    public Plugin getPlugin() {
        return plugin;
    }

    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    public void startPlugin(Plugin plugin) {

    }

    private boolean checkNetWork() {

        // Only a MainActivity host can check the network; it receives the delete-failure title,
        // the message and the button text to use.
        if (mContext instanceof MainActivity) {
            MainActivity activity = (MainActivity) mContext;
            return activity.checkNetwork(true, getResources().getString(R.string.delete_failed), getResources().getString(R.string.tip_delete_plu_failed),
                    getResources().getString(R.string.tip_know));
        }
        return false;
    }

    private void showWait(int titleId) {
        // If the host does not implement WaitingController, no waiting indicator is shown, but the
        // removal still proceeds.
        if (mContext instanceof WaitingController) {
            WaitingController waiting = (WaitingController) mContext;
            waiting.showWaiting(titleId);
        }
    }

    private void removePlugin() {
        // The DEL config task is queued, and a separate executer starts recording user action 11
        // for this plugin.
        UpdatingUserPluginConfigTask task = new UpdatingUserPluginConfigTask(handler, plugin, "DEL");
        AddingUserActionExecuter exe = new AddingUserActionExecuter(UserAction.getAction(11, 0L, plugin.getID(), plugin.getName(), null, null, null, null));
        exe.start();
        TaskManager.getInstance().addTask(task);
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.share));
        // The name and the URL are joined with no separator; String.valueOf turns a null name into
        // the text "null".
        intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder(String.valueOf(plugin.getName())).append(plugin.getUrl()).toString());
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.share)));
    }

    private void sendStartPluginTask() {
        RunningPluginTask task = new RunningPluginTask(mContext, plugin, handler);
        TaskManager.getInstance().addTask(task);
    }

    private void pauseDownLoadPlugin() {
        PausingDownloadingPluginTask pausingDownloadPlugin = new PausingDownloadingPluginTask(plugin);
        // The pause task is queued under a fixed string key, and the download task under its
        // class's simple name.
        TaskManager.getInstance().addTask("PausingDownloadingPluginTask", pausingDownloadPlugin);
    }

    private void startDownLoadPlugin() {
        int priority = 0;
        if (isFixed)
            priority = 1;
        else
            priority = 0;
        DownloadingPluginTask task = new DownloadingPluginTask(priority, plugin);
        TaskManager.getInstance().addTask(DownloadingPluginTask.class.getSimpleName(), task);
    }

    @Override
    public void hideHighLight() {
        // Besides hiding the badge, the highlight record is removed from PluginManager and the
        // listener gets code 0, so the listener must already be set.
        super.hideHighLight();
        delHighLight();
        listener.setPlugin(plugin, 0);
    }

    public void delHighLight() {
        PluginManager.getInstance().deleteHighLightPlugin(plugin);
    }

    public HomeFolderListener getFolderListener() {
        return listener;
    }

    public void setFolderListener(HomeFolderListener folderListener) {
        this.listener = folderListener;
    }

}
