/*
 * Title bar with three modes (RSS favorites, city memory, cloud). Each mode has its own panel,
 * built from views in the titlebar layout. setMode shows one panel and enables the matching
 * indicator. Within a panel, showOKButton swaps the main buttons with an OK button while the host
 * is editing. Clicks either open activities or queue tasks with TaskManager. The
 * recommended-plugin icon is loaded by a task, and the result comes back through CityHandler into
 * process(). A TitlebarListener may claim touches and is told when editing ends.
 */
package com.pelneren.smartcity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.AddingPluginActivity;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.CityTreeActivity;
import com.pelneren.smartcity.activity.PluginLogActivity;
import com.pelneren.smartcity.activity.RssAddActivity;
import com.pelneren.smartcity.activity.RssCollectActivity;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.GettingPluginIconTask;
import com.pelneren.smartcity.task.RunningPluginTask;
import com.pelneren.task.TaskManager;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;

/*
 * titlebar有3种模式:城市记忆(MODE_CITY),智慧云(MODE_CLOUD),系统收藏夹(MODE_RSS)
 * 模式下有不同的按钮(布局文件定义)
 */
public class Titlebar extends RelativeLayout implements View.OnClickListener,
		HomeListener, MessageProcessor {
	private static String TAG = "Titlebar";

	/**
	 * Mode values double as indexes into titles and must stay in MODE_RSS..MODE_MAX-1; setMode
	 * ignores anything outside that range.
	 */
	public static final int MODE_RSS = 0;
	public static final int MODE_CITY = 1;
	public static final int MODE_CLOUD = 2;
	public static final int MODE_MAX = 3;
	// 城市选择按钮
	Button cityButton;
	// 标题
	TextView title;
	// 当前城市
	City city;
	View cityView;
	// 城市模式下的按钮
	View cityMainButtons;
	ImageView cityAddingButton;
	ImageView cityRecentLogButton;
	ImageView pluginButton;
	Plugin plugin;
	Context context;
	// 系统收藏夹模式
	View rssView;
	View rssMainButtons;
	// 系统收藏夹模式下两个按钮
	ImageView rssFavoriteButton;
	ImageView rssAddingButton;
	// 模式指示
	ImageView indicator0;
	ImageView indicator1;
	ImageView indicator2;

	// 云团队模式
	View cloudView;
	// 云团队模式下的主按钮组,编辑时隐藏
	View cloudMainButtons;
	// 云团队模式按钮
	ImageView cloudSharedButton;
	// 编辑模式OK按钮,即结束编辑按钮
	ImageView cloudOKButton;
	ImageView rssOKButton;
	ImageView cityOKButton;
	// 城市选择回调,实现在其他function改变城市
	CityChanger cityChanger;

	ArrayList<Plugin> pluginLogList;
	// 各模式的标题
	String[] titles;
	/**
	 * Current mode; changed only through setMode, and init sets it to MODE_CITY.
	 */
	int mode;
	/**
	 * Created in init and passed to the icon and plugin tasks so their result messages reach
	 * process().
	 */
	CityHandler handler;
	ImageView newShareNotice;

	/**
	 * May be null; every use checks it first.
	 */
	TitlebarListener titlebarListener;

	/**
	 * The layout is inflated into this view before init because every findViewById in init needs
	 * the inflated children.
	 */
	public Titlebar(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.titlebar, this);
		this.context = context;
		init();
	}

	/**
	 * Order matters: title and titles must be loaded, and all three panels and the indicators
	 * found, before the final setMode call, which touches every one of them. cityButton must be
	 * found before setCity sets its text.
	 */
	private void init() {
		handler = new CityHandler(this);
		pluginLogList = new ArrayList<Plugin>();

		title = (TextView) findViewById(R.id.titlebar_title);
		titles = getContext().getResources().getStringArray(R.array.main_title);

		cityButton = (Button) findViewById(R.id.titlebar_city_button);
		cityButton.setOnClickListener(this);
		// This local shadows the field; setCity copies it into the field only when it is non-null.
		City city = ClientManager.getInstance().getCity();

		setCity(city);
		User user = ClientManager.getInstance().getUser();
		 // A user of type 1 gets a disabled city button; with no user the button keeps its layout
		 // default.
		 if (user != null) {
			 cityButton.setEnabled(user.getType() != 1);
		 }
		initRSSMode();
		initCityMode();
		initCloudMode();
		initIndicator();
		setMode(MODE_CITY);
	}

	private void initRSSMode() {
		rssView = findViewById(R.id.titlebar_mode_rss);
		rssMainButtons = findViewById(R.id.titlebar_rss_main_buttons);
		rssFavoriteButton = (ImageView) findViewById(R.id.titlebar_rss_button_favorite);
		rssFavoriteButton.setOnClickListener(this);
		rssAddingButton = (ImageView) findViewById(R.id.titlebar_rss_button_add);
		rssAddingButton.setOnClickListener(this);
		rssOKButton = (ImageView) findViewById(R.id.titlebar_rss_button_confirm);
		rssOKButton.setOnClickListener(this);
	}

	private void initCityMode() {
		cityView = findViewById(R.id.titlebar_mode_city);
		cityMainButtons = findViewById(R.id.titlebar_city_main_buttons);
		cityAddingButton = (ImageView) findViewById(R.id.titlebar_city_button_add);
		cityAddingButton.setOnClickListener(this);
		cityRecentLogButton = (ImageView) findViewById(R.id.titlebar_city_button_recent_log);
		cityRecentLogButton.setOnClickListener(this);
		cityOKButton = (ImageView) findViewById(R.id.titlebar_city_button_confirm);
		cityOKButton.setOnClickListener(this);
		pluginButton = (ImageView) findViewById(R.id.titlebar_recommending_plugin);
		pluginButton.setOnClickListener(this);
	}

	private void initCloudMode() {
		cloudView = findViewById(R.id.titlebar_mode_cloud);
		cloudMainButtons = findViewById(R.id.titlebar_cloud_main_buttons);
		cloudOKButton = (ImageView) findViewById(R.id.titlebar_cloud_button_confirm);
		cloudOKButton.setOnClickListener(this);
		cloudSharedButton = (ImageView) findViewById(R.id.titlebar_cloud_shared_button);
		cloudSharedButton.setOnClickListener(this);
		newShareNotice = (ImageView)findViewById(R.id.titlebar_cloud_shared_notice);
	}

	private void initIndicator() {
		indicator0 = (ImageView) findViewById(R.id.titlebar_indicator0);
		indicator1 = (ImageView) findViewById(R.id.titlebar_indicator1);
		indicator2 = (ImageView) findViewById(R.id.titlebar_indicator2);
	}

	/**
	 * A null city is logged and ignored, so the previous city and button text stay.
	 */
	public void setCity(City city) {
		if (city == null) {
			Log.i("setCity", "The city  is null");
			return;
		}

		this.city = city;
		Log.i("setCity", "The city'name   is :" + this.city.getName());
		this.cityButton.setText(this.city.getName());

	}

	/**
	 * For example, setMode(MODE_CLOUD) shows titles[2], makes only cloudView visible and enables
	 * only indicator2. The other panels become INVISIBLE, so they keep their layout space.
	 * showToast is called with false and 0 on every accepted change.
	 */
	public void setMode(int mode) {
		if (mode < MODE_MAX && mode >= MODE_RSS) {
			this.mode = mode;
			this.title.setText(titles[this.mode]);
			rssView.setVisibility(((this.mode == MODE_RSS) ? (View.VISIBLE)
					: (View.INVISIBLE)));
			cityView.setVisibility(((this.mode == MODE_CITY) ? (View.VISIBLE)
					: (View.INVISIBLE)));
			cloudView.setVisibility(((this.mode == MODE_CLOUD) ? (View.VISIBLE)
					: (View.INVISIBLE)));
			indicator0.setEnabled(this.mode == MODE_RSS);
			indicator1.setEnabled(this.mode == MODE_CITY);
			indicator2.setEnabled(this.mode == MODE_CLOUD);
			CityActivity.showToast(getContext(), false, 0);
		}
	}

	public int getMode() {
		return this.mode;
	}

	/**
	 * The mode argument is independent of the current mode, so this can also change a panel that
	 * is hidden. show=true hides the main buttons and shows the OK button; false does the reverse.
	 * An unknown mode changes nothing.
	 */
	public void showOKButton(int mode, boolean show) {
		switch (mode) {
		case MODE_RSS:
			rssMainButtons.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			rssOKButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			break;

		case MODE_CITY:
			cityMainButtons
					.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			cityOKButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			break;

		case MODE_CLOUD:
			cloudMainButtons
					.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			cloudOKButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		default:
			break;
		}
	}

	/**
	 * 设置推荐插件
	 * */
	public void setRecommendingPlugin(Plugin plugin) {
		// A non-null plugin shows the default list icon at once, then queues a task that fetches
		// the real icon, keyed by the hash of its URL. The queue name depends on whether the icon
		// is already stored locally. The bitmap arrives later in process(). A null plugin hides
		// the button.
		this.plugin = plugin;
		if (this.plugin != null) {
			pluginButton.setVisibility(View.VISIBLE);
			pluginButton.setImageBitmap(ClientManager.getInstance()
					.getDefaultListIcon());
			GettingPluginIconTask task = new GettingPluginIconTask(this.plugin
					.getIconUrl(), StringHelper.toHashCode(this.plugin
					.getIconUrl()), handler);
			// 图标已在本地时按文件任务加载
			boolean hasFile = PluginManager.getInstance().hasPluginIcon(plugin);
			TaskManager.getInstance().addTask(
					hasFile ? "GettingPluginIconTask_FILE"
							: "GettingPluginIconTask", task);
		} else {
			pluginButton.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the touch away from the child buttons, so in the modes where the
		// listener claims it, no button receives the event.
		if(titlebarListener != null && titlebarListener.isTouching(ev, getMode())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {

		Context context = getContext();
		// Views are matched by identity against the fields set in the init methods.
		if (this.rssFavoriteButton == v) {// 收藏夹
			if (context != null)
				context.startActivity(new Intent(context,
						RssCollectActivity.class));
		} else if (this.rssAddingButton == v) {// 添加订阅
			if (context != null)
				context.startActivity(new Intent(context,
						RssAddActivity.class));
		} else if (this.cityAddingButton == v) {// 插件添加
			if (context != null)
				context.startActivity(new Intent(context,
						AddingPluginActivity.class));
		} else if (this.cityRecentLogButton == v) {// 插件最近浏览日志
			// A null or empty log shows a tip instead of opening the log screen.
			ArrayList<Plugin> data = PluginManager.getInstance()
					.getUserPluginLog();
			if (context != null) {
				if (data != null && data.size() != 0) {
					Intent intent = new Intent();
					intent.setClass(context, PluginLogActivity.class);
					intent.putParcelableArrayListExtra("data", data);
					context.startActivity(intent);
					((Activity) context).overridePendingTransition(
							android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					CityActivity.showToast(getContext(), true,
							R.string.tip_plugin_log_no_data);
				}

			}
		} else if (this.rssOKButton == v || this.cityOKButton == v) {
			showOKButton(mode, false);
			if (titlebarListener != null) {
				titlebarListener.editFinished(mode);
			}
		} else if (this.pluginButton == v) {// 推荐插件
			// Runs the plugin set by setRecommendingPlugin through a queued task; nothing happens
			// while no plugin is set.
			if (plugin != null) {
				RunningPluginTask task = new RunningPluginTask(getContext(),
						plugin, handler);
				TaskManager.getInstance().addTask(task);
			}
		} else if (this.cityButton == v) {
			// The current city, which may still be null if none was set, is passed as "data" to
			// the city tree screen.
			Intent intent = new Intent();
			intent.putExtra("data", city);
			intent.setClass(this.context, CityTreeActivity.class);
			this.context.startActivity(intent);

		}else if(this.cloudSharedButton == v){
			CityActivity.showToast(this.context, true, R.string.tip_coming_soon);
		}

	}

	// 云分享按钮的setEnable函数
	public void setCloudSharedEnable(boolean enable) {
		this.cloudSharedButton.setEnabled(enable);
	}

	public void setCityButtonEnable(boolean enable) {
		this.cityButton.setEnabled(enable);
	}

	public void setCityChanger(CityChanger changer) {
		this.cityChanger = changer;
	}

	// 回调设置当前的城市
	@Override
	public void cityChanged(City city) {
		setCity(city);
	}

	public void setTitlebarListener(TitlebarListener l) {
		titlebarListener = l;
	}

	@Override
	public void edit(int mode) {
		// Same toggle the OK buttons reverse, driven here by the host.
		showOKButton(mode, true);
	}

	@Override
	public void editFinished(int mode) {
		showOKButton(mode, false);
	}

	private boolean checkNetwork(boolean showTip) {
		if (context != null && context instanceof CityActivity) {
			return ((CityActivity) context).checkNetwork(showTip, null, null,
					null);
		}
		return false;
	}

	@Override
	public void process(Message msg) {
		if (msg != null) {
			Bundle data = msg.getData();
			// getInt returns 0 when "status" is absent, so a message without a status is treated
			// as success.
			int status = data.getInt("status");
			// 只处理图标加载完成的消息
			if (msg.what == CityHandler.WHAT_GETTING_PLUGIN_ICON && status == 0) {
				Bitmap bmp = (Bitmap) data.getParcelable("data");
				if (bmp != null) {
					pluginButton.setImageBitmap(bmp);
				}
			}
		}
	}

	public void release() {
		destroyDrawingCache();

	}
	
	public void setNewShareNotice(){
		newShareNotice.setVisibility(View.VISIBLE);
	}
	
	public void setNewShareNoticeGone(){
		// GONE removes the notice from layout, unlike the INVISIBLE used for the panels.
		newShareNotice.setVisibility(View.GONE);
	}
}
