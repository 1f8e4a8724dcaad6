/*
 * A search bar for news feeds. Each edit that leaves non-empty trimmed text queues a
 * GettingRssKeywordsTask, and the CityHandler made in init hands the reply to process, which
 * passes the keyword list on to the SearchbarListener. An empty box instead clears the cached
 * lists, tells the listener there are no keywords and hides the clear button. Both paths call the
 * listener, so it must be set through setSearchbarListener before the user types. searchResultTask
 * queues a GettingSearchRSSesTask on the same handler, but process acts only on the keyword
 * message.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.task.GettingRssKeywordsTask;
import com.pelneren.smartcity.task.GettingSearchRSSesTask;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 资讯搜索
 */

public class ResultActivitySearchBarView extends RelativeLayout implements View.OnClickListener, MessageProcessor {

	EditText text;

	ImageView button;
	ImageView clearButton;

	CityHandler handler;
	String url;
	
	Context mContext;

	/**
	 * Latest keyword list; process replaces it with the list from the task's reply bundle.
	 */
	ArrayList<String> wordList;
	ArrayList<Map<String, Object>> array;
	SearchAdapter adapter;
	SearchbarListener searchbarListener;
	
	Wheel wheelNext;

	

	public ResultActivitySearchBarView(Context c, AttributeSet attrs) {
		super(c, attrs);
		
		

		LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.searching_bar_view, this);
		mContext = c;
		
		wordList = new ArrayList<String>();
		array = new ArrayList<Map<String, Object>>();

		
		init();
	}

	private void init() {

		// Task replies come back through this handler into process.
		handler = new CityHandler(this);

		text = (EditText) findViewById(R.id.search_plugin_view_edittext); 
		button = (ImageView) findViewById(R.id.search_plugin_view_image); 
		button.setOnClickListener(this);

		clearButton = (ImageView) findViewById(R.id.clean_word);
		clearButton.setOnClickListener(this);
		
		text.setHint(R.string.tip_rss_search_edit);
		inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		
		// Caps input at 15 characters and gives the box focus with a visible cursor.
		setEditable(text, 15, true);
		
        // 又增加了EditText的文本获取监听器
        text.addTextChangedListener(new TextWatcher() {
        	
        	
            // sequence内容，start开始处，before被替换的长度，count新加入的文本长度
            // 在文本变化之后执行，但是和afterTextChanged的区别在于它不能改变当前文本的内容
            public void onTextChanged(CharSequence s, int start, int before, int count) {
				String word = s.toString().trim();
				
			    
				// word is never null here, so the text decides the branch. Any non-empty trimmed
				// word (" bus " gives "bus") asks for keywords; while both lists exist, an empty
				// or all-space box goes to the else branch.
				if( word != null && (!"".equals(word) || wordList == null || array == null)){	
					Log.i("getkeys-----------------", "getkeysTask");
					
					getKeyWordTask(word);
					clearButton.setVisibility(View.VISIBLE);
				}

				else{
					wordList.clear();
					array.clear();
					searchbarListener.getKeywords(null);
					clearButton.setVisibility(View.GONE);
				}
			
				
			}

			// s文本改变的实际地址，start开始改变的地址，count内容将要被替换的长度。
			// 用户将文本控制在一定范围内
			// 在文本变化之前执行
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// s文本改变的实际地址，start开始处，before被替换的文本长度，count新加入的文本长度。
			// 在文本变化之后执行，但是和afterTextChanged的区别在于它不能改变当前文本的内容
			public void afterTextChanged(Editable s) {
				if (s != null && !"".equals(s.toString())) {

				}
			}
		});
	}
	
	
	/**
	 * @Tips
	 * description:设置EditText是否能输入文字
	 * parameters:
	 */
	
	private void setEditable(EditText mEdit, int maxLength, boolean value){
		if(value){
			mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
			mEdit.setCursorVisible(true); //设置输入光标;
			mEdit.setFocusableInTouchMode(true);
			mEdit.requestFocus();
		}else{
			mEdit.setFilters(new InputFilter[] {new InputFilter()
			{
			      public CharSequence filter(CharSequence source,int start,int end,Spanned dest,int dstStart, int dstEnd)
			      {
				     // Locks the box: inserted text (non-empty source) is replaced by "", and a
				     // deletion (empty source) returns the span being replaced, which undoes it.
				     return source.length() < 1 ? dest.subSequence(dstStart, dstEnd) : "";
			      }
			  }});
			mEdit.setCursorVisible(false); // 设置输入光标;
			mEdit.setFocusableInTouchMode(false);
			mEdit.clearFocus();
		}
	}

	public void setSearchbarListener(SearchbarListener searchbarListener) {
		this.searchbarListener = searchbarListener;
	}

	public void onClick(View v) {
		String word = text.getText().toString();
	}

	public void process(Message msg) {
		Bundle bundle = msg.getData();
	
		
		if (msg.what == CityHandler.WHAT_GETTING_RSS_SEARCH_KEYWORDS) {
			// Status 0 means success, with the list under "data"; status 2 and any other status
			// are only logged.
			if (bundle.getInt("status") == 0) {
				wordList = bundle.getStringArrayList("data");
				Log.i("listSize", wordList.size() + "----------------");
				for(int i=0;i<wordList.size();i++){
					Log.i("listSize", wordList.get(i));
				}
				searchbarListener.getKeywords(wordList);
			}
			
			
			else if(bundle.getInt("status")==2){
				Log.i("NoDate", "----------------------NoDate");
			}
			
			else {
				Log.i("fail", "----------------------fail");
			}

		}
	}
	
	// hidden the IME
	InputMethodManager inputMethodManager;

	public void setSoftPanelGone() {

		// Hides the soft keyboard attached to the text box's window.
		inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);

	}
	
	   public void getKeyWordTask(String word) {

			String key = word.trim();
			
			// The task's reply reaches process through the handler.
			TaskManager.getInstance().addTask(new GettingRssKeywordsTask(handler, key));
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
				
			// The reply goes to process, which ignores every message except the keyword one.
			TaskManager.getInstance().addTask(new GettingSearchRSSesTask(handler, key,url));
		    
		}
}
