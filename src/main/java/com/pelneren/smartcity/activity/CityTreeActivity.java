/*
 * Offers the same city choice over a tree: a City with child cities (getCityCount, getList) opens
 * its children when tapped instead of being selected. Navigation uses two parallel stacks:
 * tmpCityLists holds each list shown before a descent, and tmpCities holds each parent that was
 * tapped. curList, the title and the back icon follow the tops of these stacks. The title back
 * view and the hardware back key both pop one level. The tree is loaded from ClientManager's cache
 * and refreshed by GettingCityTreeTask, whose reply replaces the root level. isChangingCity blocks
 * the back key while a ChangingCityTask is pending.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.ChangingCityTask;
import com.pelneren.smartcity.task.GetSkinTask;
import com.pelneren.smartcity.task.GettingCityTreeTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.SubTitlebar;
import com.pelneren.smartcity.ui.adapter.CityListAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ErrorTip;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityTreeActivity extends CityActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static String TAG = "CityTreeActivity";

	SubTitlebar title;
	
	ListView list;
	
	CityListAdapter adapter;
	
	ArrayList<Map<String, Object>> data;
	
	//原始的城市层级
	ArrayList<City> citiesList;
	
	//临时的城市层级
	ArrayList<ArrayList<City>> tmpCityLists;
	/**
	 * Holds the parents tapped so far, one per level, kept at the same depth as tmpCityLists; the
	 * top entry gives the title.
	 */
	ArrayList<City> tmpCities;
	
	
	boolean islogin;
	
	String resouce;
	
	User user;
	
	City nextCity;
	
	//当前登录的城市
	City curCity;
	
	//当前显示的列表
	ArrayList<City> curList;
	
	Wheel wheel;
	
	View waitting;
	
	ErrorTip errorTip;
	
	/**
	 * Read from the "ID_SOURCE" extra and passed on unchanged to LoginActivity under the same key.
	 */
	String accountPlatform;//第三方账号获取来源
	
	/**
	 * True from the moment a ChangingCityTask is queued until its WHAT_UPDATING_CITY reply
	 * arrives; while true, onKeyDown swallows the back key.
	 */
	boolean isChangingCity = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_window);
		init();
	}

	private void init()
	{
		Intent intent = getIntent();
		if(intent != null)
		{
			islogin = intent.getBooleanExtra("status", false);
			resouce = intent.getStringExtra("source");
			curCity = (City)intent.getParcelableExtra("data");
			accountPlatform = intent.getStringExtra("ID_SOURCE");
		}
		
		list = (ListView)findViewById(R.id.city_window_list);
		data = new ArrayList<Map<String, Object>>();
		adapter = new CityListAdapter(this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		title = (SubTitlebar)findViewById(R.id.city_window_title);
		title.setTitle(R.string.title_choosing_city);
		title.showExit();
		title.setBackOnClickListener(this);
		
		wheel = (Wheel)findViewById(R.id.city_window_wheel);
		waitting = findViewById(R.id.city_list_waiting);
		
		errorTip =(ErrorTip)findViewById(R.id.city_window_error_tip);
		errorTip.setTip(R.string.tip_error_getting_citise);
		errorTip.setRetryOnClickListener(this);
		
		// Both stacks start empty, which stands for the root level.
		tmpCityLists = new ArrayList<ArrayList<City>>();
		tmpCities = new ArrayList<City>();
		
		showWheel(false, -1);
		
		getCityList();
	}

	@Override
	public void onClick(View paramView) {
		if(paramView == errorTip.getRetry())
		{
			errorTip.setVisibility(View.INVISIBLE);
			getCityList();
		}
		
		// Goes up one level. For example, at root, tapping a parent P gives tmpCityLists=[root]
		// and tmpCities=[P]; pressing back empties tmpCities, shows root with the default title,
		// then empties tmpCityLists.
		if(paramView == title.getBackView())
		{
			// tmpCities is popped before updateCityList runs, so the title logic there sees the
			// parent of the level being restored, not of the level being left.
			if(tmpCities.size() != 0)
				tmpCities.remove(tmpCities.size() - 1);
			
			if(tmpCityLists == null || tmpCityLists.size() == 0)
			{
				return;
			}
			
			updateCityList(tmpCityLists.get(tmpCityLists.size() - 1));
			tmpCityLists.remove(tmpCityLists.size() - 1);
		}
	}
	
	private void getCityList()
	{
		// When not linked, no task is queued; the retry tip calls this method again and repeats
		// the check.
		if(!ClientManager.getInstance().isLinked())
		{
			list.setVisibility(View.GONE);
			errorTip.setVisibility(View.VISIBLE);
		}else{
			list.setVisibility(View.VISIBLE);
			citiesList = ClientManager.getInstance().getCityTree();
			if(citiesList != null && citiesList.size() != 0)
			{
				MyLogger.logI(TAG, "城市列表" + citiesList.size());
				
				if(data != null && data.size() > 0)
					data.clear();
				
				updateCityList(citiesList);
			}else{
				MyLogger.logI(TAG, "城市列表为空。。。。。");
				// An empty list replaces null so that process() sees size zero; the wheel stays up
				// until the tree task answers.
				citiesList = new ArrayList<City>();
				showWheel(true, R.string.tip_getting_citise);
			}
			
			GettingCityTreeTask cityTask = new GettingCityTreeTask(handler);
			TaskManager.getInstance().addTask(cityTask);
		}
	}
	
	private void updateCityList(ArrayList<City> citise)
	{
		if(citise == null)
			return;
		
		// Records the level now displayed so that a descent in onItemClick can push it onto
		// tmpCityLists.
		curList = citise;
		// Each call replaces the whole level, so the old rows are always cleared, unlike the
		// append-only flat list.
		if(data != null && data.size() > 0)
			data.clear();
		
		for(City city : citise)
		{
			if(city != null)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("city", city);
				MyLogger.logI(TAG, city.getName()+"=====城市===="+city.getCode());
				if(curCity != null && curCity.getCode().equals(city.getCode()))
				{
					map.put("isChosen", true);
				}else{
					map.put("isChosen", false);
				}
				data.add(map);
			}
		}
		  
		adapter.notifyDataSetChanged();
		
		//标题显示为上一级
		if(curList != null && curList.size() != 0 && tmpCities.size() != 0)
		{
			title.setTitle(tmpCities.get(tmpCities.size() -1).getName());
			title.showBackIcon(true);
		}else{
			title.showBackIcon(false);
			title.setTitle(R.string.title_choosing_city);
		}
	}
	
	private void setCityChosen(City city)
	{
		if(city == null || data == null)
			return;
		
		// Moves the chosen mark to the row whose code matches, clearing only rows currently
		// marked; it works on the displayed level only.
		int size = data.size();
		for(int i = 0; i < size; i++)
		{
			HashMap<String, Object> map = (HashMap<String, Object>)data.get(i);
			City tmp = (City)map.get("city");
			boolean isChosen = (Boolean)map.get("isChosen");
			if(tmp != null)
			{
				if(tmp.getCode().equals(city.getCode()))
				{
					map.put("isChosen", true);
				}else{
					if(isChosen)
						map.put("isChosen", false);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	private City getCity(int index)
	{
		City city = null;
		// Indexes into the rows of the displayed level, so a position refers to curList, not to
		// the root tree; out-of-range gives null.
		if(data != null && index >= 0 && index < data.size())
		{
			HashMap<String, Object> map = (HashMap<String, Object>)data.get(index);
			if(map != null)
			{
				city = (City)map.get("city");
			}
		}
		return city;
	}
	
	private void showWheel(boolean isVisible, int tipResid)
	{
		waitting.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
		if(isVisible)
			wheel.setTip(tipResid);
	}
	
	private void showWheel(boolean isVisible, String tip)
	{
		waitting.setVisibility(isVisible?View.VISIBLE:View.INVISIBLE);
		if(isVisible)
			wheel.setTip(tip);
	}
	
	@Override
	public void process(Message msg)
	{
		if(msg == null)
		{
			showWheel(false, 0);
			return;
		}
		
		Bundle bundle = msg.getData();
		
		if(msg.what == CityHandler.WHAT_UPDATING_CITY)
		{
			// Cleared before the bundle check, so the back key works again even when the reply is
			// malformed.
			isChangingCity = false;
			if(bundle == null)
			{
				showWheel(false, 0);
				showToast(this, true, R.string.tip_change_city_failed);
				return;
			}
			int status = bundle.getInt("status");
			if(status == 0)
			{
				Broadcaster.sendCityChanged(nextCity.getCode());
				showToast(this, true, R.string.tip_city_changed);
				finish();
			}else if(status == 9)
			{
				if(this instanceof CityActivity)
					showRemindingLginDialog();
			}else{
				showToast(this, true, R.string.tip_change_city_failed);
			}
			
			showWheel(false, 0);
		}else if(msg.what == CityHandler.WHAT_GETTING_CITIES)
		{
			// The wheel was visible only when no cached tree existed, so only then is it hidden
			// and a missing bundle reported.
			if(citiesList == null || citiesList.size() == 0)
			{
				showWheel(false, 0);
				if(bundle == null)
				{
					errorTip.setVisibility(View.VISIBLE);
					return;
				}
			}
			
			if(bundle == null)
				return;
			
			int status = bundle.getInt("status");
			if(status == 0)
			{
				ArrayList<City> list = bundle.getParcelableArrayList("data");
				if(list == null || list.size() == 0)
					return;
				
				// A fresh tree becomes the root. When the user is below root, it replaces
				// tmpCityLists[0], which is the root list saved at the first descent, so going
				// back to root shows the new tree while the level on screen stays unchanged.
				citiesList = list;
				if(tmpCityLists.size() != 0)
					tmpCityLists.set(0, list);
				else
					updateCityList(list);
			}else{
				// A failed refresh shows the retry tip only if there is no cached tree to fall
				// back on.
				if(citiesList == null || citiesList.size() == 0)
				{
					showWheel(false, 0);
					errorTip.setVisibility(View.VISIBLE);
				}
			}
			
		}else if(msg.what == CityHandler.WHAT_LOGINNING)
		{
			showWheel(false, 0);
			// A missing bundle counts as a failed login.
			if(bundle == null)
			{
				showToast(this, true, R.string.tip_login_failed);
				return;
			}
			
			int status = bundle.getInt("status");
			if(status == 0)
			{
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();
			}else{
				showToast(this, true, R.string.tip_login_failed);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position,
			long id) {
		if(list == this.list)
		{
			nextCity = getCity(position);
			if(nextCity == null)
			{
				MyLogger.logI(TAG, "The nextcity  is null");
				return;
			}
			
			//如果包含下一级的区域，先显示
			if(nextCity.getCityCount() != 0)
			{
				tmpCityLists.add(curList);
				tmpCities.add(nextCity);
				updateCityList(nextCity.getList());
			}
			//选择区域
			else
			{
				// A leaf city is a real choice and follows the same selection paths as the flat
				// list.
				TaskManager.getInstance().addTask(new GetSkinTask(nextCity.getCode(), handler));
				// 是否来自注册页面
				if("auto".equals(resouce))
				{
					Intent intent = new Intent();
					intent.putExtra("data", nextCity);
					intent.setClass(this, AutoRegisterAcitivity.class);
					startActivity(intent);
					finish();
				}else{
					if (islogin 
							) 
					{
						// 跳转到登陆界面
						Intent intent = new Intent();
						intent.putExtra("data", nextCity);
						intent.putExtra("site-code", "icity-client");
						intent.putExtra("key","120518");
						// Unlike the flat list, this also forwards accountPlatform to the login
						// screen.
						intent.putExtra("ID_SOURCE", accountPlatform);
						intent.setClass(this, LoginActivity.class);
						startActivity(intent);
						finish();
					}//切换城市
					else {
						MyLogger.logI(TAG, "The user is not  null");
						if(curCity == null)
						{
							MyLogger.logI(TAG, "The curcity is null");
							return;
						}

						if(!(nextCity.getCode().equals(curCity.getCode())))	//判断登陆的城市和要切换的城市不相等的时候，就切换城市
						{
							ChangingCityTask task = new ChangingCityTask(nextCity, handler);
							TaskManager.getInstance().addTask(task);
			    			new AddingUserActionExecuter(UserAction.getAction(20,
			    					0L, nextCity.getCode(), nextCity.getName(), null, null, null, curCity.getName())).start();
			    			// Set after the task is queued; onKeyDown then ignores the back key
			    			// until process() clears the flag.
			    			isChangingCity = true;
							showWheel(true, getResources().getString(R.string.tip_changing_city) + nextCity.getName());
						}
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//如果按了返回键回到上一级
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed without action while a change is pending, so the screen cannot
			// close before the result arrives.
			if(isChangingCity)
				return true;
			
			if(tmpCities.size() != 0)
				tmpCities.remove(tmpCities.size() - 1);
			
			// At root both stacks are empty, so the key falls through to super.onKeyDown.
			if(tmpCityLists != null && tmpCityLists.size() != 0)
			{
				updateCityList(tmpCityLists.get(tmpCityLists.size() - 1));
				tmpCityLists.remove(tmpCityLists.size() - 1);
				return true;
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	
}
