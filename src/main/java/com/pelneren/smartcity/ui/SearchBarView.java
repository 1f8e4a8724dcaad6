/*
 * A plugin search bar. Typing queues a GettingPluginKeywordsTask for the trimmed text, and process
 * hands the returned keyword list to the SearchbarListener. The search button either opens
 * SearchingPluginActivity with the word (isBound true, the default) or queues a
 * GettingSearchPluginsTask, whose DataPool result process forwards to the listener. The clear
 * button and an emptied box both reset keywords and results through the listener, and stunKeywords
 * lets a caller set text without one keyword lookup. Clicks and text changes call the listener, so
 * it must be set first.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.SearchingPluginActivity;
import com.pelneren.smartcity.data.DataPool;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.task.GettingPluginKeywordsTask;
import com.pelneren.smartcity.task.GettingSearchPluginsTask;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 插件搜索
 */

public class SearchBarView extends RelativeLayout implements View.OnClickListener, MessageProcessor {

	EditText text;

	ImageView button;
	ImageView clearButton;

	CityHandler handler;
	String url;

	ArrayList<String> wordList;
	ArrayList<Map<String, Object>> array;
	SearchAdapter adapter;
	SearchbarListener searchbarListener;
	
	DataPool dataPool;
	
	Wheel wheelNext;

	
	/**
	 * 为true时跳转到插件搜索界面，否则直接发起搜索请求
	 */
	boolean isBound = true;
	
	Context context;

	public SearchBarView(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		

		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.searching_bar_view, this);

		
		
		init();
	}

	private void init() {

		handler = new CityHandler(this);

		text = (EditText) findViewById(R.id.search_plugin_view_edittext);
		
		button = (ImageView) findViewById(R.id.search_plugin_view_image);
		button.setOnClickListener(this);

		clearButton = (ImageView) findViewById(R.id.clean_word);
		clearButton.setOnClickListener(this);

		
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		
        // 又增加了EditText的文本获取监听器
        text.addTextChangedListener(new TextWatcher() {
        	
        	
            // sequence内容，start开始处，before被替换的长度，count新加入的文本长度
            // 在文本变化之后执行，但是和afterTextChanged的区别在于它不能改变当前文本的内容
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	if(wordList!=null && array!=null){
    				wordList.clear();
					array.clear();
					searchbarListener.getKeywords(null);
					clearButton.setVisibility(View.GONE);
    			}
            	String word = s.toString().trim();
				
				// Empty or all-space text clears results and keywords in the listener, empties the
				// adapter's data when there is one, and returns before any lookup.
				if(TextUtils.isEmpty(word)){
					searchbarListener.getSearchResult(null);
					searchbarListener.getKeywords(null);
					if(array!=null && adapter!=null){
						array.clear();
						adapter.notifyDataSetChanged();
					}
					return;
				}
				clearButton.setVisibility(View.VISIBLE);
				// A one-shot skip. After stunKeywords, the next non-empty change shows the clear
				// button but queues no lookup, and the flag resets; stunKeywords then
				// setKeyword("map") fills the box with no request.
				if(keywordsIsStunned){
					keywordsIsStunned = false;
					return;
				}
				
				getKeyWordTask(word);
				
			}


			// s文本改变的实际地址，start开始改变的地址，count内容将要被替换的长度。
			// 用户将文本控制在一定范围内
			// 在文本变化之前执行
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { 
			}

			// s文本改变的实际地址，start开始处，before被替换的文本长度，count新加入的文本长度。
			// 在文本变化之后执行，但是和afterTextChanged的区别在于它不能改变当前文本的内容
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	
	/**
	 * 用该参数，表明搜索词为提醒词的一段
	 */
	boolean keywordsIsStunned;
	/**
	 * Must be called just before the text change it should affect, since any later non-empty edit
	 * consumes the flag.
	 */
	public void stunKeywords(){
		keywordsIsStunned = true;
	}

	public void setSearchbarListener(SearchbarListener searchbarListener) {
		this.searchbarListener = searchbarListener;
	}

	public void onClick(View v) {
		String word = text.getText().toString();
		if (v == button) {
			search(word);
		} else if (v == clearButton) {
			// Setting "" fires onTextChanged, which already clears the listener; the steps below
			// repeat that reset and also drop the stored DataPool.
			text.setText("");
			if (wordList != null && array != null && adapter!=null) {
				wordList.clear();
				array.clear();
				adapter.notifyDataSetChanged();
			}
			if (dataPool != null) {
				dataPool.clear();
				dataPool = null;
			}
			searchbarListener.getKeywords(null);
			searchbarListener.getSearchResult(null);
			clearButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Tips
	 * description:返回EditText对象
	 * parameters:
	 */
	public EditText getKeywordBox(){
		return text;
	}
	
	public void setKeyword(String key){
		text.setText(key);
	}
	
	public void search(String word){
		
		// TextUtils.isEmpty does not trim, so "  " is searched. Bound mode passes it as is, while
		// searchResultTask trims it to "".
		if(TextUtils.isEmpty(word)){
			Toast.makeText(context, R.string.search_not_null, Toast.LENGTH_SHORT).show();
		}else{
			// Bound mode hands the word to SearchingPluginActivity in the "data" extra, then
			// resets this bar: text emptied, clear button hidden, focus and keyboard dropped.
			if(isBound){
				Intent intent = new Intent();
				intent.setClass(context, SearchingPluginActivity.class);
				intent.putExtra("data", word);
				context.startActivity(intent);
				text.setText("");
				clearButton.setVisibility(View.GONE);
				text.clearFocus();
				searchbarListener.getKeywords(null);
				setSoftPanelGone();
			}else{
				searchResultTask(word,url);
				setSoftPanelGone();
			}
			
			// The listener hears of the search in both modes, after any non-empty word.
			searchbarListener.searching();
		}
	}
	

	public void process(Message msg) {
		Bundle bundle = msg.getData();
		// A keyword reply forwards the list only on status 0; other statuses are ignored.
		if (msg.what == CityHandler.WHAT_GETTING_PLUGIN_SEARCH_KEYWORDS) {
			if (bundle.getInt("status") == 0) {
				wordList = bundle.getStringArrayList("data");
				searchbarListener.getKeywords(wordList);
			}

		}else
			 if (msg.what == CityHandler.WHAT_GETTING_SEARCH_PLUGINS) {
				// A search reply stores the DataPool on status 0, so the clear button can clear it
				// later, and forwards it; any other status forwards null.
				if (bundle.getInt("status") == 0) {
					dataPool = (DataPool) bundle.getParcelable("data");
					searchbarListener.getSearchResult(dataPool);
				}else{
					searchbarListener.getSearchResult(null);
				}
			} 
	}

	// hidden the IME
	InputMethodManager inputMethodManager;

	public void setSoftPanelGone() {

		inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

	}

	public void getKeyWordTask(String word) {

			String key = word.trim();
			
			TaskManager.getInstance().addTask(new GettingPluginKeywordsTask(handler, key));
		}
   
	   /**
		 * 关键字搜索的请求
		 * @param word
		 * @param url
		 */
	  public  void searchResultTask(String word ,String url)
		{
			String key = "";
			
			 key = word.trim();
				
			// process forwards the DataPool from this task on status 0, and null otherwise.
			TaskManager.getInstance().addTask(new GettingSearchPluginsTask(handler, key,url));
		    
		}
	  
		/**
		 * Passing false makes search run the request in this bar instead of opening
		 * SearchingPluginActivity.
		 */
		public void setBound(boolean isBound) {
			this.isBound = isBound;
		}

}
