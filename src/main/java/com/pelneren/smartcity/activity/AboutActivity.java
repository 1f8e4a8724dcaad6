/*
 * Screen showing the client's name and version from the shared ClientManager, with a quit image
 * that acts like the back button. It ignores handler messages.
 */
package com.pelneren.smartcity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.system.ClientManager;

public class AboutActivity extends CityActivity implements View.OnClickListener {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        init();
    }

    /**
     * Must run after setContentView, since every lookup reads the about layout, and it fills the
     * view fields declared below.
     */
    private void init() {
        appName = (TextView) this.findViewById(R.id.about_app_name);
        appName.setText(ClientManager.getInstance().getClientName());
        version = (TextView) this.findViewById(R.id.about_version);
        version.setText(ClientManager.getInstance().getVersion());
        quitButton = (ImageView) this.findViewById(R.id.about_quit);
        quitButton.setOnClickListener(this);
    }

    TextView appName;
    TextView version;
    ImageView quitButton;

    @Override
    public void onClick(View v) {
        // Only the quit image is registered, but the identity check keeps any other view from
        // triggering back navigation.
        if (v == quitButton) {
            super.onBackPressed();
        }
    }

    @Override
    public void process(Message msg) {
    }

}
