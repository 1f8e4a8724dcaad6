/*
 * Screen for browsing plugins to add, with two horizontally sliding pages: screen 0 lists
 * recommended plugins and screen 1 lists plugin categories. Tab taps snap the slider, and the
 * slider's move callback keeps a tab indicator image and each page's notify state in step with the
 * visible screen. Keyword lookup and plugin search run as background tasks that report to this
 * activity's handler. Plugin status broadcasts, received between onCreate and onDestroy, are
 * forwarded to the recommended list so its entries reflect install progress.
 */
package com.pelneren.smartcity.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.PluginStatusFilter;
import com.pelneren.smartcity.message.PluginStatusProcessor;
import com.pelneren.smartcity.message.PluginStatusReceiver;
import com.pelneren.smartcity.task.GettingPluginKeywordsTask;
import com.pelneren.smartcity.task.GettingSearchPluginsTask;
import com.pelneren.smartcity.ui.PluginCategoryListPage;
import com.pelneren.smartcity.ui.RecommandListPage;
import com.pelneren.smartcity.ui.SearchBarView;
import com.pelneren.smartcity.ui.SubTitlebar;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.AnimHelper;
import com.pelneren.ui.MoveListener;
import com.pelneren.ui.ScrollLayout;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.util.MyLogger;

public class AddingPluginActivity extends CityActivity implements MoveListener, PluginStatusProcessor,
        View.OnClickListener {

    /**
     * Holds the two pages, and its child index equals the screen number used by moveTo and
     * onClick.
     */
    ScrollLayout slider;
    RecommandListPage recommandListPage;
    PluginCategoryListPage pluginCateListPage;

    TextView recommendTextView;
    TextView catePluginTextView;

    // SearchBarView
    SearchBarView searchBarView;

    View mTabBar;
    ImageView recommendingImageView;
    ImageView categoryImageView;
    SubTitlebar title;

    // -------------广播-------------------------------//
    PluginStatusReceiver pluginStatusReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adding_plugin_view);
        init();
    }

    /**
     * Runs once from onCreate after the layout is set. The receiver registered here must be
     * unregistered in onDestroy, or the activity leaks it.
     */
    private void init() {
        title = (SubTitlebar) findViewById(R.id.adding_plugin_view_title);
        title.setTitle(R.string.title_adding_plugin);

        mTabBar = findViewById(R.id.tab_push_bar);
        // initview
        recommandListPage = (RecommandListPage) findViewById(R.id.plu_list_page_view);
        pluginCateListPage = (PluginCategoryListPage) findViewById(R.id.plu_cate_page_view);

        recommendingImageView = (ImageView) findViewById(R.id.tab_push_img);
        categoryImageView = (ImageView) findViewById(R.id.tab_custom_img);

        // 推荐插件
        recommendTextView = (TextView) findViewById(R.id.tab_custom);
        recommendTextView.setOnClickListener(this);

        // 分类插件
        catePluginTextView = (TextView) findViewById(R.id.tab_push);
        catePluginTextView.setOnClickListener(this);

        slider = (ScrollLayout) findViewById(R.id.adding_plugin_view_slider);
        // Lets the slider report screen changes through moveTo and cancelMove.
        slider.setMoveListener(this);

        pluginStatusReciver = new PluginStatusReceiver(this);
        registerReceiver(pluginStatusReciver, new PluginStatusFilter());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the visible page is paused, mirroring onResume, which restarts the same page.
        View view = slider.getChildAt(slider.getCurScreen());
        if (view != null && view instanceof ViewNotifier) {
            ((ViewNotifier) view).hideNotify();
        }
        showToast(this, false, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        View view = slider.getChildAt(slider.getCurScreen());
        if (view != null && view instanceof ViewNotifier) {
            ((ViewNotifier) view).showNotify();
        }
        Broadcaster.sendReleasingResourceMessage(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(pluginStatusReciver);
    }

    @Override
    public void process(Message msg) {

    }

    @Override
    public void moveTo(int previousScreen, int currentScreen) {
        if (slider != null) {
            MyLogger.logI("moveTo", "pre==" + previousScreen + "   cur==" + currentScreen);
            // Negative indices are skipped, so a move without a previous screen only shows the new
            // one.
            if (previousScreen >= 0) {
                View view = slider.getChildAt(previousScreen);
                if (view != null && view instanceof ViewNotifier) {
                    ((ViewNotifier) view).hideNotify();
                }
            }
            if (currentScreen >= 0) {
                View view = slider.getChildAt(currentScreen);
                // If the target child does not exist, the method returns before the tab indicator
                // changes, so out-of-range screens leave the tabs as they were.
                if (view == null)
                    return;
                if (view instanceof ViewNotifier) {
                    ((ViewNotifier) view).showNotify();
                }
            }
            // Example: sliding from screen 1 to screen 0 hides page 1's notifications, shows page
            // 0's and slides the indicator left onto the recommended tab. Any other screen number
            // changes no tab.
            switch (currentScreen) {
            case 0:
                MyLogger.logI("moveTo", "pre==" + previousScreen + "   cur==" + currentScreen);
                recommendingImageView.startAnimation(AnimHelper.moveLeftAnimation());
                recommendingImageView.setVisibility(View.VISIBLE);
                categoryImageView.setVisibility(View.INVISIBLE);
                break;
            case 1:
                categoryImageView.startAnimation(AnimHelper.moveRightAnimation());
                recommendingImageView.setVisibility(View.INVISIBLE);
                categoryImageView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void cancelMove(int currentScreen) {

    }

    /************************** 获得keyword ***************************************************/
    public void getKeyWordTask(String text) {
        // Text must be non-null, since trim is called on it. Surrounding whitespace is removed
        // first, so padded input asks for the same keywords.
        String keyword = text.trim();
        TaskManager.getInstance().addTask(new GettingPluginKeywordsTask(handler, keyword));
    }

    /********************* 根据keyword搜索结果 ****************************************/
    public void searchResultTask(String keyword, String url) {
        keyword = keyword.trim();
        // The url is passed through unchanged, and only the keyword is trimmed.
        TaskManager.getInstance().addTask(new GettingSearchPluginsTask(handler, keyword, url));
    }

    // 更新推荐列表的对应的插件状态
    @Override
    public void pluginStatusUpdated(String city, String pluginID, int status, int progress) {
        // Only the recommended list tracks status, and the category page is not updated here.
        recommandListPage.pluginStatusUpdated(city, pluginID, status, progress);

    }

    /**
     * Additions and deletions also go only to the recommended list, while the remaining plugin
     * callbacks are left empty.
     */
    @Override
    public void fixPluginAdded(String pPlugin) {

    }

    @Override
    public void pluginUpdated(String pPlugin) {

    }

    @Override
    public void pluginAdded(String pPlugin) {
        recommandListPage.pluginAdded(pPlugin);
    }

    @Override
    public void pluginDeleted(String pPlugin) {
        recommandListPage.pluginDeleted(pPlugin);
    }

    @Override
    public void fixPluginsUpdated() {

    }

    @Override
    public void onClick(View v) {
        // Updates the indicator directly as well as snapping, in the same way moveTo does for that
        // screen.
        if (v == recommendTextView) {
            slider.snapToScreen(0);
            recommendingImageView.startAnimation(AnimHelper.moveLeftAnimation());
            recommendingImageView.setVisibility(View.VISIBLE);
            categoryImageView.setVisibility(View.INVISIBLE);
        } else if (v == catePluginTextView) {
            slider.snapToScreen(1);
            categoryImageView.startAnimation(AnimHelper.moveRightAnimation());
            recommendingImageView.setVisibility(View.INVISIBLE);
            categoryImageView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (recommandListPage != null || pluginCateListPage != null) {
            recommandListPage.setListEnable();
            pluginCateListPage.setListEnable();
        }
    }

    @Override
    public void pluginRunning(String city, String plugin) {

    }

    @Override
    public void pluginExit(String city, String plugin) {

    }

}
