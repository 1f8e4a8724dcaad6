/*
 * A LinearLayout that shows a list of recommended RSS feeds and lets the user subscribe to or
 * unsubscribe from them by tapping a row. Rows arrive from a GettingRSSesTask whose reply reaches
 * process() through a CityHandler; the reply's next-page URL is kept in requestUrl, so loading()
 * can append further pages when the ListViewWheel asks for them. A tap queues an
 * UpdatingUserRssConfigTask, whose reply comes back to process() as well. Icons are fetched per
 * row when the view is shown and recycled when it is hidden. A search bar feeds up to four keyword
 * suggestions into a secondary list, and scrolling slides that bar out of view and back.
 */
package com.pelneren.smartcity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.RSSSearchResultActivity;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.Resource;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.smartcity.task.GettingRSSIconTask;
import com.pelneren.smartcity.task.GettingRSSesTask;
import com.pelneren.smartcity.task.UpdatingUserRssConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.smartcity.ui.adapter.RSSAddAdapter;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.AnimHelper;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.WaitingController;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;
import com.pelneren.util.ThemeSettingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RSSRecommendListView extends LinearLayout implements MessageProcessor, SearchbarListener ,  OnItemClickListener , ViewNotifier, ListViewWheelListener
{
    private final static String TAG =  "RSSRecommendListView" ;

    DataPool dataPool;
    /**
     * Routes every background task reply in this class to process(), so all list, icon and config
     * results are handled on this handler's thread.
     */
    CityHandler mHandler;
    /**
     * The adapter is built over this same list instance, so rows are changed by mutating it in
     * place and then calling notifyDataSetChanged.
     */
    ArrayList<Resource> mDataList;
    ListViewWheel mListView;
    RSSAddAdapter mAdapter;
    View mWait;

    View search;

    ImageView waitingView;

    TextView footer;
    private View content;
    /**
     * True while a next-page request is pending, so process() appends that reply's rows instead of
     * replacing the list.
     */
    public boolean isLoadingNext = false;
    /**
     * Last first-visible position seen by indexChanged, so the search bar animation only runs when
     * that position actually changes.
     */
    private int curFirstIndex;
    Context mcontext;
    SearchRssBarView searchBarView;
    EditText mEditText;
    /**
     * Next-page URL from the most recent list reply; a null or empty value means loading() has no
     * further page to request.
     */
    private String requestUrl;
    SearchbarListener searchbarListener;
    Toast curToast;

    public RSSRecommendListView(Context context, AttributeSet attrs)
    {
        // The layout is inflated into this view itself, so the findViewById calls in setupViews
        // resolve against it.
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rssadd_list, this);
        mcontext = context;
        mHandler = new CityHandler(this);
        mDataList = new ArrayList<Resource>();

        // Must run after the handler and list exist, because it builds the adapter over mDataList
        // and registers this view with its children.
        setupViews();

    }

    /**
     * Starts an asynchronous list load for the category. The reply arrives as message 1 in
     * process() and replaces the current rows, because isLoadingNext is cleared here before the
     * task is queued.
     */
    public void loadRSSDataList(String cid)
    {
        MyLogger.logI(TAG, "loadRSSDataList cid = " + cid);
        isLoadingNext = false;

        // The current requestUrl is passed along with the category id, so it may still hold the
        // next-page URL from an earlier reply.
        GettingRSSesTask getList = new GettingRSSesTask(cid, mHandler, requestUrl);
        TaskManager.getInstance().addTask(getList);

    }

    private void setupViews()
    {
        mWait = findViewById(R.id.loading);
        waitingView = (ImageView) findViewById(R.id.rss_waiting_icon);
        setDataWaittingImage();
        content = findViewById(R.id.rss_categories_page_content);
        mListView = (ListViewWheel) this.findViewById(R.id.rssadd_list_view);
        searchBarView = (SearchRssBarView) findViewById(R.id.rssCategory_search);
        mEditText = (EditText) searchBarView.findViewById(R.id.search_plugin_view_edittext);
        // Clearing focus and hiding the soft panel keep the keyboard from opening as soon as the
        // page is shown.
        mEditText.clearFocus();
        searchBarView.setSoftPanelGone();
        mAdapter = new RSSAddAdapter(getContext(), mDataList, 1);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setListViewWheelListener(this);
        // The suggestion rows list is created once and reused, since getKeywords clears and
        // refills it instead of replacing it.
        if (array == null)
        {
            array = new ArrayList<Map<String, Object>>();
        }
        wordListView = (ListView) findViewById(R.id.search_rss_words_list);
        footer = (TextView) findViewById(R.id.rss_word_list);
        // Suggestions stay hidden until getKeywords receives a non-empty list.
        wordListView.setVisibility(View.GONE);
        wordListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3)
            {
                if (parent == wordListView)
                {
                    // The tapped position indexes keywordList directly; this works because the
                    // suggestion rows are built from the first keywords in the same order.
                    String word = keywordList.get(arg2);
                    // All spaces are removed after trimming, so " new york " becomes "newyork"
                    // before it is sent under the "keysword" extra.
                    String keywordsearch = word.trim().replace(" ", "");
                    Intent intent = new Intent();
                    intent.setClass(mcontext, RSSSearchResultActivity.class);
                    intent.putExtra("keysword", keywordsearch);
                    mcontext.startActivity(intent);

                }
                // Any tap on the suggestion list closes it and re-enables the main list that
                // getKeywords disabled.
                wordListView.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                mListView.setEnabled(true);
            }
        });
        searchAdapter = new SearchAdapter(mcontext, R.layout.search_word_view, array);
        wordListView.setAdapter(searchAdapter);
        searchBarView.setSearchbarListener(this);

    }

    public void relistHead()
    {
        mListView.removeHeaderView(search);
    }

    public void addHead()
    {
        mListView.addHeaderView(search);
    }

    public void setSearchbarListener(SearchbarListener listener)
    {
        searchbarListener = listener;
    }

    @Override
    public void process(Message msg)
    {
        Bundle bundle = msg.getData();
        // Status 0 means success and 9 asks the user to log in; any other value is treated as a
        // failure in each case below.
        int result = bundle.getInt("status");
        switch (msg.what)
        {
        case CityHandler.WHAT_GETTING_RSSES:

            if (result == 0)
            {
                DataPool data = (DataPool) bundle.getParcelable("data");
                // Stored before the row list is inspected, so loading() can ask for the following
                // page even if this reply carried no rows.
                requestUrl = data.getNext();

                if (data.getList() != null)
                {
                    // A pending next-page load keeps the current rows and clears the flag; any
                    // other reply replaces all rows.
                    if (isLoadingNext)
                    {
                        isLoadingNext = false;
                    }
                    else
                    {
                        mDataList.clear();
                    }
                    mDataList.addAll(data.getList());
                    // Only the rows of this reply are counted, so a later empty page still
                    // triggers the no-RSS toast even when earlier rows remain.
                    if (data.getList().size() == 0)
                    {
                        CityActivity.showToast(mcontext, true, R.string.tip_no_rss_);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            else if (result == 9)
            {
                // show remind login prompt
                if (mcontext instanceof CityActivity)
                {
                    ((CityActivity) mcontext).showRemindingLginDialog();
                }
            }
            else
            {
                CityActivity.showToast(mcontext, true, R.string.tip_rss_add_recommend_failed);
            }
            // The loading indicator is hidden in every outcome, including failure and the login
            // prompt.
            mWait.setVisibility(View.GONE);
            break;
        case CityHandler.WHAT_GETTING_RSS_ICON:
            if (result == 0)
            {
                Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                String url = bundle.getString("source");
                // Icon replies are keyed by icon URL; if no current row has that URL (for example
                // after the list was replaced), the bitmap is not attached to any row.
                Resource res = getRSSItemByUrl(url);
                if (res != null)
                {
                    res.setIcon(bitmap);
                }
                mAdapter.notifyDataSetChanged();
            }
            break;
        case CityHandler.WHAT_UPDATING_RSS_CONFIG:
            if (result == 0)
            {
                // The reply echoes the operation string the task was created with, "ADD" or "DEL",
                // to pick the matching confirmation toast.
                String op = bundle.getString("data");
                int resid = -1;
                if (op.equals("DEL"))
                {
                    resid = R.string.tip_rss_del_ok;
                }
                else if (op.equals("ADD"))
                {
                    resid = R.string.tip_rss_add_ok;
                }
                CityActivity.showToast(mcontext, true, resid);
                mAdapter.notifyDataSetChanged();
            }
            else if (result == 9)
            {
                // show remind login prompt
                if (mcontext instanceof CityActivity)
                {
                    ((CityActivity) mcontext).showRemindingLginDialog();
                }
            }
            else
            {
                CityActivity.showToast(mcontext, true, R.string.tip_rss_add_fail);
            }
            // Closes the waiting indicator that onItemClick opened before queueing the config
            // task.
            hideWait();
            break;
        default:
            break;
        }
    }

    public void change()
    {
        mAdapter.notifyDataSetChanged();
    }

    private void showWait(int resId)
    {
        // Waiting indicators only work when the hosting context implements WaitingController;
        // otherwise this does nothing.
        Context context = getContext();
        if (context instanceof WaitingController)
        {
            ((WaitingController) context).showWaiting(resId);
        }
    }

    private void hideWait()
    {
        Context context = getContext();
        if (context instanceof WaitingController)
        {
            ((WaitingController) context).hideWaiting(-1);
        }
    }

    ListView wordListView;
    ArrayList<String> keywordList;
    ArrayList<Map<String, Object>> array;
    SearchAdapter searchAdapter;

    @Override
    public void getKeywords(ArrayList<String> keywords)
    {
        // Stored even when null or empty, so the suggestion click handler always reads the latest
        // list.
        keywordList = keywords;
        if (keywords != null && keywords.size() != 0)
        {
            wordListView.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            // The main list is disabled while suggestions overlay it, so taps go only to the
            // suggestion rows.
            mListView.setEnabled(false);
            int size = keywords.size();
            array.clear();
            for (int i = 0; i < size; i++)
            {
                // At most the first four keywords become rows; with six keywords, positions 4 and
                // 5 are skipped.
                if (i < 4)
                {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("word", keywords.get(i).trim());
                    array.add(map);
                }

            }
            searchAdapter.notifyDataSetChanged();
        }
        else
        {
            wordListView.setVisibility(View.GONE);
            footer.setVisibility(View.GONE);
            mListView.setEnabled(true);
        }
    }

    public void wokeList()
    {
        mListView.setEnabled(true);
    }


    @Override
    public void searching()
    {
        
    }

    @Override
    public void getSearchResult(DataPool datas)
    {
        
        
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3)
    {

        // Every item in mDataList is expected to be an RSS, because the cast would fail for any
        // other Resource.
        RSS rss = (RSS) mDataList.get(arg2);
        boolean isAdded = RSSManager.getInstance().isRSSAdded(rss.getID());
        boolean isFixed = RSSManager.getInstance().isFixedRSS(rss.getID());
        // Fixed feeds are checked first, so a fixed feed only produces a toast even if it is also
        // marked as added.
        if (isFixed)
        {
            MyLogger.logI(TAG, "onItemClick rss is fixed!");
            CityActivity.showToast(mcontext, true, R.string.tip_fixed_rss_no_need_add);
        }
        else if (isAdded)
        {
            // Users whose type is not 1 can only delete while connected; type 1 users delete
            // without the link check.
            if (ClientManager.getInstance().getUser().getType() != 1)
            {
                if (ClientManager.getInstance().isLinked())
                {
                    UpdatingUserRssConfigTask updateUser;
                    updateUser = new UpdatingUserRssConfigTask(mHandler, rss, "DEL");
                    TaskManager.getInstance().addTask(updateUser);
                    (new AddingUserActionExecuter(UserAction.getAction(9, 0, rss.getID(),
                            rss.getName(), null, null, null, null))).start();
                    showWait(R.string.tip_del_wait_tips);
                }
                else
                {
                    // While offline, the delete is not queued; a dialog explains why instead.
                    showNetdelDialog();
                }
            }
            else
            {

                UpdatingUserRssConfigTask updateUser;
                updateUser = new UpdatingUserRssConfigTask(mHandler, rss, "DEL");
                TaskManager.getInstance().addTask(updateUser);
                (new AddingUserActionExecuter(UserAction.getAction(9, 0, rss.getID(),
                        rss.getName(), null, null, null, null))).start();
                showWait(R.string.tip_del_wait_tips);

            }
        }
        else
        {
            // Adding always needs a connection, whatever the user type.
            if(ClientManager.getInstance().isLinked())
            {
                UpdatingUserRssConfigTask updateUser = new UpdatingUserRssConfigTask(mHandler, rss, "ADD");
                TaskManager.getInstance().addTask(updateUser);
                (new AddingUserActionExecuter(UserAction.getAction(8, 0, rss.getID(),
                        rss.getName(), null, null, null, null))).start();
                showWait(R.string.tip_add_wait_tips);
            }
            else
            {
                CityActivity.showToast(mcontext, true, R.string.tip_rss_add_no_net_fail);
            }
        }


    }

    public void showNotify()
    {
        // Called when the page becomes visible; it requests icons again because hideNotify
        // recycled them.
        mEditText.clearFocus();
        searchBarView.setSoftPanelGone();
        getImage();
    }
    @Override
    public void hideNotify()
    {
        searchBarView.setSoftPanelGone();
        mEditText.clearFocus();
        // Icon bitmaps are released while the page is hidden, and showNotify fetches them again.
        clearImage();
        CityActivity.showToast(mcontext, false, 0);
    }
    @Override
    public void reset()
    {}

    public void clearImage()
    {
        for(int  i = 0; i < mDataList.size();i++)
        {
            RSS rss = (RSS) mDataList.get(i);
            Bitmap bb = rss.getIcon();
            // Bitmaps that are null or already recycled are skipped, so calling this twice is
            // harmless.
            if (bb != null && !bb.isRecycled())
            {
                bb.recycle();
                rss.setIcon(null);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void getImage()
    {
        for(int i = 0;i < mDataList.size();i++){
            RSS rss = (RSS)mDataList.get(i);
            final String url = rss.getIconUrl();
            // Each task is keyed by a hash of its URL, and its reply carries the URL so process()
            // can find the matching row.
            GettingRSSIconTask task = new GettingRSSIconTask(url,StringHelper.toHashCode(url),mHandler);
            // Icons already saved locally use the "_FILE" queue, so disk reads are kept apart from
            // network downloads.
            boolean hasFile = RSSManager.getInstance().hasRSSIcon(rss);
            // icons already cached on disk go to a separate task queue
            TaskManager.getInstance().addTask( hasFile? "GettingRSSIconTask_FILE" : "GettingRSSIconTask", task);
        }
    }

    /**
     * Linear search that returns the first row whose icon URL equals url, or null if there is
     * none; url must be non-null because equals is called on it.
     */
    public Resource getRSSItemByUrl(String url)
    {
        Resource res = null;
        for (Resource resource : mDataList)
        {
            if (url.equals(resource.getIconUrl()))
            {
                res = resource;
                break;
            }
        }
        return res;
    }
    private void showNetdelDialog(){
        // Kept in a field so the button listener can dismiss this same dialog.
        dlg = new AlertDialog.Builder(mcontext).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.setTitle(mcontext.getString(R.string.noline_del_fail));
        dlg.setMessage(mcontext.getString(R.string.sy_noline_del_message));
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, mcontext.getString(R.string.button_offline_knowed),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dlg.dismiss();
                    }
                });
        dlg.show();
    }
    AlertDialog dlg;
    /**
     * Called by the list wheel for the next page; it returns true once a request is queued,
     * otherwise it ends the wheel's loading state and returns false, for example when requestUrl
     * is "".
     */
    public boolean loading()
    {
        if (requestUrl != null && !"".equals(requestUrl))
        {
            isLoadingNext = true;
            // The category id is null here because the next-page URL already identifies what to
            // fetch.
            TaskManager.getInstance().addTask(new GettingRSSesTask(null, mHandler, requestUrl));
            return true;
        }
        mListView.loadingFinish();
        MyLogger.logI(TAG, "下一页为空");

        return false;
    }
    public void listSliding()
    {
        
    }
    /**
     * Slides the search bar away once the list scrolls past its first row, and back in on
     * returning to the top, using 300 ms moves by the bar's height.
     */
    public void indexChanged(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount)
    {
        if(view == mListView && curFirstIndex != firstVisibleItem){
            curFirstIndex = firstVisibleItem;
            int offsetY = searchBarView.getHeight();
            // The bar is only hidden when more than one row lies off screen; with 10 rows and 8
            // visible the difference is 2 and it hides, but with 9 visible it stays.
            if(curFirstIndex > 0 && searchBarView.getVisibility() == View.VISIBLE && totalItemCount - visibleItemCount > 1){
                searchBarView.setAnimation(AnimHelper.movingAnimation(0, 0, 0, -offsetY, 300));
                content.setAnimation(AnimHelper.movingAnimation(0, 0, offsetY, 0, 300));
                searchBarView.setVisibility(View.GONE);
                System.out.println("this.searchBarView.setVisibility(View.GONE)");
            } else if (curFirstIndex == 0 && searchBarView.getVisibility() == View.GONE){
                System.out.println("this.searchBarView.setVisibility(View.VISIBLE)");
                searchBarView.setAnimation(AnimHelper.movingAnimation(0, 0, -offsetY, 0, 300));
                content.setAnimation(AnimHelper.movingAnimation(0, 0,-offsetY, 0, 300));
                searchBarView.setVisibility(View.VISIBLE);
            }

        }
    }

    ThemeSettingHelper mThemeSettingHelper;

    /**
     * Takes the waiting image from the current skin, so the placeholder follows the selected
     * theme.
     */
    public void setDataWaittingImage()
    {
        waitingView.setImageBitmap(SkinManager.getInstance().getDataWaittingImage());
    }
}
