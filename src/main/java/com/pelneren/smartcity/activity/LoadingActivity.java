/*
 * Shows a cover image and optional ad pages while, in parallel, deciding whether the user can log
 * in automatically, then leaves for the main, login, register or auto-register page. init builds
 * the pages and starts their auto-scroll, and 3 seconds later runs checkUser, which may ask the
 * server about the SIM's number, register an account or start a login task. Replies arrive in
 * process through the handler. isShowFinish marks the end of the pages, and isGotoLogin,
 * isOffLine, code and isLoginDone hold decisions reached earlier, which showFinishEnd then acts
 * on. isExited blocks further navigation once a page has been chosen.
 */
package com.pelneren.smartcity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.ADPushInfo;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.data.Skin;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PushManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.CheckMobileTask;
import com.pelneren.smartcity.task.LoginningTask;
import com.pelneren.smartcity.task.RegisterringTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.task.executer.CheckingPluginsExecuter;
import com.pelneren.smartcity.ui.AdItem;
import com.pelneren.smartcity.ui.ScrollLayout;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.MoveListener;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * the loading activity.
 * it can show additional loading images,
 * also it plays the role of waiting as the auto login is doing.
 * */
public class LoadingActivity extends CityActivity implements View.OnClickListener {

	private static final String TAG = "LoadingActivity";
	
	
	LayoutInflater mInflater;

	/**
	 * the main content of the loading page,
	 * it is a ScrollLayout that presents the loading pictures.
	 * */
	ScrollLayout scrollLayout;
	

	/**
	 * the waiting view which contains wheel(a animation) and text(the tip).
	 * */
	View waiting;
	
	/**
	 * the wheel which do animation.
	 * */
	Wheel wheel;
	
	/**
	 * a 'marker' of if the login task is done.
	 * */
	volatile boolean isLoginDone = false;
	
	/**
	 * a 'marker' of if the loading images is all presented.
	 * */
	volatile boolean isShowFinish = false;
	
	/**
	 * a 'marker' of if the auto login has been started.
	 * */
	volatile boolean isLoginAuto = false;
	
	
	/**
	 * the code that obtain from server.
	 * */
	int code = -1;
	
	
	/**
	 * if the is off the line.
	 * true:offline false:online
	 * */
	private volatile boolean isOffLine = false;
	
	/**
	 * if the login page should be shown once the loading images are finished.
	 * */
	private volatile boolean isGotoLogin = false;
	
	/**
	 * to mark wich image is showing.
	 * */
	private volatile int adIndex = -1;
	
	
	Bitmap cover ;
	
	boolean isAutoRegister = false;
	
	com.pelneren.smartcity.data.Number number;
	User user;
	
	boolean isAutoplay = true;
	boolean isExited;
	
	ArrayList<ADPushInfo> adPushInfos ;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		mInflater = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		new CheckingPluginsExecuter().start();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		init();
	}
	/**
	 * Returns true unless the current city has a skin whose splash flag is off; with no city or no
	 * skin it also returns true.
	 */
	private boolean isShow(){
		City city = ClientManager.getInstance().getCity();
		if(city!=null){
			Skin skin = SkinManager.getInstance().getCitySkin(city.getCode());
			if(skin!=null)
			return skin.isSplashOn();
		}
		return true;
	}
	/**
	 * init the page.
	 * if exits the loading image,we should make it show.
	 * otherwise,just show the cover page.
	 * */
	private void init() {
		isLoginDone = false;
		isShowFinish = false;

		scrollLayout = (ScrollLayout) findViewById(R.id.loading_background);
		waiting = findViewById(R.id.loading_waiting);
		wheel = (Wheel) findViewById(R.id.loading_wheel);
		wheel.setTip(R.string.tip_loginning);
		
		cover = SkinManager.getInstance().getFirsLoadingImage();
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(cover);
		scrollLayout.addView(imageView);
		// Whenever the ads are skipped, the ad switch is set to true and the pages count as
		// finished, so checkUser's result navigates immediately.
		if(isShow()){
			adPushInfos = SkinManager.getInstance().getLoadingImages();
			if(adPushInfos!=null&&!adPushInfos.isEmpty()&&SkinManager.getInstance().isADSwitch()){
				loadingImage();
			}else{
				SkinManager.getInstance().setADSwitch(true);
				isShowFinish = true;
			}
		}else{
			SkinManager.getInstance().setADSwitch(true);
			isShowFinish = true;
		}
		// checkUser runs 3 seconds later whether or not the ads are showing.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				checkUser();
			}
		}, 3000);
	}

	private View createImageView(ADPushInfo info){

		AdItem item = new AdItem(this);
		item.background.setImageBitmap(info.icon);
		ImageView jumpView = item.ad_jumpView;
		// The jump button appears only for ads with a resource, and the ad itself is stored as the
		// button's tag for onClick to read back.
		if(info.getResource()!=null){
			jumpView.setVisibility(View.VISIBLE);
			jumpView.setOnClickListener(this);
			jumpView.setTag(info);
		}else{
			jumpView.setVisibility(View.GONE);
		}
		return item;
	}
	
	/**
	 * as the loading page is showing,the auto login is running at this time.
	 * */
	private void checkUser(){
		// A stored user found by the SIM's number replaces the current client user.
		User user = ClientManager.getInstance().getUser();
		boolean isNetworkAvaiable = checkNetwork(false,null,null,null);
		if(isNetworkAvaiable){
			String imsi = PhoneHelper.getIMSI(this);
			if(!TextUtils.isEmpty(imsi)){
				System.out.println("imsi = "+imsi);
				String num = ClientManager.getInstance().getNumberByIMSI(imsi);
				if(num!=null){
					System.out.println("num = "+num);
					ClientManager.getInstance().setSjhm(num);
					User newUser = ClientManager.getInstance().getUserByID(num.trim());
					if(newUser!=null){
						user = newUser;
						
					}
				}
			}
			// A missing user or a user of type 1 needs a manual login. With a SIM, the server is
			// asked about its number first (the 53 reply decides). If the splash is still
			// running, the login page is deferred through isGotoLogin.
			if(user==null||(user.getType()==1)){
				if(!TextUtils.isEmpty(imsi)){
					checkMobileTask();
				}else if(isShowFinish){
					gotoLoginPage();
				}else{
					isGotoLogin = true;
				}
				
			}else{
				autoLogin(user);
			}
		}else{
			
			// Offline: without a usable user the login page opens; otherwise the main page opens,
			// deferred through isOffLine while pages are still showing.
			if(user==null||(user.getType()==1)){
				if(isShowFinish){
					gotoLoginPage();
				}else{
					isGotoLogin = true;
				}
			}else{
				if(isShowFinish){
					gotoMainPage();
				}else{
					isOffLine = true;
				}
			}
		}
	}
	
	private void checkMobileTask(){
		new CheckMobileTask(handler, this).execute();
	}
	
	/**
	 * do auto login.
	 * */
	private boolean autoLogin(User user){
		// isLoginAuto makes showFinishEnd wait for the login reply instead of opening the login
		// page; the wheel appears only once the pages are done, so it does not cover them.
		isLoginAuto = true;
		LoginningTask task = new LoginningTask(true,user,null,handler);
		TaskManager.getInstance().addTask(task);
		if(isShowFinish){
			showWheel(true);
		}
		return true;
	}
	
	@Override
	public void process(Message msg) {
		// Replies that arrive after a page was chosen are dropped.
		if(msg==null||isExited){
			return; 
		}
		
		Bundle data = msg.getData();
		int status = data.getInt("status");

		switch(msg.what){
		// mobile number check result
		case CityHandler.WHAT_CHECKING_MOBILE:
			// The server code picks the path: 0 registers automatically, 1 logs in a known user, 2
			// goes to login, and 3 or 4 open register pages. Codes 3 and 4 navigate only if the
			// pages are done; otherwise showFinishEnd reads code later. A null number leaves code
			// at -1, so no branch runs and showFinishEnd falls through to login.
			showWheel(false);
			if(status==0){
					number = (com.pelneren.smartcity.data.Number) data.getParcelable("data");
					if(number!=null){
						code = number.getCode();
						ClientManager.getInstance().setSjhm(number.getNum());
					}
					System.out.println("code = "+code);
					System.out.println("number = "+(number!=null?number.getNum():null));
					if(code==0){
						System.out.println("\u81ea\u52a8\u6ce8\u518c");
						AutoRegister(number);
					}else{
						if(code==4){
							if(isShowFinish){
								goToAutoRegPage();
							}

						}else if(code==1){
							System.out.println("\u6ce8\u518c\u8fc7\u4e86");
							ClientManager.getInstance().insertRegisteredNumber(PhoneHelper.getIMSI(this), number.getNum());
							// Prefers the stored user with this number and falls back to the
							// current client user; a type 1 user still needs a manual login.
							User user = ClientManager.getInstance().getUserByID(number.getNum());
							if(user==null){
								user = ClientManager.getInstance().getUser();
							}
							if(user!=null&&(user.getType()!=1)){
								autoLogin(user);
							}else{
								if(isShowFinish){
									gotoLoginPage();
								}else{
									isGotoLogin = true;
								}
								
							}
						}else if(code==2){
							if(!isExited&&isShowFinish){
								gotoLoginPage();
							}else{
								isGotoLogin = true;
							}
						}else if(code==3){
							if(isShowFinish){
								gotoRegisterPage();
							}

						}
					}
			}else{
				if(isShowFinish){
					gotoLoginPage();
				}else{
					isGotoLogin = true;
				}

			}
			break;

		// register result
		case CityHandler.WHAT_REGISTERRING:
			// On success the generated ID and password are shown in a long toast and used for the
			// auto-login; on failure the login page opens, deferred if pages are still showing.
			isAutoRegister = false;
			if(status==0){
				ClientManager.getInstance().insertRegisteredNumber(PhoneHelper.getIMSI(this), number.getNum());
				String tip_success = getString(R.string.tip_auto_register_success);
				tip_success = tip_success.replace("[id]", user.getID()).replace("[password]", user.getPassword());
				Toast.makeText(this, tip_success,Toast.LENGTH_LONG).show();
				autoLogin(user);	
				MyLogger.logD(TAG, "the register is success,the logining task is begining......."+user);
			}else{
				MyLogger.logD(TAG, "the register is fail.....");
				String info = getString(R.string.tip_auto_register_failed);
				showToast(this, true, info);
				MyLogger.logD(TAG, "register is fail...."+info);
				if(isShowFinish){
					gotoLoginPage();
				}else{
					isGotoLogin = true;
				}

			}
			break;
		// login result
		case CityHandler.WHAT_LOGINNING:
			if(status==0){
				// A login that ends before the pages only sets isLoginDone, and showFinishEnd then
				// opens the main page; if the pages are already done, navigation happens here and
				// both flags reset.
				isLoginDone = true;
				if(isShowFinish){
					gotoMainPage();
					isShowFinish = false;
					isLoginDone = false;
				}
			}else{
				if(isShowFinish){
					showWheel(false);
					showToast(this, true, R.string.tip_login_failed);
					gotoLoginPage();
				}else{
					isGotoLogin = true;
				}

			}
			break;
			
		}
		
	}
	
	/**
	 * Builds an auto-login user whose ID is the number and whose password is six random digits,
	 * kept in the user field so the register reply can show and log in with it.
	 */
	private void AutoRegister(com.pelneren.smartcity.data.Number number) {
		if(number!=null){
			isAutoRegister = true;
			user = new User();
			City city = ClientManager.getInstance().getRegisterCity();
			user.setCity(city);
			String numstr = number.getNum();
			
			user.setID(numstr);
			user.setPassword(createPassword(6));
			user.setEmail(new StringBuilder(numstr).append("@189.cn").toString());
			user.setLoginAuto(true);
			user.setPasswordSavable(true);
			user.setType(0);
			
			RegisterringTask regTask = new RegisterringTask(handler, numstr, user.getPassword(), user.getEmail(),number.getVerify());
			TaskManager.getInstance().addTask(regTask);
		}
	}

	/**
	 * Each character is a decimal digit from SecureRandom, so a length of 6 gives one of 10^6
	 * strings, such as 402917.
	 */
	private static String createPassword(int length) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(length);
		for(int i = 0; i < length; i++){
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	private void goToAutoRegPage() {
		isExited = true;
		Intent register = new Intent();
		register.setClass(this, AutoRegisterAcitivity.class);
		startActivity(register);
		finish();		
	}
	
	/**
	 * @param visible whether to show the waiting view.
	 * */
	private void showWheel(boolean visible){
		waiting.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * when the auto finished  and  waiting,
	 * we would show tip as we go to the main page. 
	 * */
	private void showWheel(boolean visible,String tip){
		if(wheel!=null)
			wheel.setTip(tip);
		waiting.setVisibility(visible?View.VISIBLE:View.GONE);
	}
	
	/**
	 * go to the login page.
	 * first,we have to add fail action into cache,
	 * and add the trace to server from cache.
	 * */
	private void gotoLoginPage(){
		// Setting isExited first makes late replies and timers do nothing after this point.
		isExited = true;
		addAutoLoginFialAction();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("site-code", "icity-client");
		intent.putExtra("key", "<API_KEY>");
		startActivity(intent);
		finish();		
	}
	
	/**
	 * add the action to show that the auto login is fail.
	 * */
	private void addAutoLoginFialAction(){
		// Reports a back/cancel action only while a status-bar push is pending: plugin pushes give
		// action 16, RSS 17, and message pushes 15, with commas in the text replaced by '*'.
		PushData pushData = PushManager.getInstance().getStatusBarPushData();
		if(pushData==null){
			return ;
		}
		int type = pushData.getType();
		UserAction action = null;
		// 4: plugin push, 3: rss push, 0: message push
		if(type==4){
			Plugin plugin = pushData.getPlugin();
			if(plugin==null){
				return ;
			}else{
				action = UserAction.getAction(16,0L,plugin.getID(),plugin.getName(),"BACK","CANCEL",null,null);
			}
		}else if(type==3){
			RSS rss = pushData.getRss();
			if(rss==null){
				return ;
			}else{
				action = UserAction.getAction(17,0L,rss.getID(),rss.getName(),"BACK","CANCEL",null,null);
			}
		}else if(type==0){
			String msg = pushData.getText();
			action = UserAction.getAction(15,0L,pushData.getId(),null,"BACK","CANCEL",msg.replaceAll(",", "*"),null);
		}
		AddingUserActionExecuter executer = new AddingUserActionExecuter(action);
		executer.start();
	}
	
	/**
	 * go to the main page.
	 * */
	private void gotoMainPage(){
		isExited = true;
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		isExited = true;
		super.onBackPressed();
	}

	/**
	 * show the loading images one by one,
	 * and finish the loading once the last one has been shown.
	 * */
	public void loadingImage() {

		// Ad pages are added after the cover, so child 0 is the cover and ad i sits at child i+1.
		if(adPushInfos==null||adPushInfos.size()==0){
			return ;
		}
		int size = adPushInfos.size();
		
		adIndex = 0;
		
		
		for(int i = 0 ;i <size;i++){
			final ADPushInfo info = adPushInfos.get(i);
			if(info!=null){
				View view = createImageView(info);
				scrollLayout.addView(view);
			}
		}
		
	
		// When auto-play reaches the last child, the pages finish 3 seconds later; a manual move
		// past the cover stops auto-play, and a move that ends on the last page with isToRight
		// true finishes at once.
		scrollLayout.setMoveListener(new MoveListener() {
			
			@Override
			public void moveTo(int pre, int cur) {
				if(cur+1==scrollLayout.getChildCount()
						&&scrollLayout.isAutoPlay()){
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							showFinishEnd();
						}
					}, 3000);
				}
			}
			@Override
			public void cancelMove(int index) {
				if(index>0){
					scrollLayout.setAutoPlay(false);
				}
				if(index+1==scrollLayout.getChildCount()&&scrollLayout.isToRight()){
					showFinishEnd();
				}
			}
		});
		
		// Advances one page every 3 seconds while auto-play holds. With 2 ads, adIndex becomes 1
		// and then 2, then 3 > 2 finishes the pages, so the last ad also stays up for 3 seconds.
		// Once auto-play is off, the timer stops rescheduling.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(!isExited){
					adIndex++;
					if(adIndex>adPushInfos.size()){
						showFinishEnd();
					}else if(scrollLayout.isAutoPlay()){
						scrollLayout.snapToScreenFromOut(adIndex);
						handler.postDelayed(this, 3000);
					}
				}
			}
		}, 3000);
	}
	

	
	@Override
	public void onClick(View v) {
		// A tap on a jump button stores the ad resource with the push manager and logs an ad-open
		// action (26 for RSS, otherwise 27) plus an OPEN_AD event; the pages end either way.
		ADPushInfo info = (ADPushInfo)v.getTag();
		if(info!=null){
			final Resource resource = info.getResource();
			if(resource!=null){
				PushManager.getInstance().putADPushData(resource);
				int type = 27;
				String fromStr = "PLUGIN_AD";
				String sourcetype = "PLUGIN";
				if(resource instanceof RSS){
					type = 26;
					fromStr = "RSS_AD";
					sourcetype = "RSS";
				}
				AddingUserActionExecuter executer = new AddingUserActionExecuter(UserAction.getAction(type,0L,resource.getID(),fromStr,info.citycode,info.packageversion,null,null));
				executer.start();
				HashMap<String, String> parms = new HashMap<String, String>();
				parms.put("name", resource.getName());
				parms.put("source_type", sourcetype);
				ClientManager.getInstance().sendUMengLog(this, "OPEN_AD", parms);
			}
		}
		showFinishEnd();
	}
	
	public void doClick(View v){
		showFinishEnd();
	}

	private void gotoRegisterPage(){
		isExited = true;
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);
		finish();		
	}

	@Override
	protected void onDestroy() {
		// Marks the activity exited so that any handler timers still pending do nothing.
		isExited = true;
		showWheel(false);
		super.onDestroy();
		release();
		
	}
	
	/**
	 * Drops the cover and the skin manager's loading images, then requests a garbage collection.
	 */
	private void release(){
		cover = null;
		
		SkinManager.getInstance().releaseLoadingImages();
		System.gc();
		
	}
	
	/**
	 * the loading finished.
	 * */
	private void showFinishEnd(){
		// May be reached from the timer, the scroll listener or a click; isShowFinish is set
		// before the exit check, and isExited makes every call after navigation a no-op.
		isShowFinish = true;
		if(isExited){
			return;
		}
		User user = ClientManager.getInstance().getUser();
		boolean isNetworkAvaiable = checkNetwork(false,null,null,null);
		// Offline skips the deferred decisions: the user's type alone picks login or main.
		if(!isNetworkAvaiable){
			if(user==null||(user.getType()==1)){
				gotoLoginPage();
			}else{
				gotoMainPage();
			}
		}else{
			// Online, deferred decisions apply in order: the offline flag, code 4, code 3,
			// isGotoLogin, then a pending auto-login, which opens main if done or shows the wheel
			// until its reply arrives; with none of these the login page opens.
			if(!isExited&&isShowFinish){
				if(isOffLine){
					gotoMainPage();
				}else if(code==4){
					goToAutoRegPage();
				}else if(code==3){
					gotoRegisterPage();
				}else if(isGotoLogin){
					isGotoLogin = false;
					gotoLoginPage();
				}else{
					if(isLoginAuto){
						if(isLoginDone){
							gotoMainPage();
						}else{
							showWheel(true);
						}
					}else{
						gotoLoginPage();
					}
				}
			}
		}
	}


}
