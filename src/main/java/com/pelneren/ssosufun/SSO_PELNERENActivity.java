package com.pelneren.ssosufun;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.zj.pubinfo.sso.client.SSO;

import com.pelneren.smartcity.R;

/**
 * Wires one button to an SSO login and logs the resulting current ticket value.
 */
public class SSO_PELNERENActivity extends Activity {  
    Button sendButton;
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.about);  
        // The view is looked up by R.xml.settings and cast to Button; a missing view gives a null
        // and the next line throws.
        sendButton = (Button)findViewById(R.xml.settings);  
        sendButton.setOnClickListener(new View.OnClickListener(){  
            @Override  
            public void onClick(View v) {  
                try {
					SSO.auth("demo-user", "PASSWORD_PLACEHOLDER", "SECRET_PLACEHOLDER", "SITE_ID_PLACEHOLDER");
					Log.i("SSO","ct:"+SSO.getCurrentCT());
				} catch (Exception e) {
					e.printStackTrace();
				}
            }  
        });  
    }  
}
