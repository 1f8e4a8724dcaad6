package com.pelneren.smartcity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelneren.smartcity.R;

/**
 * Shows a notice that CityService received (the text of an SMS from the service number, in the
 * "data" extra); OK closes it.
 */
public class NoticeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_window);
		((TextView) findViewById(R.id.notice_content)).setText(getIntent().getStringExtra("data"));
		// OK only closes the window; nothing about the notice is kept here.
		findViewById(R.id.notice_button_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
