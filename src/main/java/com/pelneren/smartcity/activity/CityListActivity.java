/*
 * Shows a flat list of cities to pick from: it first fills the list from the cities ClientManager
 * already holds, then queues a GettingCityListTask whose reply comes back through process() on the
 * shared handler. Each row in data is a map with a "city" key and an "isChosen" key, which
 * CityListAdapter renders, and the row whose code matches curCity is marked chosen. Tapping a row
 * queues a GetSkinTask and then either passes the city on to registration or login, or queues a
 * ChangingCityTask and waits for its WHAT_UPDATING_CITY reply in process(). That reply reads
 * nextCity, so a tap must set it before the change result arrives.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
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
import com.pelneren.smartcity.task.GettingCityListTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.SubTitlebar;
import com.pelneren.smartcity.ui.adapter.CityListAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ErrorTip;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CityListActivity extends CityActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static String TAG = "CityListActivity";

	SubTitlebar title;
	
	ListView list;
	
	CityListAdapter adapter;
	
	ArrayList<Map<String, Object>> data;
	
	ArrayList<City> citiesList;
	
	/**
	 * Read from the "status" extra and false when the extra is absent; when true, a tap on a city
	 * opens LoginActivity instead of changing the city.
	 */
	boolean islogin;
	
	/**
	 * Read from the "source" extra; only the value "auto" makes a tap forward the city to
	 * AutoRegisterAcitivity.
	 */
	String resouce;
	
	User user;
	
	/**
	 * Holds the city from the last tapped row; process() broadcasts its code when a change
	 * succeeds.
	 */
	City nextCity;
	
	//当前登录的城市
	City curCity;
	
	Wheel wheel;
	
	View waitting;
	
	ErrorTip errorTip;
	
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
		}
		
		list = (ListView)findViewById(R.id.city_window_list);
		data = new ArrayList<Map<String, Object>>();
		adapter = new CityListAdapter(this, data);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		
		title = (SubTitlebar)findViewById(R.id.city_window_title);
		title.setTitle(R.string.title_choosing_city);
		title.showExit();
		
		wheel = (Wheel)findViewById(R.id.city_window_wheel);
		waitting = findViewById(R.id.city_list_waiting);
		
		errorTip =(ErrorTip)findViewById(R.id.city_window_error_tip);
		errorTip.setTip(R.string.tip_error_getting_citise);
		errorTip.setRetryOnClickListener(this);
		
		// Hides the waiting overlay at start; the -1 tip id is never applied, because setTip runs
		// only when the overlay is made visible.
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
	}
	
	private void getCityList()
	{
		citiesList = ClientManager.getInstance().getCities();
		// Cached cities are shown at once, and the wheel appears only when there is no cache to
		// show.
		if(citiesList != null && citiesList.size() != 0)
		{
			MyLogger.logI(TAG, "城市列表" + citiesList.size());
			
			// Clears old rows so a retry from the error tip does not duplicate them, since
			// updateCityList appends rows.
			if(data != null && data.size() > 0)
				data.clear();
			
			updateCityList(citiesList);
		}else{
			MyLogger.logI(TAG, "城市列表为空。。。。。");
			showWheel(true, R.string.tip_getting_citise);
		}
		
		// Queued even when the cache was shown, so the server reply can add cities that are
		// missing from the cache.
		GettingCityListTask cityTask = new GettingCityListTask(handler);
		TaskManager.getInstance().addTask(cityTask);
	}
	
	private void updateCityList(ArrayList<City> citise)
	{
		if(citise == null)
			return;
		
		// Rows are still built when not linked; the list view is only hidden.
		if(!ClientManager.getInstance().isLinked())
		{
			list.setVisibility(View.GONE);
		}else{
			list.setVisibility(View.VISIBLE);
		}
		
		for(City city : citise)
		{
			if(city != null)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("city", city);
				MyLogger.logI(TAG, city.getName()+"=====城市===="+city.getCode());
				// The chosen mark is matched by code, not by object identity, because curCity
				// arrives as a separate parcelled copy from the intent.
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
	}
	
	private void setCityChosen(City city)
	{
		if(city == null || data == null)
			return;
		
		// Marks the row whose code matches city and clears any earlier mark, writing false only to
		// rows that are currently true; every row built by updateCityList has the "isChosen" key,
		// so the unboxing cast has a value.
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
		// Returns null for an index outside the rows, including any index when data is empty.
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
		// A message without a bundle counts as a failure for every what and shows the retry tip.
		if(bundle == null)
		{
			showWheel(false, 0);
			errorTip.setVisibility(View.VISIBLE);
			return;
		}
		
		if(msg.what == CityHandler.WHAT_UPDATING_CITY)
		{
			int status = bundle.getInt("status");
			// Status 0 broadcasts the new city code, shows a toast and closes the screen; status 9
			// opens the login reminder dialog; any other status shows a failure toast and keeps
			// the screen.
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
			// The wheel was shown only when the cache was empty, so it is hidden only in that
			// case.
			if(citiesList == null || citiesList.size() == 0)
				showWheel(false, 0);
			int status = bundle.getInt("status");
			if(status == 0)
			{
				ArrayList<City> list = bundle.getParcelableArrayList("data");
				
				// An empty server reply leaves the cached rows as they are.
				if(list == null || list.size() == 0)
					return;
				
				// 只添加缓存中没有的城市
				HashSet<String> set = new HashSet<String>();
				// Only cities whose code is not already cached are appended; for example, with
				// cached codes A and B and a server reply of A and C, only C is added.
				// updateCityList appends without clearing, so a full reply would duplicate rows.
				ArrayList<City> cities = new ArrayList<City>();
				if(citiesList != null)
				{
					for(City city : citiesList)
					{
						set.add(city.getCode());
					}
				}
				
				for(City city : list)
				{
					if(!set.contains(city.getCode()))
						cities.add(city);
				}
				
				updateCityList(cities);
			}else{
				// The retry tip appears even when cached rows are already shown.
				errorTip.setVisibility(View.VISIBLE);
			}
			
		}else if(msg.what == CityHandler.WHAT_LOGINNING)
		{
			showWheel(false, 0);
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
			
			// The skin task is queued for every valid tap before any branch, including a tap on
			// the current city.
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
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
					finish();
				}//切换城市
				else {
					MyLogger.logI(TAG, "The user is not  null");
					// Without the current city there is nothing to compare against, so a plain
					// change of city is dropped.
					if(curCity == null)
					{
						MyLogger.logI(TAG, "The curcity is null");
						return;
					}

					if(!(nextCity.getCode().equals(curCity.getCode())))	//判断登陆的城市和要切换的城市不相等的时候，就切换城市
					{
						ChangingCityTask task = new ChangingCityTask(nextCity, handler);
						TaskManager.getInstance().addTask(task);
		    			// Logs user action 20, which carries the target city code and name and the
		    			// name of the city being left, then shows the wheel with the changing tip
		    			// and the target name until process() receives the result.
		    			new AddingUserActionExecuter(UserAction.getAction(20,
		    					0L, nextCity.getCode(), nextCity.getName(), null, null, null, curCity.getName())).start();
						showWheel(true, getResources().getString(R.string.tip_changing_city) + nextCity.getName());
					}
				}
			}
		}
	}
	
	
}
