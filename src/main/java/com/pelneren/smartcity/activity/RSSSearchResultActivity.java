/*
 * Shows RSS search results for a keyword handed over in the launching intent and lets the user
 * subscribe to or unsubscribe from each result. Each search runs as a task queued on TaskManager,
 * and its reply comes back through the handler into process(Message), which fills searchRssesList
 * in place for mAdapter. Suggestion words from the search bar arrive in getKeywords(), which shows
 * at most four of them; tapping one starts a new search. Tapping a result queues an ADD or DEL
 * config task and keeps a waiting wheel up until that task's reply arrives. Paging goes through
 * loading(), which requests the next-page link saved from the last reply and appends that page to
 * the list.
 */
package com.pelneren.smartcity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.GettingSearchRSSesTask;
import com.pelneren.smartcity.task.UpdatingUserRssConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.ResultActivitySearchBarView;
import com.pelneren.smartcity.ui.SearchbarListener;
import com.pelneren.smartcity.ui.adapter.RSSAddAdapter;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RSSSearchResultActivity extends CityActivity implements
        AdapterView.OnItemClickListener, SearchbarListener, ListViewWheelListener {

    /**
     * Tag used for every log line written by this activity.
     */
    static String TAG = RSSSearchResultActivity.class.getSimpleName();
    ListViewWheel listView;
    /**
     * Backing list shared with mAdapter; process() clears or extends this same list and then
     * notifies the adapter, and onItemClick casts its items to RSS.
     */
    ArrayList<Resource> searchRssesList;
    RSSAddAdapter mAdapter;
    ResultActivitySearchBarView searchBarView;
    ImageView searchButton, clearButton;
    EditText text;
    ListView wordListView;
    /**
     * Suggestions from the latest getKeywords() call; the word-list click handler indexes it by
     * row position, which lines up with the first four entries copied into array.
     */
    ArrayList<String> keywordList;
    View waiting;
    Wheel wheel;

    /**
     * Set from the intent, then used by getKeywords() as a one-shot flag: the first suggestion
     * callback after opening keeps the word list hidden and sets this to null.
     */
    String keyword;
    String url;
    AlertDialog dlg;
    /**
     * Rows for the suggestion list, each a map with a single "word" key read by SearchAdapter.
     */
    ArrayList<Map<String, Object>> array;
    SearchAdapter searchAdapter;
    private TextView footer;
    TextView searchNoDate;
    DataPool dataPool;
    SearchbarListener searchbarListener;
    /**
     * Next-page link from the last successful reply; loading() treats null or empty as "no more
     * pages".
     */
    private String requestUrl;
    public boolean isLoadingNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_rss_result);
        // The extra key must match the one the caller used exactly, including its spelling.
        keyword = getIntent().getStringExtra("keysword");
        // Spaces are removed before searching, e.g. "city news" becomes "citynews"; the suggestion
        // and search-button paths strip spaces in the same way.
        String ckey = keyword.replaceAll(" ", "");
        array = new ArrayList<Map<String, Object>>();
        searchRssesList = new ArrayList<Resource>();
        View titlebar = findViewById(R.id.sub_title_bar);
        searchBarView = (ResultActivitySearchBarView) findViewById(R.id.search_result_rss_bar_view);
        searchButton = (ImageView) searchBarView
                .findViewById(R.id.search_plugin_view_image);
        clearButton = (ImageView) searchBarView
                .findViewById(R.id.clean_word);
        footer = (TextView) findViewById(R.id.search_result_rss_word_list);
        wordListView = (ListView) findViewById(R.id.search_result_rss_words_list);
        searchNoDate = (TextView) findViewById(R.id.search_no_date_text);
        waiting = findViewById(R.id.rss_add_waiting);
        wheel = (Wheel) findViewById(R.id.rss_add_wheel);
        text = (EditText) searchBarView
                .findViewById(R.id.search_plugin_view_edittext);

        if (keyword != null && keyword.length() > 0) {
            text.setText(keyword);
        }

        // Hides the input panel and drops focus so the keyboard is not raised when the screen
        // opens.
        searchBarView.setSoftPanelGone();
        text.clearFocus();

        ImageView back = (ImageView) titlebar
                .findViewById(R.id.sub_titlebar_home);
        back.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.title_fav_edit_bg));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView title = (TextView) titlebar
                .findViewById(R.id.sub_titlebar_title);
        title.setText("搜索结果");

        MyLogger.logI(TAG, "onCreate keyword = " + ckey);

        listView = (ListViewWheel) findViewById(R.id.search_rss_list_view);
        // The first search is only queued here; its reply is handled later in process(), which
        // relies on mAdapter created just below.
        getResultList(ckey);
        mAdapter = new RSSAddAdapter(this, searchRssesList, 1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        listView.setListViewWheelListener(this);
        if(array == null){
            array = new ArrayList<Map<String,Object>>();
        }
        searchAdapter = new SearchAdapter(this, R.layout.search_word_view,
                array);
        wordListView.setAdapter(searchAdapter);
        searchBarView.setSearchbarListener(this);
        
        // A suggestion tap searches for that word with spaces removed, then hides the word list
        // and footer and re-enables the result list, which getKeywords() disables while
        // suggestions are shown.
        wordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (parent == wordListView) {
                    String word = keywordList.get(position);
                    String keywordsearch = word.trim().replace(" ", "");
                    getResultList(keywordsearch);
                }
                wordListView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                listView.setEnabled(true);

            }
        });
        
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trims and strips spaces from the typed text, searches, and resets every panel so
                // the result list is visible and the no-data text hidden.
                Editable keys = text.getText();
                String key = keys.toString().trim().replace(" ", "");
                getResultList(key);

                searchBarView.setSoftPanelGone();
                wordListView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                listView.setEnabled(true);
                listView.setVisibility(View.VISIBLE);
                searchNoDate.setVisibility(View.GONE);
            }
        });
        
        clearButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Empties the input and hides both lists; the result list only reappears when a
                // later search reply comes back with status 0.
                text.setText("");
                wordListView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                listView.setEnabled(true);
                clearButton.setVisibility(View.GONE);
                searchBarView.setSoftPanelGone();
                listView.setVisibility(View.GONE);
            }
        });
       
    }

    @Override
    public void process(Message msg) {
        Bundle bundle = msg.getData();
        int result = bundle.getInt("status");
        if (msg.what == CityHandler.WHAT_GETTING_SEARCH_RSSES) {// 获取搜索结果后放到列表里
            if (result == 0) {
                searchNoDate.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                // The reply's DataPool carries both the page of results and the link to the
                // following page.
                DataPool d = (DataPool) bundle.getParcelable("data");
                requestUrl = d.getNext();
                // A page requested by loading() is appended, while a fresh search replaces the
                // list. The flag is cleared on success and when a fresh search starts, so a failed
                // next-page request does not make the next search append.
                if(isLoadingNext){
                    searchRssesList.addAll(d.getList());
                    isLoadingNext = false;
                }else{
                    searchRssesList.clear();
                    searchRssesList.addAll(d.getList());
                }
                mAdapter.notifyDataSetChanged();
            }
            else if(result == 2){
                // Status 2 hides the result list, suggestions and footer and shows the no-data
                // text instead.
                searchNoDate.setVisibility(View.VISIBLE);
                wordListView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                listView.setEnabled(true);
            } else if (result == 9) {
                if (this instanceof CityActivity) {
                    showRemindingLginDialog();
                }
            } else {
                showToast(this, true, R.string.tip_rss_item_request_failed);
            }
        }

        if (msg.what == CityHandler.WHAT_UPDATING_RSS_CONFIG) {
            if (result == 0) {// 添加定制的条件成功后刷新列表显示
                // "data" echoes the operation string given to UpdatingUserRssConfigTask, "ADD" or
                // "DEL", which picks the success tip.
                String op = bundle.getString("data");
                int resid = -1;
                if (op.equals("DEL")) {
                    resid = R.string.tip_rss_del_ok;
                } else if (op.equals("ADD")) {
                    resid = R.string.tip_rss_add_ok;
                }

                showToast(this, true, resid);
                // Redraws rows so each one reflects the changed subscription state.
                mAdapter.notifyDataSetChanged();
            } else if (result == 9) {
                if (this instanceof CityActivity) {
                    showRemindingLginDialog();
                }
            } else {
                showToast(this, true, R.string.tip_rss_add_fail);
            }

            // The wheel is hidden for every config reply, matching the showWheel(true, …) made
            // when the task was queued.
            showWheel(false, -1);
        }
    }

    // 点击列表项时添加定制条件或删除定制条件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        RSS rss = (RSS) searchRssesList.get(pos);
        boolean isAdded = RSSManager.getInstance().isRSSAdded(rss.getID());
        boolean isFixed = RSSManager.getInstance().isFixedRSS(rss.getID());

        // 如果列表项是固定条件就直接返回
        if (isFixed) {
            MyLogger.logI(TAG, "onItemClick rss is fixed!");

            showToast(this, true, R.string.tip_fixed_rss_no_need_add);
            return;
        }

        // 如果模版已经定制则删除模版，否则添加到定制列表里
        if (isAdded) {
            if (ClientManager.getInstance().getUser().getType() != 1) {
                if(ClientManager.getInstance().isLinked()){
                    new AddingUserActionExecuter(UserAction.getAction(
                            9, 0, rss.getID(),
                            rss.getName(), null, null, null, null)).start();
                    // The task reports back through this.handler, so the result lands in process()
                    // under WHAT_UPDATING_RSS_CONFIG.
                    UpdatingUserRssConfigTask updateUser = new UpdatingUserRssConfigTask(
                            this.handler, rss, "DEL");
                    TaskManager.getInstance().addTask(updateUser);
                    showWheel(true, R.string.tip_del_wait_tips);
                }else{
                    showNetdelDialog();
                }
            } else {
                // For a type 1 user the delete is queued with no connection check.
                UpdatingUserRssConfigTask updateUser = new UpdatingUserRssConfigTask(
                        this.handler, rss, "DEL");
                TaskManager.getInstance().addTask(updateUser);
                new AddingUserActionExecuter(UserAction.getAction(
                        9, 0, rss.getID(),
                        rss.getName(), null, null, null, null)).start();
                showWheel(true, R.string.tip_del_wait_tips);
            }
        } else {
            if(ClientManager.getInstance().isLinked()){
                new AddingUserActionExecuter(UserAction.getAction(
                        8, 0,
                        rss.getID(), rss.getName(), null, null, null, null)).start();
                UpdatingUserRssConfigTask updateUser = new UpdatingUserRssConfigTask(
                        this.handler, rss, "ADD");
                TaskManager.getInstance().addTask(updateUser);
                showWheel(true, R.string.tip_add_wait_tips);
            }else{
                showToast(this, true, R.string.tip_rss_add_no_net_fail);
            }
        }

    }

    // no network alert dialog
    private void showNetdelDialog() {
        // The dialog is kept in dlg so the button listener can dismiss it; touches outside do not
        // close it, so only the button does.
        dlg = new AlertDialog.Builder(RSSSearchResultActivity.this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(getString(R.string.noline_del_fail));
        dlg.setMessage(getString(R.string.sy_noline_del_message));
        dlg.setButton(AlertDialog.BUTTON_NEGATIVE,
                getString(R.string.button_offline_knowed),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlg.dismiss();
                    }
                });
        dlg.show();
    }

    // 显示等待滚轮
    private void showWheel(boolean isVisible, int tipResid) {
        // tipResid is only read when showing; callers pass -1 when hiding.
        waiting.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        if (isVisible) {
            wheel.setTip(tipResid);
        }
    }

    
    @Override
    public void getKeywords(ArrayList<String> keywords) {
        if(keyword != null && !"".equals(keyword)){
            wordListView.setVisibility(View.GONE);
            listView.setEnabled(true);
            footer.setVisibility(View.GONE);
            keyword = null;
        }else{
            listView.setEnabled(false);
            wordListView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
        }

        keywordList = keywords;
        if (keywords == null || keywords.size() == 0) {
            wordListView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            listView.setEnabled(true);
            searchBarView.setSoftPanelGone();
            listView.setVisibility(View.GONE);
            searchNoDate.setVisibility(View.VISIBLE);
        } else {
            int size = keywords.size();
            array.clear();
            // At most four suggestions are kept: with six words only the first four are trimmed
            // and added.
            for (int i = 0; i < size && i < 4; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("word", keywords.get(i).trim());
                array.add(map);
            }
            searchAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void getSearchResult(DataPool datas) {
    }

    /**
     * A fresh search clears the paging flag, so its reply replaces the list instead of appending
     * to it.
     */
    public void getResultList(String keyWord) {
        isLoadingNext = false;
        GettingSearchRSSesTask getSearchRssList = new GettingSearchRSSesTask(
                handler, keyWord, url);
        TaskManager.getInstance().addTask(getSearchRssList);
    }

    @Override
    public void searching() {
    }

    @Override
    public void onBackPressed() {
        // Re-enables the result list, which getKeywords() may have disabled, before the default
        // back handling runs.
        if(listView != null){
            listView.setEnabled(true);
        }
        super.onBackPressed();
    }

    @Override
    public boolean loading() {
        if (requestUrl != null && !"".equals(requestUrl)) {
            isLoadingNext = true;
            GettingSearchRSSesTask getSearchRssList = new GettingSearchRSSesTask(
                    handler, null, requestUrl);
            TaskManager.getInstance().addTask(getSearchRssList);
        } else {
            listView.loadingFinish();
            MyLogger.logI(TAG, "下一页为空");
            return false;
        }
        return true;
    }

    @Override
    public void listSliding() {
    }

    @Override
    protected void onPause() {
        // Clears any toast still showing when the activity leaves the foreground.
        super.onPause();
        
        //activity退出时消除Toast
        showToast(this, false, 0);
    }

    @Override
    public void indexChanged(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }
}
