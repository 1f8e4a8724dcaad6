/*
 * Shows the items of one feed. The feed id comes from the "feed" extra and is passed to
 * RSSRecommendListView.loadRSSDataList, and the "RSSTitle" extra becomes the title text. The title
 * button's final listener starts MainActivity rather than finishing this screen.
 */
package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.ui.RSSRecommendListView;

public class RssFeedAddActivity extends CityActivity implements View.OnClickListener {

    // input data key of RSS
    public static final String INPUT_DATA_KEY = "feed";
    private View mTitleBar;
    private ImageView mBackBtn;
    private TextView mTitleText;

    private RSSRecommendListView mDataListView;
	String rssTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_feed_add);

        Intent intent = getIntent();
        // A missing extra gives null, which is passed on unchanged to loadRSSDataList and setText.
        String id = intent.getStringExtra(INPUT_DATA_KEY);
        rssTitle = intent.getStringExtra("RSSTitle");
        setupViews();
        mDataListView.loadRSSDataList(id);
    }

    @Override
    public void onApplyTheme() {
        mThemeSettingHelper.setViewBackground(this, mTitleBar, R.drawable.sub_title_bg);
        mThemeSettingHelper.setViewBackground(this, mBackBtn, R.drawable.title_fav_edit_bg);

    }

    private void setupViews() {
        mTitleBar = findViewById(R.id.sub_title_bar);

        mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
        mTitleText.setText(rssTitle);

        mBackBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);
        mBackBtn.setImageResource(R.drawable.titlebar_button_home_selector);

        mBackBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_fav_edit_bg));
        mBackBtn.setOnClickListener(this);

        mDataListView = (RSSRecommendListView) findViewById(R.id.feed_add_list);
        // This replaces the listener set just above, so the title button starts MainActivity
        // without finishing this activity and never reaches onClick.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i  = new Intent();
				i.setClass(RssFeedAddActivity.this, MainActivity.class);
				startActivity(i);
			}
		});
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, wokeList is called on the feed list.
        super.onBackPressed();
        if (mDataListView != null) {
            mDataListView.wokeList();
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void process(Message msg) {

    }

}
