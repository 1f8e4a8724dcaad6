/*
 * Shows the background push window: a close button, an optional message text and up to five item
 * slots filled from the BgPushData that ClientManager holds. init reads that data on the UI
 * thread, hides every slot and separator, then shows only as many as the data fills, tagging each
 * with a PushData. Tapping the text or a slot either closes the window, when ClientManager's mode
 * is 1, or opens FlowTipActivity with the tapped PushData. While resumed, the activity is
 * reachable through ClientManager.bgNoticeActivity.
 */
package com.pelneren.smartcity.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.BgPushData;
import com.pelneren.smartcity.data.PushData;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.ui.BgItem;
import com.pelneren.smartcity.ui.BitmapCache;

import java.util.HashMap;

public class BgNoticeActivity extends Activity implements View.OnClickListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_notice_window);
		
		View iv = findViewById(R.id.notice_button_quit);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// init runs after setContentView because it looks up the slot views; null push data closes
		// the window.
		init(ClientManager.getInstance().getBgPushData());
		HashMap<String, String> parms = new HashMap<String, String>();
		ClientManager.getInstance().sendUMengLog(this, "SHOW_BACKGROUND_PUSH", parms);
	}
	
	public void init( BgPushData bgPushData){
		// runOnUiThread runs the body at once when already on the UI thread, as from onCreate, and
		// posts it when init is called from another thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(bgPushData != null){
					String content = bgPushData.getMessage();
					boolean hasText = false;
					int noticeCount = 5;
					TextView textview = (TextView) findViewById(R.id.message);
					if(!TextUtils.isEmpty(content)){
						System.out.println(content);
						textview.setOnClickListener(BgNoticeActivity.this);
						textview.setText(content);
						textview.setVisibility(View.VISIBLE);
						// The message takes room, so three slots are offered with text and five
						// without.
						noticeCount = 3;
						hasText = true;
					}else{
						textview.setVisibility(View.GONE);
					}
					System.out.println(noticeCount);
					// Capped by the item count: with text, 2 RSS items and 4 plugins give min(3,
					// 6) = 3 slots; the cap never exceeds the five entries of notices.
					noticeCount = Math.min(noticeCount, bgPushData.getPlugins().size()
							+ bgPushData.getRsses().size());
					System.out.println(bgPushData.getPlugins().size()
							+ bgPushData.getRsses().size() + "----------------------------------");
					int[] notices = new int[] { R.id.notice0, R.id.notice1,
							R.id.notice2, R.id.notice3, R.id.notice4 };
					int[] lines = new int[] { R.id.line0, R.id.line1,
							R.id.line2, R.id.line3, R.id.line4 };
					// Every slot and line starts hidden, so slots past noticeCount stay hidden.
					for (int i = notices.length; --i >= 0;) {
						findViewById(notices[i]).setVisibility(View.GONE);
						findViewById(lines[i]).setVisibility(View.GONE);
					}
					System.out.println(bgPushData.getPlugins());
					System.out.println(bgPushData.getRsses());
					try{
						for(int i=0;i<noticeCount;i++){
							PushData pushData = new PushData();
							Resource res;
							// RSS items fill the first slots and plugins follow: with 2 RSS items,
							// slot 2 takes plugin 0. setContent gets type 3 for RSS and 4 for
							// plugins.
							if(i < bgPushData.getRsses().size()){
								pushData.setContent(3, bgPushData.getRsses().get(i));
								res = bgPushData.getRsses().get(i);
							} else {
								pushData.setContent(4, bgPushData.getPlugins().get(i - bgPushData.getRsses().size()));
								res = bgPushData.getPlugins().get(i - bgPushData.getRsses().size());
							}
							final BgItem bgItem = (BgItem) findViewById(notices[i]);
							findViewById(lines[i]).setVisibility(View.VISIBLE);
							bgItem.setVisibility(View.VISIBLE);
							// The tag carries the PushData that onClick forwards to
							// FlowTipActivity.
							bgItem.setTag(pushData);
							bgItem.setOnClickListener(BgNoticeActivity.this);
							final String url = res.getIconUrl();
							final Bitmap bitmap = BitmapCache.getBitmap(url);
							final ImageView imageView = bgItem.imageView;
							bgItem.textView.setText(res.getName());
							// A cached icon is set now; otherwise loadUrl gets a runnable that
							// sets the cached bitmap for the same url on this slot's image view.
							if(bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								BitmapCache.loadUrl(url,new Runnable() {
									
									@Override
									public void run() {
										imageView.setImageBitmap(BitmapCache.getBitmap(url));
									}
								});
							}
						}
						// Without a message text the first separator line is not needed
						if(!hasText){
							findViewById(R.id.line0).setVisibility(View.GONE);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					finish();
				}
			}
		});
	}
	
	private void gotoClient(Intent intent) {
		this.startActivity(intent);
	}
	
	/**
	 * Serves the message text and every slot. In mode 1, which CityActivity.onStart sets, the
	 * window just closes; otherwise FlowTipActivity opens, carrying the PushData only when the
	 * view has a tag, which the message text is not given here. The open event is logged in both
	 * branches.
	 */
	@Override
	public void onClick(View v) {
		System.out.println(ClientManager.getInstance().getMode());
		if(ClientManager.getInstance().getMode() == 1){
			finish();
		} else {
			Intent intent = new Intent(this, FlowTipActivity.class);
			Object tag = v.getTag();
			if(tag != null) {
				System.out.println("");
				intent.putExtra("notification", "background_push");
				intent.putExtra("data", (PushData)tag);
			}
			gotoClient(intent);
		}
		HashMap<String, String> parms = new HashMap<String, String>();
		ClientManager.getInstance().sendUMengLog(this, "OPEN_BACKGROUND_PUSH", parms);
	}
	
	@Override
	protected void onResume() {
		// ClientManager sees this window only between onResume and onPause.
		ClientManager.getInstance().bgNoticeActivity = this;
		System.out.println("onResume");
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		ClientManager.getInstance().bgNoticeActivity = null;
		System.out.println("onPause");
		super.onPause();
		
	}

}
