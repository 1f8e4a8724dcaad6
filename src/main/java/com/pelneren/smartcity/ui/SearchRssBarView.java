/*
 * Keyword search bar for RSS. Each text change with non-blank trimmed input queues a
 * GettingRssKeywordsTask on TaskManager, whose reply reaches process() through a CityHandler built
 * with this view. process() hands the word list to the SearchbarListener. Blank input clears the
 * local lists, sends getKeywords(null) and hides the clear button. The search button opens
 * RSSSearchResultActivity with the text under the extra "keysword". setSearchbarListener must be
 * called before the user types or clears, because those paths call the listener directly.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.RSSSearchResultActivity;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.task.GettingRssKeywordsTask;
import com.pelneren.smartcity.ui.adapter.SearchAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.Wheel;

import java.util.ArrayList;
import java.util.Map;

public class SearchRssBarView extends RelativeLayout implements View.OnClickListener,MessageProcessor {

	EditText text;
	ImageView button;
	CityHandler handler;
	SearchbarListener searchbarListener;
	String url;
	/**
	 * Holds the latest suggestions; process() replaces it with the list from the reply bundle, and
	 * the clear paths empty it.
	 */
	ArrayList<String> wordList;
	InputMethodManager inputMethodManager;
	ImageView clearButton;
	Wheel wheelNext;
	ArrayList<Map<String, Object>> array;
	SearchAdapter adapter;
	public SearchRssBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.searching_bar_view, this);
		wordList = new ArrayList<String>();
		array = new ArrayList<Map<String,Object>>();
		// init() must run after inflation, since it looks up the inflated child views by id.
		init();
	}

	private void init() {
		// handler 消息接收
		handler = new CityHandler(this);
		// 输入控件
		text = (EditText) findViewById(R.id.search_plugin_view_edittext);
		text.clearFocus();
		// 点击控件
		button = (ImageView) findViewById(R.id.search_plugin_view_image);
		button.setOnClickListener(this);
		// 清除按钮
		clearButton = (ImageView) findViewById(R.id.clean_word);
		clearButton.setOnClickListener(this);
		// 控制软键盘
		inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// 字数限制
		setEditable(text, 15, true);
		// 设置提示
		text.setHint(R.string.tip_rss_search_edit);
		// 监听
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trimming makes input of only spaces count as empty, so "  " clears the
				// suggestions instead of querying.
				String word = s.toString().trim();

				if (word == null || ("".equals(word) && wordList != null && array != null)) {
					wordList.clear();
					array.clear();
					searchbarListener.getKeywords(null);
					clearButton.setVisibility(View.GONE);
					return;
				} else {
					Log.i("getkeys-----------------", "getkeysTask");
					// A new task is queued on every keystroke, so typing "abc" queues lookups for
					// "a", "ab" and "abc".
					getKeyWordTask(word);
					clearButton.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null) {
					return;
				}
				"".equals(s.toString());
			}

		});
	}

	/**
	 * When editable is true, installs a length filter of maxLength and makes the field focusable
	 * with a visible cursor. When it is false, installs a filter that blocks every edit, so the
	 * text cannot change.
	 */
	private void setEditable(EditText mEdit, int maxLength, boolean editable) {
		if (editable) {// 重置限制数和属性
			mEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					maxLength) });
			mEdit.setCursorVisible(true);
			mEdit.setFocusableInTouchMode(true);
			mEdit.requestFocus();
		} else {
			// 编辑框不可输入
			mEdit.setFilters(new InputFilter[] { new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start,
						int end, Spanned dest, int dstart, int dend) {
					// An empty source means a deletion, so returning the replaced dest span puts
					// the text back; any other edit is replaced with nothing.
					if (source.length() < 1)
						return dest.subSequence(dstart, dend);
					return "";
				}
			} });
			mEdit.setCursorVisible(false);
			mEdit.setFocusableInTouchMode(false);
			mEdit.clearFocus();
		}
	}

	public void setSearchbarListener(SearchbarListener searchbarListener) {
		this.searchbarListener = searchbarListener;
	}

	@Override
	public void onClick(View v) {
		String text1 = text.getText().toString();
		if (v == button) {
			final Context context = getContext();
			// Empty text only shows a toast; no activity is started.
			if (text1!= null && text1.length() != 0) {
				Intent intent = new Intent();
				intent.setClass(context, RSSSearchResultActivity.class);
				intent.putExtra("keysword", text1);
				context.startActivity(intent);
				// Clearing the field also fires the text watcher, which empties the lists, sends
				// getKeywords(null) and hides the clear button.
				text.setText("");
				if (wordList != null && array != null) {
					wordList.clear();
					array.clear();
				}
				setSoftPanelGone();
			} else {
				Toast.makeText(context, context.getString(R.string.tip_rss_search_empty), Toast.LENGTH_SHORT).show();
			}
		} else if (v == clearButton) {
			// 清除EditText
			text.setText("");
			if (wordList != null && array != null) {
				wordList.clear();
				array.clear();
			}
			clearButton.setVisibility(View.GONE);
			searchbarListener.getKeywords(null);
			setSoftPanelGone();
		}

	}

	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
		// Only RSS keyword replies are handled. Status 0 passes the received list to the listener;
		// status 2 and every other status are only logged.
		if (msg.what == CityHandler.WHAT_GETTING_RSS_SEARCH_KEYWORDS) {
			switch (data.getInt("status")) {
			case 0:
				wordList = (ArrayList<String>) data
						.getStringArrayList("data");
				Log.i("listSize", wordList.size() + "----------------");
				for (int i = 0; i < wordList.size(); i++) {
					Log.i("listSize", wordList.get(i));
				}
				searchbarListener.getKeywords(wordList);
				break;

			case 2:
				Log.i("NoDate", "----------------------NoDate");
				break;
			default:
				Log.i("fail", "----------------------fail");
				break;
			}
		}
	}

	/*
	 * 隐藏软键盘
	 */
	public void setSoftPanelGone() {
		inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}

	public void getKeyWordTask(String keyWord) {
		// The keyword is trimmed here too, so callers other than the watcher may pass untrimmed
		// text.
		String urlString = keyWord.trim();
		GettingRssKeywordsTask keywordsTaskTask = new GettingRssKeywordsTask(
				handler, urlString);
		TaskManager.getInstance().addTask(keywordsTaskTask);
	}
}
