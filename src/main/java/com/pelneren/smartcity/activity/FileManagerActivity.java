/*
 * Lets the user browse the SD card and internal storage roots and returns a chosen path to the
 * calling activity. In download mode a save bar appears, browsing starts at CloudManager's
 * remembered folder when it lies under a root, and saving returns a file path that does not yet
 * exist. In pick mode a suffix filter from the intent may apply, and tapping a file returns its
 * path. The items and paths lists run in parallel and feed FileListAdapter. The textShow
 * breadcrumb and isInit record the current position, and a stack of scroll positions restores the
 * list when moving back up.
 */
package com.pelneren.smartcity.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.ui.adapter.FileListAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Stack;

public class FileManagerActivity extends ListActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	public static final String ISDOWNLOADTAG = "isDownLoadTag";
	public static final String FILENAME = "filename";
	public static final String FROMCLASS = "class";
	public static final String PATHNAME = "pathname";
	public static final int TYPE_NONE = -2;
	public static final int TYPE_ALL = -1;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_MOVIE = 2;
	public static final String FILE_TYPE = "file_type";
	public static final String SUFS = "sufs";

	/**
	 * Display names, index-aligned with paths. Both are rebuilt together on every listing.
	 */
	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayList<String> paths = new ArrayList<String>();
	private TextView mPath;
	/**
	 * Absolute path of the directory on screen. It is null at the roots until one is entered.
	 */
	private String curPath = null;
	Button saveButton;
	private String filename = null;
	ImageView backView;
	/**
	 * Breadcrumb such as "SD > Download", shown in mPath and trimmed one segment at a time when
	 * going up.
	 */
	private String textShow = null;
	Class toClass;
	boolean isDownLoad = true;

	File fileSd = Environment.getExternalStorageDirectory();
	File fileIn = Environment.getRootDirectory();
	FileFilter fileFilter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.file_mamager);
		mPath = (TextView) findViewById(R.id.mPath);
		Intent intent = getIntent();
		// Result intents are addressed to this class, which is passed by the caller.
		toClass = (Class) intent.getSerializableExtra(FROMCLASS);
		isDownLoad = intent.getBooleanExtra(ISDOWNLOADTAG, false);
		backView = (ImageView) findViewById(R.id.filemanager_get_back);
		backView.setOnClickListener(this);
		getListView().setOnScrollListener(this);
		if (isDownLoad) {
			filename = intent.getStringExtra(FILENAME);
			if (TextUtils.isEmpty(filename)) {
				filename = "temp";
			}
			((TextView) findViewById(R.id.file_titlebar_title))
					.setText(R.string.file_is_download_title);
			saveButton = (Button) findViewById(R.id.saveButton);
			saveButton.setOnClickListener(this);
			// Starting from the remembered folder only works if it still exists and lies under a
			// known root. Otherwise the root list is shown.
			curPath = CloudManager.getInstance().getLastPath();
			if (!TextUtils.isEmpty(curPath)) {
				File file = new File(curPath);
				if (file.exists()) {
					if (initShowText(file)) {
						showFile(file, 0);
						return;
					}
				}
			}
		} else {
			((TextView) findViewById(R.id.file_titlebar_title))
					.setText(R.string.file_not_download_title);
			int tmpInt = intent.getIntExtra(FILE_TYPE, TYPE_NONE);
			String[] sufs = null;
			switch (tmpInt) {
			case TYPE_NONE:
				// TYPE_NONE takes the caller's own suffix list, which may be absent, and TYPE_ALL
				// leaves the filter null, so every entry is listed.
				sufs = intent.getStringArrayExtra(SUFS);
				break;
			case TYPE_ALL:
				break;
			case TYPE_IMAGE:
				sufs = CloudManager.imageSufs;
				break;
			case TYPE_MOVIE:
				sufs = CloudManager.movieSufs;
				break;
			default:
				break;
			}
			if (sufs != null) {
				final String[] finalSufs = sufs;
				// Directories always pass so the user can keep navigating. Files pass only when
				// their lowercased name ends with one of the suffixes.
				fileFilter = new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						if (pathname.isFile()) {
							String filename = pathname.getName().toLowerCase();
							for (int i = finalSufs.length - 1; i >= 0; i--) {
								if (filename.endsWith(finalSufs[i])) {
									return true;
								}
							}
							return false;
						} else {
							return pathname.isDirectory();
						}
					}
				};
			}
		}
		
		init();
	}

	/**
	 * Builds the breadcrumb by walking up to a root and appending each name on the way back. For
	 * example, if the SD root is /s, then /s/Download/x gives "SD > Download > x". It returns
	 * false if no root is reached before a null parent.
	 */
	private boolean initShowText(File file) {
		boolean result = true;
		if (file == null) {
			//data error
			result = false;
		} else if (fileSd != null && file.getAbsolutePath().equals(fileSd.getAbsolutePath())) {
			textShow = "SD";
		} else if (fileIn != null && file.getAbsolutePath().equals(fileIn.getAbsolutePath())) {
			textShow = "手机内存";
		} else {
			result = initShowText(file.getParentFile());
			textShow += " > " + file.getName();
		}
		return result;
	}

	// 初始化，获得SD卡根目录和手机内存根目录
	private void init() {
		// The save bar stays hidden at the root list, because there is no directory to save into
		// yet.
		if (saveButton != null) {
			findViewById(R.id.saveLayout).setVisibility(View.GONE);
		}
		isInit = true;
		textShow = "目录";
		// The scroll stack is cleared so that positions from a previous descent are not reused.
		stack.clear();
		paths.clear();
		items.clear();
		if (fileSd != null) {
			items.add("SD");
			paths.add(fileSd.getAbsolutePath());
		}
		if (fileIn != null) {
			items.add("手机内存");
			paths.add(fileIn.getAbsolutePath());
		}
		mPath.setText(textShow);
		setListAdapter(new FileListAdapter(this, items, paths));
	}

	// 显示文件
	private void showFile(File file, int positon) {
		if (saveButton != null) {
			findViewById(R.id.saveLayout).setVisibility(View.VISIBLE);
		}
		curPath = file.getAbsolutePath();
		isInit = false;
		// A null filter lists everything. An empty directory, or one that cannot be read, leaves
		// both lists empty.
		File[] files = file.listFiles(fileFilter);
		items.clear();
		paths.clear();
		if (files != null && files.length != 0) {
			// 排序
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File object1, File object2) {
					// Entries are sorted by name ignoring case, and folders and files are mixed in
					// one order.
					return object1.getName().compareToIgnoreCase(object2.getName());
				}
			});
			// 添加
			for (int i = 0; i < files.length; i++) {
				String name = files[i].getName();
				String path = files[i].getAbsolutePath();
				items.add(name);
				paths.add(path);

			}

		}
		mPath.setText(textShow);
		setListAdapter(new FileListAdapter(this, items, paths));
		// Restores the scroll position saved before entering the child, or uses 0 when descending.
		setSelection(positon);
	}

	boolean isInit = true;

	// 文件目录
	private void getFileDir(String filePath) {
		File file = new File(filePath);
		if (isInit) {
			// At the root list, the label depends on which root was tapped. Any path other than
			// the SD root is labelled as internal memory.
			if (fileSd != null && fileSd.getAbsolutePath().equals(filePath)) {
				textShow = "SD";
			} else {
				textShow = "手机内存";
			}
		} else {
			textShow += " > " + file.getName();
		}

		showFile(file, 0);
	}

	// 返回父目录
	private void getFileParent(String filePath) {
		int position = 0;
		// Back at the root list closes the activity without a result.
		if (isInit) {
			finish();
		} else {
			// One level below a root goes back to the root list rather than to the root's parent.
			if (textShow.equals("SD") || textShow.equals("手机内存")) {
				init();
			} else {
				// Removes the last " > name" segment, so "SD > Download > x" becomes "SD >
				// Download".
				textShow = textShow.substring(0, textShow.lastIndexOf(" >"));
				File file = new File(filePath);
				if (!stack.isEmpty()) {
					position = stack.pop();
				}
				showFile(file.getParentFile(), position);
			}
		}
	}
	int firstVisibleItem;
	Stack<Integer> stack = new Stack<Integer>();

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		File file = new File(paths.get(position));
		// 判断是否为文件夹
		if (file.isDirectory()) {
			// The current scroll position is pushed so that getFileParent can pop it on the way
			// back up.
			stack.add(firstVisibleItem);
			curPath = paths.get(position);
			getFileDir(curPath);
		} else {
			// Tapping a file returns it only in pick mode. In download mode files are ignored and
			// the save button is used instead.
			if (saveButton == null) {
				Intent data = new Intent(this, toClass);
				data.putExtra(PATHNAME, paths.get(position));
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}

	private void sendInfo() {
		Intent data = new Intent(this, toClass);
		// The folder is remembered for the next download before the target name is fixed.
		CloudManager.getInstance().setLastPath(curPath);
		File file = new File(curPath, filename);
		if (file.exists()) {
			String suf = "";
			// The name is split at its first dot, so "a.tar.gz" becomes "a" plus ".tar.gz".
			// Candidates then run "a(1).tar.gz", "a(2).tar.gz" until one is free.
			int index = filename.indexOf(".");
			if (index != -1) {
				suf = filename.substring(index, filename.length());
				filename = filename.substring(0, index);
			}
			int fileIndex = 1;
			while(true) {
				file = new File(curPath, filename + "(" + fileIndex++ + ")" + suf);
				if (file.exists()) {
					
				} else {
					break;
				}
			}
		}
		data.putExtra(PATHNAME, file.getAbsolutePath());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back moves up one directory level instead of leaving the activity.
		getFileParent(curPath);
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			sendInfo();
		} else if (v == backView) {
			finish();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The first visible row is tracked continuously so that it can be pushed when entering a
		// folder.
		this.firstVisibleItem = firstVisibleItem;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the Umeng analytics session for this screen, and onPause ends it.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
