/*
 * Shows one RSS item in an embedded WebView. It loads a bundled day or night HTML page, and that
 * page pulls the item's title, source, time and body back through a JavaScript bridge registered
 * as "news". Callers set the feed and item with setRSS and setRSSItem before the page loads,
 * because the bridge methods read those fields whenever the page asks. Once page progress passes
 * 10, the font size from the RSS options is applied and the loading bar is hidden; when the page
 * finishes, the network image block is lifted. A theme change reloads the page only while the view
 * is shown and the shared seeAll flag is false, and release() tears the WebView down and drops the
 * item and feed.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.RssImageGetActivity;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.ui.TouchEventListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.util.HtmlParser;
import com.pelneren.util.MyLogger;
import com.pelneren.util.ThemeSettingHelper;

/**
 * RSS详细内容WebView
 */
public class RSSWebView extends LinearLayout implements ThemeSettingHelper.ThemeCallback,ViewNotifier{
	private static final String SCRIPTINTERFACE_NAME = "news"; //JS
	/**
	 * Font size codes, as returned by the RSS options' getFontSize; setTextSize maps each code to
	 * one of the JavaScript calls below.
	 */
	private static final int SHOW_SUPERBIG_SIZE = 0;
	private static final int SHOW_BIG_SIZE = 1;
	private static final int SHOW_MID_SIZE = 2;
	private static final int SHOW_SMALL_SIZE = 3;
	private static final String URL_PREFIX = "file://";
	private static final String SHOW_SUPERBIG_URL = "javascript:showSuperBigSize()";
	private static final String SHOW_BIG_URL = "javascript:showBigSize()";
	private static final String SHOW_MID_URL = "javascript:showMidSize()";
	private static final String SHOW_SMALL_URL = "javascript:showSmallSize()";
	private static final String NIGHT_NEWS_URL = "file:///android_asset/night_shownews.html";
	private static final String NEWS_URL = "file:///android_asset/shownews.html";
	/**
	 * Static, so it is shared by every instance; while it is true, applyTheme does not reload the
	 * news page.
	 */
	public static boolean seeAll = false;
	Context mContext;
	WebView mWebView;
	View mLoadingBar;
	ImageView waitingView;
	RSS mRSS;
	RSSItem mItem;
	ThemeSettingHelper mThemeSettingHelper;
	/**
	 * Touch position at the last move event, used to compare horizontal travel against vertical
	 * travel between moves.
	 */
	int lastMoveX;
	int lastMoveY;
	/**
	 * Visibility flag flipped by showNotify and hideNotify; the constructor sets it false, so a
	 * theme change reloads nothing until showNotify has run.
	 */
	public boolean vsb = true;
	
	Drawable drawable;
	
	boolean haveLoaded;
	
	TouchEventListener touchEventListener;
	
	public RSSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.rss_browser_layout, this);		
		
		mContext = context;
		
		mWebView = (WebView)findViewById(R.id.webview);
		mLoadingBar = findViewById(R.id.web_loading);
		waitingView = (ImageView)findViewById(R.id.rss_waiting_icon);
		this.setDataWaittingImage();
		mThemeSettingHelper = ThemeSettingHelper.getThemeSettingHelper(context);
		mThemeSettingHelper.registerThemeCallback(this);
		setWebView(mWebView);
		lastMoveX = 0;
		lastMoveY = 0;
		vsb = false;
		mThemeSettingHelper.setViewBackgroundColor(mContext, mLoadingBar, R.color.white_ffffff);
	}
	
	/**
	 * Shows the loading bar; the chrome client hides it again once progress passes 10.
	 */
	public void loadUrl(String url){
		mLoadingBar.setVisibility(View.VISIBLE);
		mWebView.loadUrl(url);
	}
	
	/**
	 * Picks the page by theme: the default theme gets the day page and any other theme gets the
	 * night page. Unlike loadUrl(String), this does not show the loading bar.
	 */
	public void loadUrl(){
		if(mThemeSettingHelper.isDefaultTheme()){
			mWebView.loadUrl(NEWS_URL);
		}else{
			mWebView.loadUrl(NIGHT_NEWS_URL);
		}
	}
	
	public void setRSSItem(RSSItem item){
		this.mItem = item;
	}
	
	public void setRSS(RSS rss){
		this.mRSS = rss;
	}
	
	/**
	 * Watches touches without consuming them, and leaves the intercept decision to the superclass.
	 * Requires a listener set through setTouchEventListener, since both branches call it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float touchX = ev.getX(); 
		float touchY = ev.getY(); 
		if(ev.getAction() == MotionEvent.ACTION_UP){
			touchEventListener.moveEventReleased();
		}
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			// Travel since the previous move; lastMoveX and lastMoveY start at 0, so the first
			// move after construction is measured from the origin. For example, dx 3 and dy 12 is
			// a mostly vertical move and calls moveEventOccupied.
			int x = (int) (lastMoveX-touchX);
	    	int y = (int) (lastMoveY-touchY);
	    	if(Math.abs(x)<Math.abs(y)){
	    		touchEventListener.moveEventOccupied();
	    	}
			lastMoveX = (int) touchX;
			lastMoveY = (int) touchY;
		}
		
		
		return super.onInterceptTouchEvent(ev);
	}

	public TouchEventListener getTouchEventListener() {
		return touchEventListener;
	}

	public void setTouchEventListener(TouchEventListener touchEventListener) {
		this.touchEventListener = touchEventListener;
	}

	private void setWebView(WebView webView){
		//设置WebViewClient 子类
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);//设置内置的缩放控件
		// Network images stay blocked until onPageFinished lifts the block, so the page text is
		// not held up by image fetches.
		webView.getSettings().setBlockNetworkImage(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new MyWebViewClient()); 
		// Page scripts reach the JavaScriptInterface methods under this name.
		webView.addJavascriptInterface(new JavaScriptInterface(), SCRIPTINTERFACE_NAME);
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	/**
	 * 设置WebView文字显示大小
	 * @param webView
	 * @param size
	 */
	private void setTextSize(WebView webView, int size){
		// Any size outside 0 to 3 falls to default and leaves the page's current size unchanged.
		switch (size) {
		case SHOW_SMALL_SIZE:
			webView.loadUrl(SHOW_SMALL_URL);
			break;
		case SHOW_MID_SIZE:
			webView.loadUrl(SHOW_MID_URL);
			break;
		case SHOW_BIG_SIZE:
			webView.loadUrl(SHOW_BIG_URL);
			break;
		case SHOW_SUPERBIG_SIZE:
			webView.loadUrl(SHOW_SUPERBIG_URL);
			break;
		default:
			break;
		}
	}
	
	private String replaceTag(String src){
		// For example, "<h1>Title</h1>" becomes "<p>Title</p>". The match is case-sensitive, so
		// "<H1>" is kept.
		return src.replace("<h1>", "<p>").replace("</h1>", "</p>");
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the host has handled the URL, so links clicked
			// inside the page do not navigate.
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(view != null){
				// Lifts the image block set in setWebView now that the page has loaded.
				view.getSettings().setBlockNetworkImage(false);
			}
		}
		
	}
	
	class MyWebChromeClient extends WebChromeClient {
		//进度变化
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			MyLogger.logI("RSSWebView", "onProgressChanged newProgress = " + newProgress);
			// Runs on every progress update above 10, so the font-size script and the hiding of
			// the loading bar can repeat several times in one load.
			if (newProgress > 10) {
				RSSOptions rssOptions = RSSManager.getInstance().getRSSWebOptions();
				int size = rssOptions.getFontSize();
				setTextSize(view, size);
				mLoadingBar.setVisibility(View.GONE);
			}
		}
		
		
		
	}
	
	@Override
	public void applyTheme() {
		
		// Reloads only while visible and not in seeAll mode, so a theme switch swaps between the
		// day and night page.
		if(vsb){
			if(!seeAll)
			loadUrl();
		}
		
		mThemeSettingHelper.setViewBackgroundColor(mContext, mLoadingBar, R.color.white_ffffff);
	}
	
	/**
	 * These methods run when page scripts call them and read mItem and mRSS, so both must be set
	 * before the page loads.
	 */
	class JavaScriptInterface {
		
		/**
		 * 页眉中间标题
		 * @return
		 */
		@JavascriptInterface
		public String getTitle(){
			return mItem.getTitle();
		}
		
		/**
		 * 页眉左上标题
		 * @return
		 */
		@JavascriptInterface
		public String getRt(){
			String rt = mRSS.getName();
			rt = rt.trim();
			// Names longer than five characters after trimming are cut and marked: "City Daily
			// News" becomes "City " plus "...", giving "City ...".
			if (rt.length() > 5) {
				rt = rt.substring(0, 5) + "...";
			}
			return rt;
		}
		
		/**
		 * 标题下方列表
		 * @return
		 */
		@JavascriptInterface
		public String getSource(){
			String source = mItem.getSource();
			// A null source becomes an empty string so the page always receives text.
			if(source == null){
				source = "";
			}
			return source;
		}
		
		/**
		 * 标题下方列表
		 * @return
		 */
		@JavascriptInterface
		public String getTime(){
			String time = mItem.getReleasingDate();
			if(time == null){
				time = "";
			}
			return time;
		}
		
		/**
		 * 正文内容
		 * @return
		 */
		@JavascriptInterface
		public String getBody(){
			
			String text = null;
			String body = mItem.getDescription();
			if(body == null){
				text = "";
			}else{
				body = replaceTag(body);
				// Every img tag, in lower or upper case, gets an onclick that calls showBigPic in
				// the page; the upper-case tag is also rewritten to lower case.
				body = body.replace("<img", "<img onclick='showBigPic(this)'");
				body = body.replace("<IMG", "<img onclick='showBigPic(this)'");
				// HtmlParser strips the markup to plain text. The marked-up body is used instead
				// when pictures are enabled in the options or when stripping returns null.
				text = HtmlParser.getText(body);
				
				RSSOptions rssOptions = RSSManager.getInstance().getRSSWebOptions();
				if(rssOptions.isPictured() || text == null){
					text = body;
				}
				if(text == null){
					text = "";
				}
			}
			
			return text;
		}
		
		@JavascriptInterface
		public String getMoreBody(){
			
			
			return "more";
		}
		
		@JavascriptInterface
		public int hasNext(){
			// Feed type 0 gives 0 (no next control); any other type gives 1.
			return mRSS.getType() ==  0 ? 0 : 1;
		}
		
		/**
		 * 全文显示接口
		 */
		@JavascriptInterface
		public void getMore(){
			new Thread(){
				public void run() {
					String txtDir = RSSManager.getInstance().getTXTDir();
					String url = txtDir + "/" + mItem.getTitle();
					if(FileHelper.isExists(url)){
						url = URL_PREFIX + url;
					}else{
						url = mItem.getUrl();
					}
					// A WebView takes calls on the UI thread only.
					final String page = url;
					mWebView.post(new Runnable() {
						public void run() {
							mWebView.loadUrl(page);
						}
					});
				}
			}.start();
			
		}
		
		@JavascriptInterface
		public void triggerFullScreen(){
			
		}
		
		/**显示图片*/
		@JavascriptInterface
		public void showBigPic(String url) {
			// The picture address travels to RssImageGetActivity in the "url" extra, and the
			// activity is started from this view's context.
			Intent intent = new Intent();
			intent.putExtra("url", url);
			intent.setClass(mContext, RssImageGetActivity.class);
			mContext.startActivity(intent);
		}
		
	}

	@Override
	public void showNotify() {
		// Marks the view visible so later theme changes reload the page.
		vsb = true;
		
	}
	
	@Override
	public void hideNotify() {
		vsb = false;
		// Detaches the drawable's callback so it no longer points at this view.
		if(drawable != null){
			drawable.setCallback(null);
			drawable = null;
		}
	}

	@Override
	public void reset(){}

	/**
	 * 释放资源，销毁
	 */
	public void release() {
		// Stops loading, clears the WebView's caches and view state, then destroys it. Afterwards
		// mWebView, mItem and mRSS are null, so this view must not load pages again.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.destroyDrawingCache();
			mWebView.clearFormData();
			mWebView.clearSslPreferences();
			mWebView.clearView();
			mWebView.clearCache(true);
			mWebView.setVisibility(View.GONE);
			mWebView.freeMemory();
			mWebView.destroy();
		}
		mWebView = null;
		mItem = null;
		mRSS = null;
		this.destroyDrawingCache();
	}
	
	public void setDataWaittingImage(){
		// Takes the waiting image from the current skin; the constructor calls this once.
		waitingView.setImageBitmap(SkinManager.getInstance().getDataWaittingImage());
	}
 	
}
