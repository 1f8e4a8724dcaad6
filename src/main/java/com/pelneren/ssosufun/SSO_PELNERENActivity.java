/*
 * Shows a screen with a send button. Each click authenticates through the SSO client with fixed
 * arguments and logs the current ct value the library then reports.
 */
package com.pelneren.ssosufun;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.zj.pubinfo.sso.client.SSO;

import com.pelneren.smartcity.R;

public class SSO_PELNERENActivity extends Activity {  
    Button sendButton;
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.sso_pelneren);  
        sendButton = (Button)findViewById(R.id.sso_send);  
        sendButton.setOnClickListener(new View.OnClickListener(){  
            @Override  
            public void onClick(View v) {  
                try {
					// Any exception from auth or getCurrentCT is caught and printed, so a failed
					// login leaves the activity running.
					SSO.auth("demo-user", "PASSWORD_PLACEHOLDER", "SECRET_PLACEHOLDER", "SITE_ID_PLACEHOLDER");
					Log.i("SSO","ct:"+SSO.getCurrentCT());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
        });  
    }  
}
