/*
 * Shows a scrollable, paged list of plugins with a search bar above it, and lets the user add or
 * remove plugins by tapping rows. Network and icon work is queued on TaskManager with a
 * CityHandler built on this page, and the results come back through process(Message), which
 * branches on msg.what and updates the shared datas list. Every change to datas is followed by
 * notifyDataSetChanged on the adapter that wraps that same list. Paging works through requestUrl,
 * which each loaded page sets and loading() consumes, with isLoadingNext guarding against
 * overlapping requests. showNotify and hideNotify pair up: the first re-requests icons and the
 * second recycles them and resets the search UI.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.SearchingPluginActivity;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.Plugin;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.message.PluginStatusProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.PluginManager;
import com.pelneren.smartcity.task.GettingPluginIconTask;
import com.pelneren.smartcity.task.GettingPluginsTask;
import com.pelneren.smartcity.task.UpdatingUserPluginConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.adapter.PluginListAdapter;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.AnimHelper;
import com.pelneren.ui.ErrorTip;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.Wheel;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginListPage extends LinearLayout implements ViewNotifier, MessageProcessor,
        PluginStatusProcessor, AdapterView.OnItemClickListener, ListViewWheelListener, SearchbarListener,
        View.OnClickListener {

    private final static String TAG = "PluginListPage";

    /**
     * Built on this page in init(), so every task result posted to it reaches process(Message).
     */
    CityHandler handler;

    Context mContext;

    ListViewWheel listView;

    ListView wordListView;

    TextView tipList;

    PluginListAdapter adapter;
    
    SearchAdapter searchAdapter;

    /**
     * Backing list of PluginListAdapter, one map per row holding the Plugin under the key
     * "Plugin"; it is cleared and refilled in place rather than replaced, so the adapter keeps
     * seeing it.
     */
    private ArrayList<Map<String, Object>> datas;
    
    /**
     * Backing list of searchAdapter, one map per suggestion row with the trimmed keyword under
     * "word".
     */
    ArrayList<Map<String,Object>> array;

    /**
     * Full keyword list from the search bar; a suggestion row's position indexes into it, which
     * works because rows are built from its first entries in order.
     */
    ArrayList<String> keywordList;
    
    // current first index of listView
    int curFirstIndex;
    
    public PluginListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.plugin_list_page, this);
        mContext = context;
        init();
    }

    /**
     * The two lists are created before their adapters because each adapter is handed that exact
     * list object.
     */
    private void init() {
        handler = new CityHandler(this);

        searchBarView = (SearchBarView) findViewById(R.id.plugin_list_page_search_bar);
        searchBarView.setSearchbarListener(this);
        
        content = findViewById(R.id.plugin_list_page_content);

        listView = (ListViewWheel) findViewById(R.id.plugin_list_page_list);
        listView.setOnItemClickListener(this);
        listView.setListViewWheelListener(this);
        
        wordListView = (ListView) findViewById(R.id.search_words_list_plu);
        wordListView.setOnItemClickListener(this);

        tipList = (TextView) findViewById(R.id.tip_word_list);
        
        if (array == null) {
            array = new ArrayList<Map<String,Object>>();
        } 
        searchAdapter = new SearchAdapter(mContext, R.layout.search_word_view, 
                array);
        wordListView.setAdapter(searchAdapter);
        
        if (datas == null) {
            datas = new ArrayList<Map<String, Object>>();
        }
        adapter = new PluginListAdapter(mContext, datas, R.layout.plugin_item);
        listView.setAdapter(adapter);
        
        waiting = findViewById(R.id.plugin_list_page_waiting);
        wheel = (Wheel) findViewById(R.id.plugin_list_page_wheel);
        
        error = (ErrorTip) findViewById(R.id.plugin_list_page_error_tip);
        error.setRetryOnClickListener(this);
    }
    
    /**
     * Toggles the loading overlay; the tip is set only when it becomes visible, so hiding never
     * needs a valid tip id.
     */
    protected void showWheel(boolean visible, int tipId)
    {
        waiting.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            wheel.setTip(tipId);
        }
    }
 
    private void showWheel(boolean visible, String tip) {
        waiting.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            wheel.setTip(tip);
        }
    }
    
    @Override
    public void showNotify() {
        updateIcons();
        // Icons recycled by hideNotify are requested again here, and the keyword box becomes
        // editable again.
        searchBarView.getKeywordBox().setFocusable(true);
        searchBarView.getKeywordBox().setFocusableInTouchMode(true);
    }

    @Override
    public void hideNotify() {
        // Clears the keyword, hides the suggestions, re-enables the main list and frees icon
        // bitmaps while the page is not shown.
        searchBarView.getKeywordBox().setFocusable(false);
        searchBarView.getKeywordBox().setFocusableInTouchMode(false);
        wordListView.setVisibility(View.GONE);
        tipList.setVisibility(View.GONE);
        listView.setEnabled(true);
        searchBarView.setKeyword("");
        searchBarView.setSoftPanelGone();
        releaseIcons();
        CityActivity.showToast(mContext, false, 0);
    }

    @Override
    public void reset() {

    }

    @Override
    public void process(Message msg) {
        if (msg != null) {
            // The wheel is hidden for every message, before checking which task finished.
            showWheel(false, null);
            Bundle bundler = msg.getData();
            if (bundler != null) {
                int result = bundler.getInt("status");
                // In this branch, status 0 appends the page, 2 means nothing came back, 9 shows
                // the login dialog and any other value is a failure.
                if (msg.what == CityHandler.WHAT_GETTING_PLUGINS) {
                    if (result == 0) {
                        DataPool Pool = (DataPool) bundler
                                .getParcelable("data");
                        MyLogger.logD(TAG, "isLoadingNext   = "
                                + isLoadingNext);
                        // Clears the paging guard so loading() can queue the next page.
                        if (isLoadingNext) {
                            isLoadingNext = false;
                        }
                        // The next-page URL drives loading(); when it is null or empty, the list
                        // is told that loading has finished.
                        requestUrl = Pool.getNext();
                        MyLogger.logI(TAG, "requestUrl===" + requestUrl);
                        appendDatas(Pool);
                    } else if (result == 2) {
                        // A failed follow-up page only shows a toast and keeps the rows already
                        // shown; a failed first load shows the error tip instead.
                        if (isLoadingNext) {
                            isLoadingNext = false;
                            CityActivity.showToast(mContext, true,
                                    R.string.tip_no_more_data);
                        } else {
                            // No retry button here, unlike the failure case below, which offers a
                            // retry.
                            showErrorTip(true, R.string.tip_no_data, false);
                        }

                    } else if (result == 9) {
                        isLoadingNext = false;
                        if (mContext instanceof CityActivity)
                            ((CityActivity) mContext).showRemindingLginDialog();

                    } else {
                        if (isLoadingNext) {
                            isLoadingNext = false;
                            CityActivity.showToast(mContext, true,
                                    R.string.tip_load_data_fail);
                        } else {
                            showErrorTip(true, R.string.tip_load_data_fail,
                                    true);
                        }
                    }

                } else if (msg.what == CityHandler.WHAT_GETTING_PLUGIN_ICON) {
                    if (result == 0) {
                        // The "source" URL identifies which plugin's icon this is, because several
                        // icon tasks may be pending at once.
                        Bitmap icon = (Bitmap) bundler.getParcelable("data");
                        String url = bundler.getString("source");
                        updateIcon(url, icon);
                    }

                } else if (msg.what == CityHandler.WHAT_UPDATING_PLUGIN_CONFIG) {
                    // "data" carries the operation string; anything other than "ADD" is treated as
                    // a delete.
                    String id = bundler.getString("ID");
                    String operation = bundler.getString("data");
                    int status = bundler.getInt("status");
                    if (status == 0) {
                        if (operation.equals("ADD")) {
                            updatePluginAddable(id, true);
                            // msg.obj is appended on its own line in the success toast for an add.
                            CityActivity.showToast(mContext, true, mContext
                                    .getString(R.string.tip_add_plugin_ok)
                                    + "\n" + msg.obj);
                        } else {
                            updatePluginAddable(id, false);
                            CityActivity.showToast(mContext, true,
                                    R.string.tip_delete_plugin_ok);
                        }
                    } else {

                        // result and status are both read from the "status" key, so they hold the
                        // same value here.
                        if (result == 9) {
                            if (mContext instanceof CityActivity)
                                ((CityActivity) mContext)
                                        .showRemindingLginDialog();

                        } else {
                            if (operation.equals("ADD")) {
                                CityActivity.showToast(mContext, true,
                                        R.string.tip_add_plugin_failed);
                            } else {
                                CityActivity.showToast(mContext, true,
                                        R.string.tip_delete_plugin_failed);
                            }
                        }
                    }
                }
            }
        }
    }

    protected void loadData() {
        showWheel(true, R.string.tip_loading_data);
    }

    /**
     * Clears and notifies before appending, so a null or empty pool leaves the list empty instead
     * of showing stale rows.
     */
    public void updateDatas(DataPool pool) {
        if (datas != null) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        appendDatas(pool);
    }

    /**
     * Starts an icon task for each plugin that has no bitmap yet, then notifies the adapter once
     * after the whole batch; a null or empty pool changes nothing.
     */
    public void appendDatas(DataPool pool) {
        if (pool != null && pool.getSize() != 0) {

            int size = pool.getSize();
            MyLogger.logD(TAG, "Pool size  = " + size);
            for (int i = 0; i < size; i++) {
                Plugin p = (Plugin) pool.get(i);
                if(p.getIcon() == null)
                    readyToGetIcon(p);
                
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Plugin", p);
                datas.add(map);
                MyLogger.logD(TAG, "datas size  = " + datas.size());
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void updatePluginStatus(String plugin, int status) {
        // Only status values from 0 through 13 are applied; anything else is ignored.
        if(status >= 0 && status < 14)
        {
            Plugin p = getPlugin(plugin);
            if (p != null) {
                p.setStatus(status);
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    private void updatePluginAddable(String plugin, boolean addable) {
        Plugin p = getPlugin(plugin);
        if (p != null) {
            p.setAdded(addable);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear scan by plugin ID; returns the first matching position, or -1 for a null ID, an empty
     * list or no match.
     */
    private int getIndex(String plugin) {

        if (plugin == null || datas == null || datas.size() == 0) {
            return -1;
        }
        int size = datas.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> map = (HashMap<String, Object>) datas
                    .get(i);
            if (map != null) {
                Plugin p = (Plugin) map.get("Plugin");
                if (p != null && p.getID().equals(plugin)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Returns the first plugin whose ID matches; p is reset to null after each miss, so nothing
     * found returns null and not the last row.
     */
    private Plugin getPlugin(String plugin) {

        if (plugin == null || datas == null || datas.size() == 0) {
            return null;
        }
        int size = datas.size();
        Plugin p = null;
        for (int i = 0; i < size; i++) {
            HashMap<String, Object> map = (HashMap<String, Object>) datas
                    .get(i);
            if (map != null) {
                p = (Plugin) map.get("Plugin");
                if (p != null && p.getID().equals(plugin)) {
                    break;
                } else {
                    p = null;
                }
            }
        }
        return p;
    }

    /**
     * Returns null for an empty list or for an index outside 0 to size - 1, for example index 5
     * when there are 5 rows.
     */
    private Plugin getPlugin(int index) {
        Plugin p = null;
        if (datas == null || datas.size() == 0 || index < 0
                || index >= datas.size()) {
            return null;
        } else {
            HashMap<String, Object> map = (HashMap<String, Object>) datas
                    .get(index);
            if (map != null) {
                p = (Plugin) map.get("Plugin");
            }
        }
        return p;
    }

    /**
     * Matches by icon URL rather than by ID and stops at the first match, so when two rows share a
     * URL only the first one receives the bitmap.
     */
    private void updateIcon(String url, Bitmap icon) {
        if (url == null || icon == null) {
            return;
        }
        if (datas != null && datas.size() != 0) {
            int size = datas.size();
            for (int i = 0; i < size; i++) {
                HashMap<String, Object> map = (HashMap<String, Object>) datas
                        .get(i);
                if (map != null) {
                    Plugin p = (Plugin) map.get("Plugin");
                    if (p != null && url.equals(p.getIconUrl())) {
                        p.setIcon(icon);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void pluginStatusUpdated(String city, String plugin, int status,
            int process) {
        updatePluginStatus(plugin, status);
    }
    @Override
    public void pluginAdded(String plugin) {
        updatePluginAddable(plugin, true);
        }

    @Override
    public void pluginUpdated(String plugin) {
    }

    @Override
    public void pluginDeleted(String plugin) {
        updatePluginAddable(plugin, false);

    }
    @Override
    public void fixPluginsUpdated() {

    }

    @Override
    public void fixPluginAdded(String plugin) {

    }

    /**
     * Shared by the plugin list and the suggestion list; parent tells them apart.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        boolean isLinked = ClientManager.getInstance().isLinked();
        
        if (parent == listView) {
            if (v == null || position < 0) {
                return;
            }
            // Plugin rows are PluginItem views, so the clicked view carries its own plugin and its
            // added and addable state.
            PluginItem pi = (PluginItem) v;
            boolean fixedPlugin = PluginManager.getInstance().isFixPlugin(pi.getPlugin().getID());
            // The checks run in a fixed order: fixed plugin first, then added (the delete path),
            // then addable (the add path, which needs a link), otherwise a refusal toast.
            if (fixedPlugin) {
                CityActivity.showToast(mContext, true, R.string.tip_fixed_plugin_no_need_add);
            } else if (pi.isAdded()) {
                if (pi.isDeletable()) {
                    // Users of type 1 delete without a network check; every other type must pass
                    // checkNetWork(), which returns false in this class.
                    if (ClientManager.getInstance().getUser().getType() != 1) {
                        if (checkNetWork()) {
                            readyToDelete(pi.getPlugin());
                        }
                    } else {
                        readyToDelete(pi.getPlugin());
                    }
                } else {
                    CityActivity.showToast(mContext, true, R.string.tip_delete_fixed_plugin_failed);
                }
            } else if (pi.isAddable()) {
                if (!isLinked) {
                    CityActivity.showToast(mContext, true, R.string.tip_no_net_add_plugin_failed);
                } else {
                    readyToAdd(pi.getPlugin());
                }
            } else {
                CityActivity.showToast(mContext, true,
                        R.string.tip_add_fixed_plugin_failed);
            }
           
        } else if (parent == wordListView) {
            // position indexes keywordList directly, which only works while at most the first four
            // keywords are shown as rows.
            String k = keywordList.get(position);
            // When bound, the search opens in SearchingPluginActivity with the keyword under
            // "data" and this page's search UI is reset; when not bound, the search runs on this
            // page and the suggestions are cleared.
            if (isBound) {
                Intent intent = new Intent(mContext,
                        SearchingPluginActivity.class);
                intent.putExtra("data", k);
                mContext.startActivity(intent);     
                searchBarView.setKeyword("");
                wordListView.setVisibility(View.GONE);
                tipList.setVisibility(View.GONE);
                listView.setEnabled(true);
                searchBarView.getKeywordBox().clearFocus();
            } else {
                searchBarView.stunKeywords();
                search(k);
                keywordList.clear();
                array.clear();
                wordListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The config task is queued first; its outcome comes back as WHAT_UPDATING_PLUGIN_CONFIG in
     * process(), which hides the wheel shown here.
     */
    private void readyToAdd(Plugin plugin) {

        TaskManager.getInstance().addTask(
                new UpdatingUserPluginConfigTask(handler, plugin, "ADD"));
        if (plugin != null) {
            new AddingUserActionExecuter(UserAction.getAction(
                    10, 0L, plugin.getID(), plugin.getName(), null, null, null, null))
                    .start();
            showWheel(true, R.string.tip_adding_plugin);
        }
    }

    /**
     * Mirrors readyToAdd with the "DEL" operation and a different action code.
     */
    private void readyToDelete(Plugin plugin) {
        TaskManager.getInstance().addTask(
                new UpdatingUserPluginConfigTask(handler, plugin, "DEL"));
        if (plugin != null) {
            new AddingUserActionExecuter(UserAction.getAction(
                    11, 0L, plugin.getID(), plugin.getName(), null, null, null, null))
                    .start();
            showWheel(true, R.string.tip_deleting_plugin);
        }
    }

    /**
     * The task is keyed by a hash of the icon URL and is placed in a different TaskManager queue
     * depending on whether the icon file already exists locally.
     */
    private void readyToGetIcon(Plugin plugin) {

        if (plugin != null) {
            GettingPluginIconTask task = new GettingPluginIconTask(plugin
                    .getIconUrl(), StringHelper.toHashCode(plugin
                            .getIconUrl()), handler);
            boolean hasfile = PluginManager.getInstance().hasPluginIcon(plugin);
            TaskManager.getInstance().addTask(
                    hasfile ? "GettingPluginIconTask_FILE"
                            : "GettingPluginIconTask", task);
        }
    }

    /**
     * Called by the list when it needs more rows; returns true only when a new page request was
     * actually queued, and false while one is in flight or when no next URL exists.
     */
    @Override
    public boolean loading() {
        if (requestUrl != null && !"".equals(requestUrl)) {
            if (!isLoadingNext) {
                MyLogger.logI(TAG, "request next  is beginning...");
                isLoadingNext = true;
                TaskManager.getInstance().addTask(
                        new GettingPluginsTask(handler, null, requestUrl));
                return true;
            }
        } else {
            listView.loadingFinish();
            MyLogger.logI(TAG, "requestUrl is null...");
        }

        return false;
    }

    /**
     * Decides in onItemClick whether choosing a suggestion opens a separate search activity (true)
     * or searches here (false); it starts as true.
     */
    boolean isBound = true;

    @Override
    public void getKeywords(ArrayList<String> list) {
        keywordList = list;
        if (array != null)
            array.clear();
        if (list == null || list.size() == 0) {
            wordListView.setVisibility(View.GONE);
            tipList.setVisibility(View.GONE);
            listView.setEnabled(true);
            return;
        }

        wordListView.setVisibility(View.VISIBLE);
        tipList.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        int size = list.size();
        
        // at most four suggested words are shown
        for (int i = 0; i < size; i++) {
            // For example, six keywords produce rows for indexes 0 to 3, so positions 0 to 3 line
            // up with keywordList.
            if(i <4) {
                Map<String,Object>map = new HashMap<String, Object>();
                map.put("word", list.get(i).trim());
                array.add(map);
            }
        }
        searchAdapter.notifyDataSetChanged();
    }
    
    public void setListEnable() {
        listView.setEnabled(true);
    }

    @Override
    public void getSearchResult(DataPool datas) {
        wordListView.setVisibility(View.GONE);
        tipList.setVisibility(View.GONE);
        listView.setEnabled(true);
    }

    @Override
    public void searching() {

    }

    /**
     * Keeps the flag used by onItemClick and the search bar's own bound state in step.
     */
    public void setSearchbarBound(boolean bound) {
        isBound = bound;
        searchBarView.setBound(isBound);
    }

    public void search(String keyword) {
        if (searchBarView != null) {
            searchBarView.setKeyword(keyword);
            searchBarView.search(keyword);
        }
    }

    public void stunKeywords() {
        searchBarView.stunKeywords();
    }

    public SearchBarView getSearBarView() {
        return searchBarView;
    }

    @Override
    public void listSliding() {
        wordListView.setVisibility(View.GONE);
        tipList.setVisibility(View.GONE);
        listView.setEnabled(true);

    }

    /**
     * Each bitmap is recycled and its reference cleared, so the adapter never draws a recycled
     * bitmap; updateIcons fetches them again later.
     */
    public void releaseIcons() {
        if (datas != null && datas.size() != 0) {
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                HashMap<String, Object> map = (HashMap<String, Object>) datas
                        .get(i);
                if (map != null) {
                    Plugin p = (Plugin) map.get("Plugin");
                    Bitmap bmp = p.getIcon();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                        p.setIcon(null);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests icons for every row, including rows that still hold one.
     */
    public void updateIcons() {
        if (datas != null && datas.size() != 0) {
            int count = datas.size();
            for (int i = 0; i < count; i++) {
                HashMap<String, Object> map = (HashMap<String, Object>) datas
                        .get(i);
                if (map != null) {
                    Plugin p = (Plugin) map.get("Plugin");
                    readyToGetIcon(p);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    protected void showErrorTip(boolean visible, int tipId,
            boolean retryButtonVisible) {
        if (error != null) {
            error.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                error.setTip(tipId);
                error.showRetry(retryButtonVisible);
            }
        }
    }
    
    ErrorTip error;

    View waiting;

    Wheel wheel;

    boolean isLoadingNext;

    String requestUrl;
    
    View content;
    
    SearchBarView searchBarView;
    
    @Override
    public void onClick(View v) {
        // Only the error tip's retry button is handled; the tip is hidden before reloading.
        if (error != null && v == error.getRetry()) {
            showErrorTip(false, 0, false);
            reload();
        }
        
    }
    
    /**
     * Here this only shows the wheel; PluginListViewPage overrides it to queue the request again.
     */
    public void reload() {
        loadData();

    }


    /**
     * Returns false here, so for users not of type 1 a delete goes ahead only where a subclass
     * overrides this.
     */
    protected boolean checkNetWork() {
        return false;
    }
    
    @Override
    public void indexChanged(AbsListView listView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Runs only when the first visible index changes, so repeated scroll callbacks within the
        // same row do nothing.
        if(listView != this.listView)
            return;
        if(curFirstIndex == firstVisibleItem) {
            return;
        }
        curFirstIndex = firstVisibleItem;
        // The search bar's height is the distance both animations travel, each over 300.
        int moving = searchBarView.getHeight();
        // The bar hides only past the first row while it is visible and more than one item is off
        // screen; for example, 20 items with 8 visible leaves 12, so it hides, but 9 items with 8
        // visible does not.
        if(curFirstIndex > 0 && (searchBarView.getVisibility() == View.VISIBLE)
                && ((totalItemCount - visibleItemCount) > 1)){
            Animation a = AnimHelper.movingAnimation(0, 0, 0, -moving, 300);
            searchBarView.setAnimation(a);
            Animation c = AnimHelper.movingAnimation(0, 0, moving, 0, 300);
            content.setAnimation(c);
            searchBarView.setVisibility(View.GONE);
        }else if(curFirstIndex == 0 && (searchBarView.getVisibility() == View.GONE)){
            Animation b = AnimHelper.movingAnimation(0, 0, -moving, 0, 300);
            searchBarView.setAnimation(b);
            Animation d = AnimHelper.movingAnimation(0, 0, -moving, 0, 300);
            content.setAnimation(d);
            searchBarView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pluginRunning(String city, String plugin) {
        
    }

    @Override
    public void pluginExit(String city, String plugin) {
        
    }
}
