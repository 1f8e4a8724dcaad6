/*
 * Hosts three pages in a ScrollLayout (index 0 custom, 1 push, 2 category) under a tab bar whose
 * indicator images follow the current page. Tab clicks snap the layout and set the indicators
 * directly. Scroll moves arrive through moveTo, which hides the left page's ViewNotifier, shows
 * the new page's, and animates that page's indicator. The push page, which holds the recommend
 * list, is shown first and loads "recommend" data only when ClientManager reports a link.
 * Otherwise a no-network view with a retry button takes the list's place. The waiting callbacks
 * show or hide a wheel overlay.
 */
package com.pelneren.smartcity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.ui.RSSRecommendListView;
import com.pelneren.smartcity.ui.SearchRssBarView;
import com.pelneren.ui.AnimHelper;
import com.pelneren.ui.MoveListener;
import com.pelneren.ui.ScrollLayout;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.WaitingController;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;

/**
 * This activity lets the user browse and add rss feeds. Its pages (custom,
 * push and category) are switched by tabs or by scrolling.
 */

public class RssAddActivity extends CityActivity implements View.OnClickListener, MoveListener, WaitingController {
    private static final String TAG = "RssAddActivity";

    /**
     * moveTo chooses DIRECTION_TO_LEFT only when pre > cur, which means moving to a lower page
     * index. Equal indices count as DIRECTION_TO_RIGHT.
     */
    private static final int DIRECTION_TO_LEFT = 1;
    private static final int DIRECTION_TO_RIGHT = 2;

    private View mTitleBar;
    private ImageView mBackBtn;
    private TextView mTitleText;

    private View mTabBar;
    private TextView mCustomTab, mPushTab, mCategoryTab;
    private ImageView mTabCustomView, mTabPushView, mTabCategoryView;

    private ScrollLayout mScrollView;

    private RSSRecommendListView mRecommendView;

	/**
	 * These views live inside the recommend page and are looked up from mRecommendView, not from
	 * the activity root.
	 */
	ListView recommendListView;
	View recommengNoNetView;
	Button recommendNotNetBn;
	View loadingBar;
	SearchRssBarView shv;

    /**
     * Root of the waiting overlay that showWheel toggles. wheel is the spinner inside it, and it
     * receives the tip.
     */
    View waiting;
	Wheel wheel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rss_add);

        setupViews();

    }

    /**
     * Runs after setContentView. The recommend page's child views can only be found once
     * mRecommendView is assigned, so their lookups come after it.
     */
    private void setupViews() {
        mTitleBar = findViewById(R.id.sub_title_bar);
        mBackBtn = (ImageView) mTitleBar.findViewById(R.id.sub_titlebar_home);

        mTitleText = (TextView) mTitleBar.findViewById(R.id.sub_titlebar_title);
        mTitleText.setText(getString(R.string.label_rssadd_title_name));

        mTabBar = findViewById(R.id.tab_bar);
        mTabCustomView = (ImageView) mTabBar.findViewById(R.id.rss_tab_custom_img);
        mTabPushView = (ImageView) mTabBar.findViewById(R.id.rss_tab_push_img);
        mTabCategoryView = (ImageView) mTabBar.findViewById(R.id.rss_tab_category_img);
        mCustomTab = (TextView) mTabBar.findViewById(R.id.tab_custom);
        mPushTab = (TextView) mTabBar.findViewById(R.id.tab_push);
        mCategoryTab = (TextView) mTabBar.findViewById(R.id.tab_category);

        mScrollView = (ScrollLayout) findViewById(R.id.scroll_layout);

        waiting = findViewById(R.id.rss_add_waiting);
        wheel = (Wheel) findViewById(R.id.rss_add_wheel);

        mRecommendView = (RSSRecommendListView) findViewById(R.id.push_layout);
		recommengNoNetView = mRecommendView.findViewById(R.id.rss_recommend_no_net_view);
		recommendNotNetBn = (Button) mRecommendView.findViewById(R.id.rss_recommend_no_net_bn);  	
		recommendListView = (ListView) mRecommendView.findViewById(R.id.rssadd_list_view);
		loadingBar = (View) mRecommendView.findViewById(R.id.loading);
		shv =  (SearchRssBarView) mRecommendView.findViewById(R.id.rssCategory_search);
		shv.setSoftPanelGone();
		shv.clearFocus();

        // The retry button checks the link again on each click. When linked, it swaps the
        // no-network view for the list, shows the loading bar and reloads. Otherwise it keeps the
        // no-network state.
        recommendNotNetBn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					if (ClientManager.getInstance().isLinked()){
			            recommendListView.setVisibility(View.VISIBLE);
		            	recommengNoNetView.setVisibility(View.GONE);
		            	loadingBar.setVisibility(View.VISIBLE);
			            mRecommendView.loadRSSDataList("recommend");
				        
					}else{
			            recommendListView.setVisibility(View.GONE);
		            	recommengNoNetView.setVisibility(View.VISIBLE);
		            	loadingBar.setVisibility(View.GONE);
					}
			}
		});

        mBackBtn.setImageResource(R.drawable.titlebar_button_home_selector);
        mBackBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_fav_edit_bg));
        mBackBtn.setOnClickListener(this);

        // The listener is installed before the first screen is chosen. Index 1 is the push page,
        // matching the push tab in onClick.
        mScrollView.setMoveListener(this);
        mScrollView.setToScreen(1);
        mCustomTab.setOnClickListener(this);
        mPushTab.setOnClickListener(this);
        mCategoryTab.setOnClickListener(this);
        
        // The first load follows the same rule as the retry button, but it does not make
        // loadingBar visible itself.
        if (ClientManager.getInstance().isLinked()){
        	 mRecommendView.loadRSSDataList("recommend");
 		}else{
 	        recommendListView.setVisibility(View.GONE);
          	recommengNoNetView.setVisibility(View.VISIBLE);
          	loadingBar.setVisibility(View.GONE);
 		}

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // wokeList is called after super.onBackPressed, so it still runs when the default back
        // handling finishes the activity.
        if (mRecommendView != null) {
            mRecommendView.wokeList();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            finish();
        } else if (v == mCustomTab) {
            mScrollView.snapToScreen(0);
            mTabCustomView.setVisibility(View.VISIBLE);
            mTabPushView.setVisibility(View.INVISIBLE);
            mTabCategoryView.setVisibility(View.INVISIBLE);
        } else if (v == mPushTab) {
            mScrollView.snapToScreen(1);
            mTabCustomView.setVisibility(View.INVISIBLE);
            mTabPushView.setVisibility(View.VISIBLE);
            mTabCategoryView.setVisibility(View.INVISIBLE);
        } else if (v == mCategoryTab) {
            mScrollView.snapToScreen(2);
            mTabCustomView.setVisibility(View.INVISIBLE);
            mTabPushView.setVisibility(View.INVISIBLE);
            mTabCategoryView.setVisibility(View.VISIBLE);
        }
    }

    // This method can change page focus
    @Override
    public void moveTo(int pre, int cur) {
        // A negative pre or cur is skipped for notification, and cur outside 0 to 2 changes no
        // indicator. Example: pre = 2, cur = 1 gives DIRECTION_TO_LEFT, so showPushImage slides
        // the push indicator left and hides the category one.
        if (mScrollView != null) {
            if (pre >= 0) {
                View view = mScrollView.getChildAt(pre);
                if (view != null && view instanceof ViewNotifier) {
                    ((ViewNotifier) view).hideNotify();
                }
            }
            if (cur >= 0) {
                View view = mScrollView.getChildAt(cur);
                if (view != null && view instanceof ViewNotifier) {
                    ((ViewNotifier) view).showNotify();
                }
            }
            int direction = (pre > cur) ? DIRECTION_TO_LEFT : DIRECTION_TO_RIGHT;
            MyLogger.logI(TAG, "moveTo pre = " + pre + ", cur = " + cur + ", direction = "
                    + direction);
            switch (cur) {
                case 0:
                    showCustomImage(direction);
                    break;
                case 1:
                    showPushImage(direction);
                    break;
                case 2:
                    showCategoryImage(direction);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void cancelMove(int index) {
    }

    /**
     * Ignores direction. It always uses the left-moving animation and hides only the push
     * indicator.
     */
    private void showCustomImage(int direction) {
        mTabCustomView.startAnimation(AnimHelper.moveLeftAnimation());
        mTabCustomView.setVisibility(View.VISIBLE);
        mTabPushView.setVisibility(View.INVISIBLE);
    }

    /**
     * Arriving leftward means the move came from a higher index, so the category indicator is
     * hidden. Arriving rightward hides the custom one. Example: pre = 0, cur = 1 gives
     * DIRECTION_TO_RIGHT, and mTabCustomView is hidden.
     */
    private void showPushImage(int direction) {
        if (direction == DIRECTION_TO_LEFT) {
            mTabPushView.startAnimation(AnimHelper.moveLeftAnimation());
            mTabPushView.setVisibility(View.VISIBLE);
            mTabCategoryView.setVisibility(View.INVISIBLE);
        } else {
            mTabPushView.startAnimation(AnimHelper.moveRightAnimation());
            mTabPushView.setVisibility(View.VISIBLE);
            mTabCustomView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Ignores direction. It hides only the push indicator and always slides the category indicator
     * in with the right-moving animation.
     */
    private void showCategoryImage(int direction) {
        mTabPushView.setVisibility(View.INVISIBLE);
        mTabCategoryView.startAnimation(AnimHelper.moveRightAnimation());
        mTabCategoryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void process(Message msg) {

    }

    @Override
    public void showWaiting(Object stuff) {
        if (stuff != null) {
            showWheel(true, (Integer) stuff);
        }
    }

    @Override
    public void hideWaiting(Object stuff) {
        // The argument is not used. The -1 never reaches setTip, because showWheel only sets the
        // tip when it is showing the overlay.
        showWheel(false, -1);
    }

    private void showWheel(boolean isVisible, int tipResid) {
        waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            wheel.setTip(tipResid);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the notifier of the page currently on screen, the counterpart of onResume showing
        // it.
        View view = mScrollView.getChildAt(mScrollView.getCurScreen());
        if (view != null && view instanceof ViewNotifier) {
            ((ViewNotifier) view).hideNotify();
        }
        showToast(this, false, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-shows the notifier of the page that was current at pause, since moveTo only runs on
        // page changes.
        View view = mScrollView.getChildAt(mScrollView.getCurScreen());
        if (view != null && view instanceof ViewNotifier) {
            ((ViewNotifier) view).showNotify();
        }
        Broadcaster.sendReleasingResourceMessage(null);
    }

}
