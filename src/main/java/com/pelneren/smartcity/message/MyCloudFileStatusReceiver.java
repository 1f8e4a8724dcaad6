/*
 * Turns upload and download progress broadcasts into calls on the processor given at construction.
 * Each intent is matched on its exact action string, and its extras are read under fixed keys.
 * Intents with no processor, no action or any other action are dropped.
 */
package com.pelneren.smartcity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyCloudFileStatusReceiver extends BroadcastReceiver {
	MyCloudFileStatusProcessor processor;
	public MyCloudFileStatusReceiver(MyCloudFileStatusProcessor processor)
	{
		this.processor =processor;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent ==null || processor==null)
		{
			return;
		}
		String action =intent.getAction();
		if (action ==null)
		{
			return;
		}
		if (action.equals("su_my_cloud_file_upload_action")) {
			String filePath= intent.getStringExtra("ID");
			String userId =intent.getStringExtra("source");
			// A missing progress extra becomes 0. Missing ID or source extras arrive as null and
			// are passed on as the file path and user id unchanged.
			int process = intent.getIntExtra("progress", 0);
			if (processor!=null)
				processor.uploadProgressUpdate(filePath, userId, process);
		}
		else   if (action.equals("su_my_cloud_file_download_action")) 
		{
			String filePath= intent.getStringExtra("ID");
			String userId =intent.getStringExtra("source");
			int process = intent.getIntExtra("progress", 0);
			if (processor!=null)
				processor.downloadProgressUpdate(filePath, userId, process);
		}

	}
}
