/*
 * Opens a plugin's web page in a WebView and passes some page links on to other apps. onResume
 * takes the Plugin from the "data" extra, rewrites its URL with reformUrl, loads it, records a
 * user action, marks the plugin as the current resource in ClientManager and clears the intent.
 * reformUrl replaces placeholder query parameters with city, account, number, ticket, resource and
 * location values taken from ClientManager and the plugin. MyWebViewClient sends tel, rtsp and sms
 * links to other apps. PluginWebClient and the page callbacks drive the waiting view and progress
 * bar, and onDestroy frees the WebView and records a second user action.
 */
package com.pelneren.smartcity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.MyLocation;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.SubTitlebar;
import com.pelneren.ui.ErrorTip;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;
import com.pelneren.util.SystemHelper;

import java.lang.reflect.Method;
import java.net.URLDecoder;

public class PluginWebActivty extends CityActivity implements
		View.OnClickListener, DownloadListener {

	private static String TAG = "PluginWebActivty";
	SubTitlebar title;
	Plugin plugin;
	WebView content;
	ProgressBar wheel;
	View waiting;
	ErrorTip errorTip;
	Context mContext;
	/**
	 * Time the page was opened; it is sent with both the action recorded in onResume and the one
	 * recorded in onDestroy.
	 */
	long timestamp;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_web_view);
		init();
		mContext = this;
	}

	private void init() {
		title = (SubTitlebar) findViewById(R.id.plugin_web_view_title);
		// The share button's clicks are handled in onClick.
		title.showShare();
		title.showExit();
		title.setShareOnClickListener(this);
		content = (WebView) findViewById(R.id.plugin_web_view_content);

		WebSettings webSettings = content.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setPluginsEnabled(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		content.requestFocus();
		content.setWebChromeClient(new PluginWebClient());
		// Links followed inside the page pass through MyWebViewClient, and downloads go to
		// onDownloadStart.
		content.setWebViewClient(new MyWebViewClient());
		content.setDownloadListener(this);

		waiting = findViewById(R.id.plugin_web_view_waiting);
		wheel = (ProgressBar) findViewById(R.id.plugin_web_view_wheel);
		errorTip = (ErrorTip) findViewById(R.id.plugin_web_view_error_tip);
		errorTip.setRetryOnClickListener(this);
	}

	@Override
	protected void onPause() {
		// WebView.onPause is called through reflection
		try {
			Method m = content.getClass().getMethod("onPause");
			m.invoke(content, null);
		} catch (Exception e) {
			// A failure to find or call the method is only printed, so the activity still pauses.
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		if (intent != null) {
			// The plugin field is set here, not in onCreate; reformUrl, onClick and onDestroy all
			// read it.
			plugin = intent.getParcelableExtra("data");
			if (plugin != null) {
				title.setTitle(plugin.getName());
				MyLogger.logD(TAG, "orignal url = " + plugin.getUrl());
				url = reformUrl(plugin.getUrl());
				MyLogger.logD(TAG, "new url = " + url);
				content.loadUrl(url);
				waiting.setVisibility(View.VISIBLE);
				timestamp = System.currentTimeMillis();
				new AddingUserActionExecuter(UserAction.getAction(
						6, timestamp,
						plugin.getID(), plugin.getName(), null, null, null,
						null)).start();
				ClientManager.getInstance().setCurUsedResource(plugin);
				// With the intent cleared, later onResume calls, such as after returning from the
				// dialer, skip this block and keep the current page instead of reloading it and
				// recording another open.
				setIntent(null);
				
			}
		}
		// The WebView is resumed on every onResume, whether or not a new plugin was loaded.
		try {
			Method m = content.getClass().getMethod("onResume");
			m.invoke(content, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Replaces the "x" placeholder values in the query string with client data
	private String reformUrl(String url) {
		if (url == null) {
			return null;
		}
		String tmp = new String(url);
		int index = tmp.indexOf("?");
		// An index of 0 means the URL starts with "?", so there is no base to rebuild on and the
		// URL is returned unchanged.
		if (index <= 0) {
			return tmp;
		}
		String paramsStr = tmp.substring(index + 1);
		String[] params = paramsStr.split("&");
		if (params == null || params.length == 0) {
			return tmp;
		}
		// Each client value stays null when its source is missing, and a null value leaves the
		// matching placeholder in the URL unchanged.
		City city = ClientManager.getInstance().getCity();
		String cityName = null;
		if (city != null) {
			cityName = city.getName();
		}
		String cityCode = null;
		if (city != null) {
			cityCode = city.getCode();
		}
		User user = ClientManager.getInstance().getUser();
		String account = null;
		if (user != null) {
			account = user.getID();
		}
		com.pelneren.smartcity.data.Number number = ClientManager.getInstance().getNumber();
		String mobileNumber = null;
		if (number != null) {
			mobileNumber = number.getNum();
		}
		// A placeholder must equal the whole parameter, for example "sc_account=x"; a parameter
		// such as "sc_account=123" is kept as written.
		final String sc_city_name = "sc_city_name=" + "x";
		final String sc_city_code = "sc_city_code=" + "x";
		final String sc_account = "sc_account=" + "x";
		final String sc_number = "sc_number=" + "x";
		final String sc_ct = "sc_ct=" + "x";
		final String sc_mobile = "mobile=" + "x";
		final String sc_params = "from=";
		final String sc_res_id = "sc_resource_id=" + "x";
		final String sc_res_name = "sc_resource_name=" + "x";
		final String sc_longitude = "sc_longitude=" + "x";
		final String sc_latitude = "sc_latitude=" + "x";
		boolean hasParams = false;
		String defaultParams = null;
		MyLocation loc = ClientManager.getInstance().getLatestLocation();
		String ct = null;
		// The ticket is fetched only for users whose type is not 1, so for other users the sc_ct
		// placeholder stays in place.
		if (user != null && user.getType() != 1) {
			ct = ClientManager.getInstance().getSSOCT();
		}
		MyLogger.logD("ticket", "runPlugin " + (ct != null));
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				MyLogger.logD(TAG,i + " param "+params[i]);
				// The from parameter is matched with contains, not equals; its text after the
				// first '=' becomes the key used for mobile, and the parameter itself stays in the
				// URL.
				if (params[i].contains(sc_params)) {
					hasParams = true;
					defaultParams = params[i].substring(params[i].indexOf('=') + 1);
				} else if (cityName != null && sc_city_name.equals(params[i])) {
					String encode = Uri.encode(cityName);
					params[i] = "sc_city_name=" + encode;
				} else if (cityCode != null && sc_city_code.equals(params[i])) {
					params[i] = "sc_city_code=" + cityCode;
				} else if (account != null && sc_account.equals(params[i])) {
					params[i] = "sc_account=" + account;
				} else if (mobileNumber != null && sc_number.equals(params[i])) {
					params[i] = "sc_number=" + mobileNumber;
				} else if (ct != null && sc_ct.equals(params[i])) {
					params[i] = "sc_ct=" + ct;
				} else if (sc_res_id.equals(params[i])) {
					// plugin is set in onResume before reformUrl runs, so the resource ID and name
					// belong to the plugin being opened.
					params[i] = "sc_resource_id=" + plugin.getID();
				} else if (sc_res_name.equals(params[i])) {
					String rName = Uri.encode(plugin.getName());
					params[i] = "sc_resource_name=" + rName;
				} else if (sc_mobile.equals(params[i])) {
					// the "from" value is the key for encoding the number
					if (!hasParams) {
						// A from parameter placed after mobile has not been reached yet, so the
						// rest of the array is searched; in a=1&mobile=x&from=k the key k is found
						// at index 2.
						for (int j = i + 1; j < params.length; j++) {
							if (params[j] != null && params[j].contains(sc_params)) {
								hasParams = true;
								defaultParams = params[j].substring(params[j].indexOf('=') + 1);
								break;
							}
						}
					}
					// An empty from value is passed as a null key.
					if (TextUtils.isEmpty(defaultParams)) {
						defaultParams = null;
					}
					String encode = null;
					try {
						encode = StringHelper.desedeEncoder(mobileNumber,
								defaultParams);
					} catch (Exception e) {

					}
					if (encode != null) {
						params[i] = "mobile=" + encode;
					} else {
						// If encoding throws or returns null, the mobile parameter becomes null
						// and is left out of the rebuilt URL.
						params[i] = null;
					}
				} else if (sc_longitude.equals(params[i])) {
					// Without a location, the longitude and latitude placeholders stay as they
					// are.
					if (loc != null) {
						params[i] = "sc_longitude=" + loc.getLongitude();
					}
				} else if (sc_latitude.equals(params[i])) {
					if (loc != null) {
						params[i] = "sc_latitude=" + loc.getLatitude();
					}
				}
			}
		}
		// The URL is rebuilt from the part before the first '?', skipping null entries; the first
		// parameter kept gets '?' and the rest get '&', so base p with [null, b=2, c=3] gives
		// p?b=2&c=3.
		tmp = tmp.substring(0, index);
		for (int i = 0; i < params.length; i++) {
			if (params[i] != null) {
				tmp += (tmp.indexOf('?') < 0 ? "?" : "&") + params[i];
			}
		}
		return tmp;
	}

	@Override
	public void onClick(View v) {
		if (v == errorTip.getRetry()) {
			// The waiting view shows again until loading reports completion.
			content.reload();
			waiting.setVisibility(View.VISIBLE);
		} else if (v == title.getShare()) {
			// The shared text holds the plugin's original URL, not the rewritten one that carries
			// client values.
			SystemHelper.share(this, "text/plain", getString(R.string.share),
					plugin.getUrl(), plugin.getName());
		} 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first, and only with no earlier page does the key
		// go to the default handling.
		if (content.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			content.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void process(Message msg) {

	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// Downloads are not handled in the WebView; the URL goes to any app that can view it.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (content != null) {
			content.destroy();
		}
		// The current resource is cleared only when ClientManager's mode is 1; otherwise it keeps
		// pointing to this plugin.
		if (ClientManager.getInstance().getMode() == 1) {
			ClientManager.getInstance().setCurUsedResource(null);
		}
		// The closing action carries the same timestamp as the open action recorded in onResume.
		if (plugin != null) {
			new AddingUserActionExecuter(UserAction.getAction(
					7, timestamp,
					plugin.getID(), plugin.getName(), null, null, null, null))
					.start();
		}
	}

	class PluginWebClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			wheel.setProgress(newProgress);
			// The waiting view is hidden at 100 percent; onPageFinished hides it as well.
			if (newProgress == 100) {
				waiting.setVisibility(View.INVISIBLE);
			}
		}

	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load the URL itself; returning true means the link
			// was handled here.
			if (view == null || url == null || url.length() == 0) {
				return false;
			}
			MyLogger.logI(TAG, "MyWebViewClient url===="+url);
			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("rtsp://")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} else if (url.startsWith("sms:")) {
				// An sms link without ?body= is left to the WebView. For sms:123?body=hi the index
				// is 7, the number is the text between "sms:" and it, "123", and the body starts 6
				// characters later, "hi".
				int index = url.indexOf("?body=");
				if (index == -1) {
					return false;
				}
				String oldStr = null;
				try {
					oldStr = URLDecoder.decode(url, "utf-8");
					String number = oldStr.substring(oldStr.indexOf("sms:") + 4,
							index);
					String body = oldStr.substring(index + 6);
					Uri uri = Uri.parse("smsto:" + number);
					Intent sms = new Intent(Intent.ACTION_SENDTO, uri);
					sms.putExtra("sms_body", body);
					startActivity(sms);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
			} else if(url.contains("s.click.taobao.com")){
				// URLs containing this host are loaded by the WebView itself rather than through
				// view.loadUrl.
				return false;
			}
			else {
				// Other links load in the same WebView with the waiting view shown.
				view.loadUrl(url);
				waiting.setVisibility(View.VISIBLE);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			waiting.setVisibility(View.VISIBLE);
			MyLogger.logI(TAG,"onPageStarted===="+url);
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			MyLogger.logI(TAG,"onLoadResource===="+url);
			super.onLoadResource(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			MyLogger.logI(TAG,"onPageFinished===="+url);
			// Hides the waiting view shown by onPageStarted, shouldOverrideUrlLoading or a retry.
			waiting.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}
	}

}
