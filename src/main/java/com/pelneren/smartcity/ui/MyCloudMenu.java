/*
 * Builds the action panel for one cloud file, with buttons to share, download, rename, delete or
 * show share records. Most actions go to the MyCloudMenuListener set through setListener. That
 * listener must be set before any click or message arrives, because it is called with no null
 * check. Loading and cancelling share records run as TaskManager tasks that report to mHandler,
 * which delivers to process(). The in-app share task reports to parHandler instead. shareList
 * builds up records page by page, while nextUrl and isLoadingNext drive paging from the wheel
 * list's loading() callback.
 */
package com.pelneren.smartcity.ui;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.data.SpaceFile;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.task.GetShareUserListTask;
import com.pelneren.smartcity.task.ShareFileTask;
import com.pelneren.smartcity.task.ShareUpdateTask;
import com.pelneren.smartcity.ui.adapter.MyCloudMenuShareAdapter;
import com.pelneren.smartcity.ui.adapter.ShareListAdapter;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.ListViewWheel;
import com.pelneren.ui.ListViewWheelListener;
import com.pelneren.ui.WindowListener;
import com.pelneren.util.MyLogger;
import com.pelneren.util.StringHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MyCloudMenu extends LinearLayout implements View.OnClickListener,
		MessageProcessor, ListViewWheelListener {
	private static final String TAG = "MyCloudMenu";

	View shareBtn;
	View downloadBtn;
	View renameBtn;
	View delBtn;
	View shareRecordBtn;

	ListViewWheel listView;
	MyCloudMenuShareAdapter adapter;
	MyCloudMenuListener listener;

	Context context;

	SpaceFile file;

	/**
	 * Wraps this menu as the message processor, so replies from tasks given this handler arrive in
	 * process().
	 */
	CityHandler mHandler;

	/**
	 * The owner's handler. Only ShareFileTask is given it, so the result of an in-app share never
	 * reaches process() here.
	 */
	CityHandler parHandler;

	/**
	 * Records collected from every loaded page. The adapter displays this same list, so each
	 * change must be followed by notifyDataSetChanged. An empty list is what makes the
	 * share-record button fetch the first page.
	 */
	ArrayList<ShareFile> shareList;

	/**
	 * True while a next-page request is pending. It blocks duplicate requests from loading() and
	 * is cleared when the share-user reply arrives, whether it succeeded or failed.
	 */
	boolean isLoadingNext;
	/**
	 * Next page address from the last result. Null or empty means there are no further pages.
	 */
	String nextUrl;

	public MyCloudMenu(Context context, SpaceFile file, CityHandler parHandler) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.my_cloud_menu, this);
		this.context = context;
		this.file = file;
		mHandler = new CityHandler(this);
		this.parHandler = parHandler;
		init();
	}

	private void init() {
		shareList = new ArrayList<ShareFile>();
		shareBtn = findViewById(R.id.my_cloud_menu_share);
		downloadBtn = findViewById(R.id.my_cloud_menu_download);
		renameBtn = findViewById(R.id.my_cloud_menu_rename);
		delBtn = findViewById(R.id.my_cloud_menu_del);
		shareRecordBtn = findViewById(R.id.my_cloud_menu_share_record);

		listView = (ListViewWheel) findViewById(R.id.my_cloud_menu_list_view);
		listView.setListViewWheelListener(this);
		listView.setWheelBackGround(R.color.black_CC000000);
		setListItemOnClickListener();

		shareBtn.setOnClickListener(this);
		downloadBtn.setOnClickListener(this);
		renameBtn.setOnClickListener(this);
		delBtn.setOnClickListener(this);
		shareRecordBtn.setOnClickListener(this);
		adapter = new MyCloudMenuShareAdapter(shareList, context);
		listView.setAdapter(adapter);

		// The record list stays hidden until updataShareList receives a non-empty page.
		listView.setVisibility(View.GONE);
	}

	@Override
	public void process(Message msg) {
		Bundle bundle = msg.getData();
		// A status of 0 means success for both message kinds handled below.
		int state = bundle.getInt("status");
		MyLogger.logD(TAG, "msg " + msg.what + " statusCode " + state);
		switch (msg.what) {
		case CityHandler.WHAT_GET_SHARE_USER_LIST: {
			// Cleared before the status check so that a failed page does not block later loading()
			// calls.
			isLoadingNext = false;
			if (state == 0) {
				ResultData data = bundle.getParcelable("data");
				updataShareList(data);
			}

			// The wheel is hidden and the buttons are re-enabled whatever the status was.
			listener.showWheel(false, 0);
			setButtonEnable(true);

			break;
		}
		case CityHandler.WHAT_SHARE_UPDATE: {
			listener.showWheel(false, 0);
			setButtonEnable(true);
			if (state == 0) {
				// "source" carries the user whose share was cancelled, and the matching record is
				// dropped.
				String data = bundle.getString("source");
				updataAfterDelShare(data);
				listener.showToast(R.string.tip_cancel_share_success, true);
			} else {
				listener.showToast(R.string.tip_cancel_share_fail, true);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Removes the first record whose share user equals user, then returns at once, so removing
	 * inside the loop never shifts an index still to be visited. When the last record goes, the
	 * listener's delShare is told that the file has no shares left. A null or empty user changes
	 * nothing.
	 */
	private void updataAfterDelShare(String user) {
		if (user == null || "".equals(user)) {
			return;
		}
		int size = shareList.size();
		for (int i = 0; i < size; i++) {
			ShareFile tmpFile = shareList.get(i);
			if (tmpFile == null) {
				continue;
			}
			if (user.equals(tmpFile.getShareUser())) {
				shareList.remove(i);
				adapter.notifyDataSetChanged();
				if (shareList.size() == 0) {
					listener.delShare(file.getId());
				}
				return;
			}
		}
	}

	/**
	 * The reply comes back as WHAT_SHARE_UPDATE, which hides the wheel, re-enables the buttons and
	 * removes the record.
	 */
	private void shareCancel(String userName) {
		listener.showWheel(true, R.string.tip_handling);
		setButtonEnable(false);
		ShareUpdateTask task = new ShareUpdateTask(mHandler, file.getId(),
				userName, "cancel");
		TaskManager.getInstance().addTask(task);
	}

	/**
	 * Appends one page to shareList and skips null entries. nextUrl is set before the empty check,
	 * so an empty page can still point to a further one. The no-share tip appears only when
	 * nothing has been loaded: an empty first page shows it, and an empty later page is silent.
	 */
	private void updataShareList(ResultData data) {
		if (data == null) {
			return;
		}

		// Unchecked cast: the result is assumed to be an ArrayList of ShareFile.
		ArrayList<ShareFile> list = (ArrayList<ShareFile>) data.getResult();
		nextUrl = data.getNext();
		if (list == null || list.size() == 0) {
			if (shareList.size() == 0) {
				listener.showToast(R.string.tip_no_share, true);
			}
			return;
		}

		for (ShareFile shareFile : list) {
			if (shareFile == null) {
				continue;
			}
			shareList.add(shareFile);
		}
		listView.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();

	}

	/**
	 * A null url marks the first request, and only that request shows the busy wheel. Paging
	 * requests pass nextUrl and show no wheel.
	 */
	private void getShareUserList(String url) {
		if (url == null) {
			listener.showWheel(true, R.string.tip_handling);
		}
		GetShareUserListTask task = new GetShareUserListTask(mHandler,
				file.getId(), url);
		TaskManager.getInstance().addTask(task);
	}

	private void setListItemOnClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is checked against shareList, so a row beyond the records, or a
				// null record, opens no dialog.
				if (position < shareList.size()
						&& shareList.get(position) != null) {
					showCancelShareDialog(shareList.get(position)
							.getShareUser());
				}
			}
		});
	}

	private void showCancelShareDialog(final String name) {
		// The dialog appears only when context is a CityActivity. shareCancel runs from the choice
		// dialog's onDismiss callback.
		if (file != null && context instanceof CityActivity) {
			CityActivity.showChoiceDialog(context,
					context.getString(R.string.recoverring_tip),
					"确认取消对".concat(name).concat("的分享吗？"), null, new WindowListener() {
						@Override
						public void onDismiss() {
							shareCancel(name);
						}
					}, null, null);
		}
	}

	/**
	 * Switches all five action buttons together, to block new actions while a request is in
	 * flight.
	 */
	public void setButtonEnable(boolean isEnable) {
		shareBtn.setEnabled(isEnable);
		downloadBtn.setEnabled(isEnable);
		renameBtn.setEnabled(isEnable);
		delBtn.setEnabled(isEnable);
		shareRecordBtn.setEnabled(isEnable);
	}

	@Override
	public void onClick(View v) {
		// Every click is ignored while isLinkedDialog() returns false.
		if (!listener.isLinkedDialog()) {
			return;
		}
		if (v == shareBtn) {

			initShareMenu();
		}
		if (v == downloadBtn) {

			listener.showDownloadPathDialog(file);
		}

		if (v == renameBtn) {

			showRenameDialog();
		}
		// With no records yet, a tap fetches page one, and the buttons stay disabled until
		// process() handles the reply. Once records exist, taps only toggle the list's visibility
		// and nothing is fetched again.
		if (v == shareRecordBtn) {
			if (shareList.size() == 0) {
				setButtonEnable(false);
				getShareUserList(null);
			} else {
				if (listView.getVisibility() == View.VISIBLE) {
					listView.setVisibility(View.GONE);
				} else if (listView.getVisibility() == View.GONE) {
					listView.setVisibility(View.VISIBLE);
				}
			}
		}
		if (v == delBtn) {

			showDelDialog();
		}
	}

	/**
	 * Kept as a field so the key listener can check and dismiss this particular dialog.
	 */
	AlertDialog delDialog;

	private void showDelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setTitle(R.string.recoverring_tip);

		builder.setMessage(R.string.tip_del_file);
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (file != null) {
							// Deletion is handed to the listener with type "file". No task is
							// started here.
							listener.delFile(file.getId(), "file");
						}
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		delDialog = builder.create();
		delDialog.setCanceledOnTouchOutside(false);
		// Back is handled only on ACTION_UP, so the dialog closes once per key press.
		delDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				boolean isDeal = false;
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& arg2.getAction() == KeyEvent.ACTION_UP
						&& delDialog.isShowing()) {
					delDialog.dismiss();
					isDeal = true;
				}
				return isDeal;
			}
		});
		delDialog.show();
	}

	AlertDialog renameDialog;

	/**
	 * The field edits only the base name, and the extension from getNameByFile is added back on
	 * OK. For example, "report.pdf" shows "report", and typing "summary" sends "summary.pdf".
	 */
	private void showRenameDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.button_rename);
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.dialog_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
		builder.setView(view);

		String name = "";
		String suffix = "";
		String[] tmp = getNameByFile(file.getName());
		if (tmp != null) {
			name = tmp[0];
			suffix = tmp[1];
		}
		edit.setText(name);
		edit.setSelectAllOnFocus(true);
		final String suffix2 = suffix;
		builder.setPositiveButton(R.string.button_ok,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString();
						if (text == null || text.length() == 0) {
							// keepDialog runs before the toast so the dialog stays open for the
							// user to correct the input.
							keepDialog(dialog);
							listener.showToast(R.string.tip_file_not_null, true);
						} else if (!StringHelper.checkIllegalChar(text)) {
							keepDialog(dialog);
							// The toast lists the characters that StringHelper.checkIllegalChar
							// rejects.
							listener.showToast("不能使用#￥%&*_+ /<>?:.字符", true);
						} else {
							// Restores the showing flag so the dialog dismisses normally after
							// this click.
							closeDialog(dialog);
							if (file != null) {
								listener.renameFile(text + suffix2,
										file.getId(), "file");
							}
						}
					}
				});
		builder.setNegativeButton(R.string.button_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						closeDialog(dialog);
					}
				});
		renameDialog = builder.create();
		renameDialog.setCanceledOnTouchOutside(false);
		renameDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				boolean isDeal = false;
				// The showing flag is restored on any key, before the Back check. A dialog held
				// open by earlier invalid input can therefore still be closed with Back.
				closeDialog(arg0);
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& arg2.getAction() == KeyEvent.ACTION_UP
						&& renameDialog.isShowing()) {
					renameDialog.dismiss();
					isDeal = true;
				}
				return isDeal;
			}
		});
		renameDialog.show();
	}

	/**
	 * id is the recipient's phone number. The reply goes to parHandler, not to process().
	 */
	private void sendShareTask(String id) {
		listener.showWheel(true, R.string.tip_handling);
		setButtonEnable(false);
		ShareFileTask task = new ShareFileTask(parHandler, file.getId(),
				"smartcity", id);
		TaskManager.getInstance().addTask(task);
	}

	AlertDialog shareDialog;

	private void showShareDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.share);
		builder.setMessage(R.string.tip_client_share);
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.dialog_edit_text, null);
		final EditText edit = (EditText) view.findViewById(R.id.dialog_edit);
		builder.setView(view);
		builder.setPositiveButton(R.string.share,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						String text = edit.getText().toString();
						// Checks run in order: empty, then the user's own ID, then phone format.
						// The first two keep the dialog open. A bad phone format closes the dialog
						// and only shows a toast.
						if (text == null || "".equals(text)) {
							keepDialog(dialog);
							listener.showToast(R.string.tip_input_phone_number,
									true);
						} else if (text.equals(ClientManager.getInstance()
								.getUser().getID())) {
							keepDialog(dialog);
							listener.showToast(R.string.tip_not_share_myself,
									true);
						} else {
							closeDialog(dialog);
							if (StringHelper.isPhoneNumber(text)) {
								sendShareTask(edit.getText().toString());
							} else {
								listener.showToast(
										R.string.tip_phone_number_error, true);
							}
						}
					}
				});
		shareDialog = builder.create();
		shareDialog.setCanceledOnTouchOutside(false);
		shareDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				boolean isDeal = false;
				closeDialog(arg0);
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& arg2.getAction() == KeyEvent.ACTION_UP
						&& shareDialog.isShowing()) {
					shareDialog.dismiss();
					isDeal = true;
				}
				return isDeal;
			}
		});
		shareDialog.show();
	}

	public MyCloudMenuListener getListener() {
		return listener;
	}

	public void setListener(MyCloudMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * Row 0 of the chooser is the in-app share, and rows 1 to n map to ri.get(position - 1). For
	 * example, tapping row 3 launches ri.get(2).
	 */
	private void initShareMenu() {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.share);
		LayoutInflater factory = LayoutInflater.from(context);
		final View view = factory.inflate(R.layout.share_listview, null);
		// This local ListView shadows the shareList field inside this method.
		final ListView shareList = (ListView) view
				.findViewById(R.id.share_list);
		final List<ResolveInfo> ri = getShareApps();
		ShareListAdapter adapter = new ShareListAdapter(context, ri);
		shareList.setAdapter(adapter);
		// The URL is captured when the chooser opens and sent as EXTRA_TEXT.
		final String shareUrl = file.getUrl();
		shareList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first entry shares inside the app, the rest are external apps
				if (position == 0) {
					showShareDialog();
				} else {
					Intent intent = new Intent(Intent.ACTION_SEND);
					ResolveInfo info = ri.get(position - 1);
					intent.setComponent(new ComponentName(
							info.activityInfo.packageName,
							info.activityInfo.name));
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
					// NEW_TASK lets startActivity work even when context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				// The chooser closes after any pick, whether in-app or external.
				if (shareListDialog.isShowing()) {
					shareListDialog.dismiss();
				}
			}
		});
		builder.setView(view);
		shareListDialog = builder.create();
		shareListDialog.setCanceledOnTouchOutside(false);
		shareListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				boolean isDeal = false;
				if (arg2.getKeyCode() == KeyEvent.KEYCODE_BACK
						&& arg2.getAction() == KeyEvent.ACTION_UP
						&& shareListDialog.isShowing()) {
					shareListDialog.dismiss();
					isDeal = true;
				}
				return isDeal;
			}
		});
		shareListDialog.show();
	}

	AlertDialog shareListDialog;

	/**
	 * Lists the activities that accept ACTION_SEND with text/plain in the default category, using
	 * Booter's PackageManager. The order of the result fixes chooser rows 1 to n.
	 */
	private List<ResolveInfo> getShareApps() {
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pManager = Booter.getInstance().getPackageManager();
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps;
	}

	@Override
	public boolean loading() {
		if (nextUrl == null || "".equals(nextUrl)) {
			listView.loadingFinish();
			MyLogger.logI(TAG, "requestUrl is null...");
			return false;
		}

		if (!isLoadingNext) {
			MyLogger.logI(TAG, "request next  is beginning...");
			isLoadingNext = true;
			getShareUserList(nextUrl);
			return true;
		}
		return false;

	}

	@Override
	public void listSliding() {
	}

	@Override
	public void indexChanged(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// Clears the dialog's showing flag so a button click does not dismiss it
	public void keepDialog(DialogInterface dialog) {
		// Writes mShowing, the field declared by the dialog's direct superclass. Any exception is
		// printed and swallowed, which leaves the flag unchanged.
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Restores the dialog's showing flag so it can be dismissed again
	public void closeDialog(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits the name at the last dot. "a.b.txt" gives {"a.b", ".txt"}, a name with no dot gives
	 * {name, ""}, and ".env" gives {"", ".env"}. A null name gives null, and the rename dialog
	 * then starts empty with no suffix.
	 */
	private String[] getNameByFile(String name) {
		if (name == null) {
			return null;
		}
		int pos = name.lastIndexOf(".");
		String[] str = null;
		if (pos == -1) {
			str = new String[] { name, "" };
		} else {
			str = new String[] { name.substring(0, pos), name.substring(pos) };
		}

		return str;
	}

}
