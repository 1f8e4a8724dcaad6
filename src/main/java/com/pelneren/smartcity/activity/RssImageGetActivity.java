package com.pelneren.smartcity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.RSSManager;
import com.pelneren.smartcity.task.GettingImageTask;
import com.pelneren.task.TaskManager;
import com.pelneren.util.StringHelper;

/**
 * Shows an image of an article (extra "url"), opened when the image is tapped in the
 * RSSWebView (R.layout.rss_image_get). The image is fetched into the article icon cache (message
 * 50); the download button keeps a copy among the saved article images and the share button
 * sends its address.
 */
public class RssImageGetActivity extends CityActivity implements View.OnClickListener {

	public static final String INPUT_URL_KEY = "url";
	private static final String SUFFIX = "png";

	private String mUrl;
	private String mName;
	private ImageView mImageView;
	private View mProgressBar;
	private ImageView mDownBtn;
	private ImageView mShareBtn;
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rss_image_get);
		mUrl = getIntent().getStringExtra(INPUT_URL_KEY);
		mImageView = (ImageView) findViewById(R.id.imageGet);
		mProgressBar = findViewById(R.id.progressbar);
		mDownBtn = (ImageView) findViewById(R.id.downImage);
		mShareBtn = (ImageView) findViewById(R.id.shareImage);
		mDownBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mDownBtn.setEnabled(false);
		mName = StringHelper.toHashCode(mUrl);
		mProgressBar.setVisibility(View.VISIBLE);
		GettingImageTask task = new GettingImageTask(mUrl, SUFFIX, mName,
				RSSManager.getInstance().getArticleIconDir(), handler, CityHandler.WHAT_GETTING_ARTICLE_IMAGE);
		TaskManager.getInstance().addTask(task);
	}

	@Override
	public void process(Message msg) {
		if (msg.what != CityHandler.WHAT_GETTING_ARTICLE_IMAGE) {
			return;
		}
		Bundle data = msg.getData();
		mProgressBar.setVisibility(View.GONE);
		if (data.getInt("status") == 0 && data.getParcelable("data") != null) {
			mBitmap = data.getParcelable("data");
			mImageView.setImageBitmap(mBitmap);
			mDownBtn.setEnabled(true);
		} else {
			showToast(this, true, R.string.tip_image_get_failed);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mDownBtn) {
			save();
		} else if (v == mShareBtn) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share));
			intent.putExtra(Intent.EXTRA_TEXT, mUrl);
			startActivity(Intent.createChooser(intent, getString(R.string.share_dialog_title)));
		}
	}

	/**
	 * Copies the fetched image among the saved article images, which clearing the RSS cache
	 * keeps.
	 */
	private void save() {
		String from = RSSManager.getInstance().getArticleIconDir() + "/" + mName + "." + SUFFIX;
		String to = RSSManager.getInstance().getArticleImageDir() + "/" + mName + "." + SUFFIX;
		if (FileHelper.copyFile(from, to)) {
			showToast(this, true, getString(R.string.tip_save_img, to));
		} else {
			showToast(this, true, R.string.tip_image_get_failed);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		showToast(this, false, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mImageView.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
		}
	}
}
