/*
 * Shows a first-run guide of swipeable images while choosing the app's running mode and, on first
 * use, requesting the device location. onCreate queues the default city pack unpack, then init
 * re-evaluates the running mode when it is 0. If the client is already marked used and the mode
 * read was nonzero, init jumps straight to the loading page. Otherwise the slider reports page
 * changes to moveTo, which decodes each guide bitmap only when its page is reached and leaves
 * after the fourth image. onDestroy recycles whichever bitmaps exist, and the location reply
 * reaches process and updates the client's city.
 */
package com.pelneren.smartcity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.City;
import com.pelneren.smartcity.data.Gps;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.GetLocationTask;
import com.pelneren.smartcity.task.UnpackDefaultCityPackTask;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.MoveListener;
import com.pelneren.ui.ScrollLayout;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

public class GuiderActivity extends CityActivity implements MoveListener{
	ImageView guider1;
	ImageView guider2;
	ImageView guider3;
	ImageView guider4;
	
	
	Bitmap guiderImg1;
	Bitmap guiderImg2;
	Bitmap guiderImg3;
	Bitmap guiderImg4;
	
	Wheel wheel;
	View waiting;

	ScrollLayout slider;
	City mCity;
	Context mcontext;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The unpack task is queued before init runs, so it is queued even when init finishes this
		// activity at once.
		UnpackDefaultCityPackTask task = UnpackDefaultCityPackTask.getInstance();
		TaskManager.getInstance().addTask(task);
		setContentView(R.layout.user_guider);
		mcontext = this;
		init();
		boolean isDialogShow = ClientManager.getInstance().isShowRunningTip();
		if(isDialogShow){
			CityActivity.showToast(this, true, R.string.tip_mem_size);
		}
	}
	private void init() {
		// Only mode 0 is re-evaluated: an SD card gives 2, no SD card but enough memory gives 1,
		// and neither keeps 0 and shows the exit dialog.
		mode = ClientManager.getInstance().getRunningMode();
		if(mode==0){
			boolean isHasSD = PhoneHelper.isSDCardAvailable();
			if(!isHasSD){
				boolean hasAvaiableMem = ClientManager.getInstance().isHasAvaiableMemory();
				if(hasAvaiableMem){
					ClientManager.getInstance().setRunningMode(1);
				}else{
					showMemoryInavaiable();
					ClientManager.getInstance().setRunningMode(0);
				}
			}else{
				ClientManager.getInstance().setRunningMode(2);
			}
		}
		// First use: mark the client used and request the location, whose reply comes back through
		// process.
		if(!ClientManager.getInstance().isUsed()){
			MyLogger.logD("release time", "start = "+System.currentTimeMillis());
			ClientManager.getInstance().setUsed(true);
			TaskManager.getInstance().addTask(new GetLocationTask(handler,this));
		}else{
			// mode still holds the value read before any setRunningMode call above.
			if(mode!=0){
				gotoLoadingPage();
				// Returning skips building the slider because the activity is already finishing.
				return ;
			}
		}


		waiting = findViewById(R.id.main_waiting);
		wheel = (Wheel) findViewById(R.id.main_wheel);
		

		// Only the first guide bitmap is decoded here; pages 2 to 4 are decoded in moveTo when
		// reached.
		slider = (ScrollLayout) findViewById(R.id.guider_slider);
		slider.setMoveListener(this);
		guider1 = (ImageView)findViewById(R.id.guider_1);
		guiderImg1=ImageHelper.createBitmap(R.drawable.user_guide1,this);
		guider1.setImageBitmap(guiderImg1);
	}

	int mode;
	/**
	 * Builds a dialog whose only way out is exit, through either its button or the Back key.
	 */
	protected void showMemoryInavaiable() {
		sdInvalidDialog = new AlertDialog.Builder(this).create();
		sdInvalidDialog.setCanceledOnTouchOutside(false);
		sdInvalidDialog.setTitle(R.string.title_tip);
		sdInvalidDialog.setMessage(getText(R.string.tip_mem_invalid));
        sdInvalidDialog.setButton(getText(R.string.button_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
				sdInvalidDialog.dismiss();
			}
        });
        sdInvalidDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean dealed = false;
				// Only the Back key-up is handled, so the down event does not call exit a second
				// time.
				if((event.getKeyCode()==KeyEvent.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_UP)){
					if(sdInvalidDialog.isShowing()){
						dealed = true;
						exit();
						sdInvalidDialog.dismiss();
					}
				}
				return dealed;
			}
        });
        
        // Any exception from show is swallowed, which leaves the dialog unshown.
        try{
        	sdInvalidDialog.show();
        }catch(Exception e){
        }
	}
	
	private void showWheel(boolean visible,int id){
		waiting.setVisibility(visible?View.VISIBLE:View.GONE);
		if(visible){
			wheel.setTip(id);
		}

	}
	
	
	@Override
	public void cancelMove(int index) {
	}
	@Override
	public void moveTo(int pre, int cur) {
		// cur is the page just reached: pages 1 to 3 decode guide images 2 to 4, and index 4
		// leaves for the loading page.
		if(cur==1){
			guider2 = (ImageView)findViewById(R.id.guider_2);
			guiderImg2=ImageHelper.createBitmap(R.drawable.user_guide2,this);
			guider2.setImageBitmap(guiderImg2);
		}else if(cur==2){
			guider3 = (ImageView)findViewById(R.id.guider_3);
			guiderImg3=ImageHelper.createBitmap(R.drawable.user_guide3,this);
			guider3.setImageBitmap(guiderImg3);
		}else if(cur==3){
			
			guider4 = (ImageView)findViewById(R.id.guider_4);
			guiderImg4=ImageHelper.createBitmap(R.drawable.user_guide4,this);
			guider4.setImageBitmap(guiderImg4);
		}else if(cur==4){
			gotoLoadingPage();
		}
	}
	
	
	private void gotoLoadingPage() {
		// With a client mode of 0 the activity only finishes, without opening the loading page.
		if(ClientManager.getInstance().getMode()!=0){

			Intent intent = new Intent(this,LoadingActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled only if init or moveTo created it, and nulling it prevents a
		// second recycle.
		if(guiderImg1!=null){
			guiderImg1.recycle();
			guiderImg1 = null;
		}
		if(guiderImg2!=null){
			guiderImg2.recycle();
			guiderImg2= null;
		}
		if(guiderImg3!=null){
			guiderImg3.recycle();
			guiderImg3 = null;
		}
		if(guiderImg4!=null){
			guiderImg4.recycle();
			guiderImg4 = null;
		}


	}
	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
		int status = data.getInt("status");
		// Only the location reply is handled; status 0 with a non-null Gps updates the client's
		// city, and any other outcome is ignored.
		switch(msg.what){
		// location result
		case CityHandler.WHAT_GETTING_LOCATION_CITY:
			if(status==0){
				Gps gps = (Gps) data.getParcelable("data");
				if(gps!=null){
					City city = gps.getCity();
					ClientManager.getInstance().updateCity(city);
				}
				
			}
			break;
		}
		
	
	}
}
