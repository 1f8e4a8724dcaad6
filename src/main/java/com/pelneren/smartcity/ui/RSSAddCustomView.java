/*
 * Panel for adding a custom RSS feed by URL. When the client is linked and the field is not empty,
 * a click on the add button shows the wait view and queues a CreatingCustomRSSTask. Its result
 * comes back to process, which on success queues an UpdatingUserRssConfigTask and records a user
 * action. The second result then shows a success or failure toast and hides the wait view. The
 * view also registers for theme changes and keeps the soft keyboard and the clear button in step
 * with the text field.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.data.RSS;
import com.pelneren.smartcity.data.UserAction;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.CreatingCustomRSSTask;
import com.pelneren.smartcity.task.UpdatingUserRssConfigTask;
import com.pelneren.smartcity.task.executer.AddingUserActionExecuter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.util.ThemeSettingHelper;

public class RSSAddCustomView extends LinearLayout implements MessageProcessor,
		ThemeSettingHelper.ThemeCallback, View.OnClickListener, ViewNotifier {

	Context mContext;
	EditText mEditText;
	ImageView mAddBtn;
	ThemeSettingHelper mThemeSettingHelper;
	ImageView clearButton;
	View mWait;
	TextView mWaitText;
	InputMethodManager inputMethodManager;
	Toast curToast = null;
	CityHandler mHandler;

	public RSSAddCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.rssadd_custom, this);
		setupViews();
		// Both tasks are given this handler, and the handler is built around this view as its
		// MessageProcessor.
		mHandler = new CityHandler(this);

		mThemeSettingHelper = ThemeSettingHelper.getThemeSettingHelper(context);
		mThemeSettingHelper.registerThemeCallback(this);
	}

	private void setupViews() {
		mAddBtn = (ImageView) findViewById(R.id.custom_add_btn);
		mEditText = (EditText) findViewById(R.id.custom_edit);
		mWait = findViewById(R.id.gettingBar);
		mWaitText = (TextView) findViewById(R.id.loadText);
		clearButton = (ImageView) findViewById(R.id.custom_clear);
		inputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mEditText.setText("");
				// The handler sets the text before it hides the button, so the text-change
				// callback fired by that setText does not leave the button visible.
				clearButton.setVisibility(View.GONE);
				setSoftPanelGone();
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				clearButton.setVisibility(View.VISIBLE);
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}

		});
		mAddBtn.setOnClickListener(this);
	}

	public void process(Message msg) {
		Bundle bundle = msg.getData();
		// A missing "status" key reads as 0, which both branches treat as success.
		int result = bundle.getInt("status");
		switch (msg.what) {
		case CityHandler.WHAT_UPDATING_RSS_CONFIG:
			if (result == 0) {
				CityActivity.showToast(mContext, true,
						R.string.tip_rss_add_ok);
			} else {
				// Status 9 opens the login reminder only when the context is a CityActivity;
				// otherwise nothing is shown, though the wait view is still hidden below.
				if (result == 9) {
					if ((mContext instanceof CityActivity)) {
						((CityActivity) mContext).showRemindingLginDialog();
					}
				} else {
					CityActivity.showToast(mContext, true,
							R.string.tip_rss_add_fail);
				}

			}
			// The wait view shown in onClick stays up through the whole two-task chain and is
			// hidden here, once the config update reports back.
			mWait.setVisibility(View.GONE);
			break;

		case CityHandler.WHAT_CREATING_CUSTOM_RSS:
			if (result == 0) {
				// Success here leaves the wait view showing; the config update queued next, with
				// mode "MOD", finishes the flow.
				RSS rss = bundle.getParcelable("data");
				UpdatingUserRssConfigTask updateUser = new UpdatingUserRssConfigTask(
						mHandler, rss, "MOD");
				TaskManager.getInstance().addTask(updateUser);

				// record the user action
				UserAction act = UserAction.getAction(
						8, 0L, rss.getID(),
						rss.getName(), null, null, null, null);
				AddingUserActionExecuter actTask = new AddingUserActionExecuter(
						act);
				actTask.start();
			} else {
				CityActivity.showToast(getContext(), true,
						R.string.tip_custom_add_fail);
				// A failed creation ends the flow here, so the wait view is hidden without a
				// config update.
				mWait.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void applyTheme() {
		mThemeSettingHelper.setViewBackground(mContext, mEditText,
				R.drawable.custom_edit_bg);
		mThemeSettingHelper.setTextViewColor(mContext, mWaitText,
				R.color.black_ff01020e);
		mThemeSettingHelper.setViewBackground(mContext, mAddBtn,
				R.drawable.custom_btn_bg);
		mThemeSettingHelper.setImageViewSrc(mContext, mAddBtn,
				R.drawable.custom_btn_ok);
		mThemeSettingHelper.setTextViewCompoundDrawables(mContext, mEditText,
				R.drawable.custom_add_icon, 0);
	}

	public void onClick(View v) {
		if (ClientManager.getInstance().isLinked()) {
			String url = mEditText.getText().toString();
			// Only an empty field is rejected; input made only of spaces is not trimmed and goes
			// to the task as the URL.
			if (url == null || url.length() == 0) {
				CityActivity.showToast(mContext, true,
						R.string.tip_rss_add_custom_empty);
			} else {
				mWait.setVisibility(View.VISIBLE);

				CreatingCustomRSSTask task = new CreatingCustomRSSTask(url,
						mHandler);
				TaskManager.getInstance().addTask(task);
				// The keyboard is hidden only on this path; the empty-field and no-network paths
				// leave it open.
				setSoftPanelGone();
			}
		}
		// 无网提示
		else {
			CityActivity.showToast(mContext, true,
					R.string.tip_rss_add_no_net_fail);
		}
	}

	public void reset() {

	}

	public void showNotify() {
		mEditText.clearFocus();
	}

	public void hideNotify() {
		mEditText.clearFocus();
		setSoftPanelGone();
		CityActivity.showToast(mContext, false,0);		 
	}

	public void setSoftPanelGone() {
		// The edit text's window token is used, so the call takes effect only while this view is
		// attached to a window.
		inputMethodManager.hideSoftInputFromWindow(mEditText.getWindowToken(),
				0);
	}
}
