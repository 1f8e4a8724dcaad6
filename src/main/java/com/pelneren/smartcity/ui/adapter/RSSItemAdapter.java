/*
 * Shows article rows with an HTML-stripped title, a date, a source, a plain-text description cut
 * to 2000 characters, an optional picture and a delete zone whose visibility the caller sets.
 * Pictures appear only when the RSS options allow them; a missing picture is requested once per
 * URL through TaskManager, and process attaches the result to the matching item and refreshes the
 * list. Text colors depend on whether RSSManager already holds the item and on the changeAble
 * flag. Delete clicks go to the listener with the row position.
 */
package com.pelneren.smartcity.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.RSSItem;
import com.pelneren.smartcity.data.RSSOptions;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.GettingRSSArticleIconTask;
import com.pelneren.task.TaskManager;
import com.pelneren.util.HtmlParser;
import com.pelneren.util.ThemeSettingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class RSSItemAdapter extends BaseAdapter implements MessageProcessor {
	private CityHandler mHandler;
	private Context mContext;
	private ThemeSettingHelper mThemeSettingHelper;
	private ArrayList<RSSItem> mItemDataList;
	private Bitmap mBitmap;
	/**
	 * Starts as View.GONE and is applied to every row's delete zone, so a change takes effect only
	 * when rows are bound again.
	 */
	private int mDelZoneVisible;
	private onDelBtnClickListener mListener;
	private RSSOptions mOptions;
	/**
	 * Keys are icon URLs already queued and values the article URLs; no method removes entries, so
	 * each icon URL is requested at most once per adapter.
	 */
	private HashMap<String, Object> mImgDownloadMap;
	/**
	 * When false, text always uses the unread colors.
	 */
	private boolean mTextChangeAble;

	/**
	 * Delete-button callback; it receives the clicked view and the row position stored in that
	 * view's tag.
	 */
	public interface onDelBtnClickListener {
		public void onClick(View view, int position);
	}

	public RSSItemAdapter(Context context, ArrayList<RSSItem> datalist,
			boolean changeAble) {
		mContext = context;
		mDelZoneVisible = View.GONE;
		mThemeSettingHelper = ThemeSettingHelper.getThemeSettingHelper(context);
		mTextChangeAble = changeAble;
		mHandler = new CityHandler(this);
		mImgDownloadMap = new HashMap<String, Object>();
		this.mItemDataList = datalist;
		// Options are read once here; every isPictured check in getView uses this instance.
		mOptions = RSSManager.getInstance().getRSSOptions();
	}

	@Override
	public int getCount() {
		// Requires a non-null list.
		return mItemDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder of the row being bound; downloadImg reads this field, so getView must set it before
	 * that call.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = setViewTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final RSSItem item = mItemDataList.get(position);
		String title = item.getTitle();
		String date = item.getReleasingDate();
		String source = item.getSource();

		String description = getDescription(item.getDescription(), position);

		// When pictures are off, mBitmap is cleared, so a previous row's bitmap cannot show on
		// this row.
		mBitmap = mOptions.isPictured() ? item.getIcon() : null;

		// Three cases: a stored bitmap is shown; a URL with pictures on shows the default article
		// icon and starts a download; anything else hides the picture.
		if (mBitmap != null) {
			holder.mImageView.setImageBitmap(mBitmap);
			holder.mImageView.setVisibility(View.VISIBLE);
		} else if (item.getIconUrl() != null && mOptions.isPictured()) {
			holder.mImageView.setImageBitmap(RSSManager.getInstance()
					.getDefaultArticleIcon());
			downloadImg(holder.mImageView, item);
			holder.mImageView.setVisibility(View.VISIBLE);
		} else {
			holder.mImageView.setVisibility(View.GONE);
		}

		// Html.fromHtml followed by toString drops markup, for example "<b>News</b>" becomes
		// "News".
		holder.mTitleText.setText(Html.fromHtml(title).toString());
		holder.mDateText.setText(date);
		holder.mSourceText.setText(source);
		holder.mDescriptionText.setText(description);
		holder.mDelZone.setVisibility(mDelZoneVisible);
		// The button's tag is reset to the current position on each bind, so a recycled button
		// reports the right row.
		setDelBtnClickable(holder.mDelBtn, position);
		setBackground(convertView, item);

		return convertView;
	}

	public void setDelZoneVisibility(int visibility) {
		mDelZoneVisible = visibility;
	}

	public void setOnDelBtnClickListener(onDelBtnClickListener l) {
		mListener = l;
	}

	final class ViewHolder {
		public TextView mTitleText;
		public TextView mDateText;
		public TextView mSourceText;
		public TextView mDescriptionText;
		public ImageView mImageView;
		public View mDelZone;
		public ImageButton mDelBtn;
	}

	private View setViewTag(ViewHolder holder) {
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.rss_list_item, null);
		holder.mTitleText = (TextView) convertView
				.findViewById(R.id.list_item_title);
		holder.mDateText = (TextView) convertView
				.findViewById(R.id.list_item_date);
		holder.mSourceText = (TextView) convertView
				.findViewById(R.id.list_item_source);
		holder.mDescriptionText = (TextView) convertView
				.findViewById(R.id.list_item_content);
		holder.mImageView = (ImageView) convertView
				.findViewById(R.id.list_item_img);
		holder.mDelZone = convertView.findViewById(R.id.list_item_del);
		holder.mDelBtn = (ImageButton) holder.mDelZone
				.findViewById(R.id.list_item_del_btn);

		convertView.setTag(holder);

		return convertView;
	}

	/**
	 * Unread items, or every item when text changes are off, get a dark title and mid-gray date,
	 * source and description; read items with changes on get light gray throughout. Example: a
	 * held item with changeAble true gives gray_a2a2a2 for all four texts.
	 */
	private void setBackground(View view, RSSItem item) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			int titleColor = R.color.gray_a2a2a2;
			int dateColor = R.color.gray_a2a2a2;
			int contentColor = R.color.gray_a2a2a2;
			boolean isReaded = RSSManager.getInstance().isExist(item);
			if (!isReaded || !mTextChangeAble) {
				titleColor = R.color.gray_01020e;
				dateColor = R.color.gray_666666;
				contentColor = R.color.gray_666666;
			}
			mThemeSettingHelper.setViewBackground(mContext, view,
					R.drawable.rss_list_item_bg);
			mThemeSettingHelper.setTextViewColor(mContext, holder.mTitleText,
					titleColor);
			mThemeSettingHelper.setTextViewColor(mContext, holder.mDateText,
					dateColor);
			mThemeSettingHelper.setTextViewColor(mContext, holder.mSourceText,
					dateColor);
			mThemeSettingHelper.setTextViewColor(mContext,
					holder.mDescriptionText, contentColor);
		}

	}

	/**
	 * A new listener is set on each bind; it reads the position from the tag at click time and
	 * ignores the click while no listener is set.
	 */
	private void setDelBtnClickable(ImageButton btn, int pos) {
		btn.setTag(pos);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null)
					mListener.onClick(v, (Integer) v.getTag());
			}
		});
	}

	private boolean isImgDownloading(String url) {
		return mImgDownloadMap.containsKey(url);
	}

	/**
	 * If the URL is already queued, the current row's picture is hidden; otherwise a task named
	 * after the URL is queued and the URL recorded so later binds do not queue it again.
	 */
	private void downloadImg(ImageView view, RSSItem item) {

		if (isImgDownloading(item.getIconUrl())) {
			holder.mImageView.setVisibility(View.GONE);
		} else {
			String url = item.getIconUrl();
			String name = url;
			GettingRSSArticleIconTask task = new GettingRSSArticleIconTask(url,
					name, mHandler);
			TaskManager.getInstance().addTask(task);
			mImgDownloadMap.put(url, item.getUrl());
		}

	}

	/**
	 * Returns the first item whose icon URL equals url, or null when none does.
	 */
	private RSSItem getRSSItemByUrl(String url) {
		for (RSSItem item : mItemDataList) {
			if (url.equals(item.getIconUrl()))
				return item;
		}
		return null;
	}

	/**
	 * Null or empty input gives "". Longer text is cut to its first 2000 characters before
	 * parsing, and a parser exception also leaves "".
	 */
	private String getDescription(String des, int position) {
		String result = "";
		if (!TextUtils.isEmpty(des)) {
			String data = des.length() > 2000 ? des.substring(0, 2000) : des;
			try {
				result = HtmlParser.getText(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Only status 0 of the article-icon message is handled: the bitmap under "data" goes to the
	 * item whose icon URL equals "source", and the list redraws even if none matched.
	 */
	@Override
	public void process(Message msg) {
		Bundle data = msg.getData();
		int status = data.getInt("status");

		switch (msg.what) {
		case CityHandler.WHAT_GETTING_RSS_ARTICLE_ICON:
			if (status == 0) {
				Bitmap bmp = (Bitmap) data.getParcelable("data");
				String url = data.getString("source");
				RSSItem item = getRSSItemByUrl(url);
				if (item != null) {
					item.setIcon(bmp);
				}
				notifyDataSetChanged();
			}
			break;
		}
	}

}
