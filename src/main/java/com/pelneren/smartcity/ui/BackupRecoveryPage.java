/*
 * Shows four data categories (contacts, messages, ringtones, wallpaper) as checkable rows and
 * backs up or restores the checked ones, one type at a time. fillData builds one
 * BackupRecoveryItem per category in dataList; the inner adapter draws them, and row taps toggle
 * checks while changeButtonStatus keeps the action button in step. onClick gathers the checked
 * types into selects and starts the first task. process receives each task result through
 * CityHandler, advances lastestIndex and starts the next type until all are done, broadcasting
 * progress and completion. reset sets isClosed so results that arrive late are ignored.
 */
package com.pelneren.smartcity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.data.Backup;
import com.pelneren.smartcity.data.BackupRecoveryItem;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.BackupUserInfoTask;
import com.pelneren.smartcity.task.DownloadUerBackupDataTask;
import com.pelneren.smartcity.task.GetUserBackupTask;
import com.pelneren.task.TaskManager;
import com.pelneren.task.executer.ExecuterPool;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.WindowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BackupRecoveryPage extends LinearLayout implements View.OnClickListener, MessageProcessor, AdapterView.OnItemClickListener {

	public static final String TYPE_BACKUP = "backup";
	public static final String TYPE_RECOVERY = "recovery";

	/**
	 * Each map holds one BackupRecoveryItem under the key "BackupOrRecoveryItem", and its list
	 * index equals the item's type (0 to 3); getDataByType and updateRecoveryInfo index by type
	 * and rely on this.
	 */
	ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	Button backupOrRecoveryBtn;

	ListView listView;

	BackupOrRecoveryAdapter adapter;

	WindowListener windowListener;

	TextView title;

	TextView footer;

	CityHandler handler;

	/**
	 * Types that were checked when the button was pressed, in list order; lastestIndex points at
	 * the entry now being processed.
	 */
	ArrayList<Integer> selects = new ArrayList<Integer>();

	int lastestIndex;

	/**
	 * Type of the current step; the "continue" choice in the failure dialogs retries this same
	 * type.
	 */
	int backupRecovryType;

	Context context;
	
	AlertDialog failDialog;
	
	/**
	 * Maps list position to category type one to one, so position i has type i.
	 */
	static final int[] types = { 0, 1, 2, 3 };

	boolean hasIphoneBackup = false;

	/**
	 * Set by fillData; selects the titles, the tasks started and which result messages process
	 * acts on.
	 */
	boolean is_backup = true;

	/**
	 * Only inflates and finds the views; the adapter and click listeners are attached later by
	 * fillData, so the page does nothing until that is called.
	 */
	public BackupRecoveryPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate.inflate(R.layout.backup_or_recovery, this);
		findView();
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.backup_or_recovery_list);
		backupOrRecoveryBtn = (Button) findViewById(R.id.backup_or_recovery_btn);
		backupOrRecoveryBtn.setEnabled(false);
		// The handler is given this page as its MessageProcessor and is passed to every task, so
		// task results come back through process.
		handler = new CityHandler(this);
		title = (TextView) findViewById(R.id.backup_or_recovery_title);
		footer = (TextView) findViewById(R.id.backup_or_recovery_footers);
	}

	public void fillData(String type) {
		// Any value other than TYPE_BACKUP, including null, puts the page in recovery mode.
		is_backup = TYPE_BACKUP.equals(type);

		dataList.clear();
		BackupRecoveryItem[] itemList = new BackupRecoveryItem[4];
		for (int i = itemList.length - 1; i >= 0; i--) {
			itemList[i] = new BackupRecoveryItem();
		}
		int[] names = { R.string.backup_or_recovery_contacts,
				R.string.backup_or_recovery_message,
				R.string.backup_or_recovery_ringtone,
				R.string.backup_or_recovery_wallpaper };
		int[] icons = { R.drawable.contacts,
				R.drawable.sms,
				R.drawable.ringtone,
				R.drawable.wallpaper };
		for (int i = itemList.length - 1; i >= 0; i--) {
			itemList[i].setType(types[i]);
			itemList[i].setName(context.getString(names[i]));
			itemList[i].setIcon(ImageHelper.createBitmap(icons[i], context));
		}

		// Backup records already held by CloudManager; an entry is null when no backup exists for
		// that type.
		Backup[] backupRecoverys = new Backup[4];
		for (int i = backupRecoverys.length - 1; i >= 0; i--) {
			backupRecoverys[i] = CloudManager.getInstance().getBackup(types[i]);
		}

		if (is_backup) {
			// Counts are read on a worker thread and applied one second later on the view's
			// thread. By then the loop below has filled dataList, so getDataByType finds the items
			// and the counts re-enable rows that the loop disabled. Wallpaper's count is fixed at
			// 1, so it is always enabled.
			ExecuterPool.run(new Runnable() {
				public void run() {
					final int[] result = new int[4];
					result[0] = CloudManager.getInstance().getVCardNumber();
					result[1] = CloudManager.getInstance().getSMSNumber();
					result[2] = CloudManager.getInstance().getRingNumber();
					result[3] = 1;
					postDelayed(new Runnable() {
						public void run() {
							for (int i = result.length - 1; i >= 0; i--) {
								BackupRecoveryItem item = getDataByType(i);
								if (item != null) {
									item.setBackupNum(result[i]);
									// A type with zero entries stays disabled and cannot be
									// checked.
									item.setEnable(result[i] > 0);
								}
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
								changeButtonStatus();
							}
						}
					}, 1000l);
				}
			});
		} else {
			// for recovery
			if (backupRecoverys[0] != null && !backupRecoverys[0].isAndroid()) {
				// If the contacts backup was not made on Android, recovery is refused: a tip is
				// shown, dismissing it broadcasts a cancel, and the page hides without building
				// the list.
				CityActivity.showTipDialog(getContext(), context.getString(R.string.tip_backup_recovery), context.getString(R.string.iPhone_recovery_tip),
						context.getString(R.string.button_OK), new WindowListener() {

							public void onDismiss() {
								Broadcaster.sendBackupRecoveryCanceled(false);
							}
						});
				this.setVisibility(View.GONE);
				return;
			}
		}
		title.setText(context
				.getString(is_backup ? R.string.backup_title : R.string.recovery_title));
		String backupTimeText = context.getString( is_backup ? R.string.backup_tip_time : R.string.recovery_tip_text);
		int[] textIndex = { R.string.backup_contacts_text, R.string.backup_message_text };

		// Every row starts unchecked and disabled. In recovery mode, a row is enabled only when a
		// backup of its type exists; in backup mode, the delayed count update above enables rows.
		for (int i = 0; i < backupRecoverys.length; i++) {
			itemList[i].setChecked(false);
			itemList[i].setEnable(false);
			itemList[i].setBackupTimeText(backupTimeText);
			if (backupRecoverys[i] != null) {
				itemList[i].setBackupTime(backupRecoverys[i].getTime());
				if (!is_backup)
					itemList[i].setEnable(true);
			}

			// Only the first two types (contacts and messages) get extra text, and only in backup
			// mode.
			if (i < textIndex.length && is_backup) {
				itemList[i].setBackupText(context.getString(textIndex[i]));
			} else
				itemList[i].setBackupText("");
			
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("BackupOrRecoveryItem", itemList[i]);
			dataList.add(data);
		}

		backupOrRecoveryBtn.setText(context.getString(is_backup ? R.string.backup_btn
				: R.string.recovery_btn));
		// No resource or from/to mapping is given because getView inflates and fills the rows
		// itself.
		adapter = new BackupOrRecoveryAdapter(context, dataList, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		backupOrRecoveryBtn.setOnClickListener(this);
		changeButtonStatus();
		// Asks for the latest backups; the reply reaches process as WHAT_GET_USER_BACKUP and
		// refreshes the row times.
		getUserBackup();
	}
	
	/**
	 * Returns null when dataList is not yet that long.
	 */
	private BackupRecoveryItem getDataByType(int i) {
		return dataList.size() > i ? (BackupRecoveryItem) dataList.get(i)
						.get("BackupOrRecoveryItem") : null;
	}
	
	private void getUserBackup() {
		GetUserBackupTask task = new GetUserBackupTask(handler);
		TaskManager.getInstance().addTask(task);
	}
	
	/**
	 * The first checked item enables the button with white text; with none checked it is disabled
	 * and dimmed.
	 */
	private void changeButtonStatus() {
		for (Map<String, Object> map : dataList) {
			BackupRecoveryItem bItem = (BackupRecoveryItem) map.get("BackupOrRecoveryItem");
			if (bItem.isChecked()) {
				backupOrRecoveryBtn.setEnabled(true);
				backupOrRecoveryBtn.setTextColor(context.getResources()
						.getColor(R.color.white_ffffff));
				return;
			}
		}
		backupOrRecoveryBtn.setEnabled(false);
		backupOrRecoveryBtn.setTextColor(context.getResources()
				.getColor(R.color.white_66000000));
	}

	/**
	 * Set by reset and cleared at the start of each run; while true, process ignores backup and
	 * recovery results.
	 */
	private boolean isClosed;
	
	public void onClick(View v) {
		if (v == backupOrRecoveryBtn) {
			// With no client link, only a failure tip is shown and nothing starts.
			if (!ClientManager.getInstance().isLinked()) {
				String title = context.getString(R.string.tip_backup_recovery);
				String tip = context.getString( is_backup ? R.string.backup_fail : R.string.recovery_fail);
				String button = context.getString(R.string.button_ok);
				CityActivity.showTipDialog(context, title, tip, button, null);
			} else {
				isClosed = false;
				selects.clear();
				lastestIndex = 0;
				for (Map<String, Object> map : dataList) {
					BackupRecoveryItem item = (BackupRecoveryItem) map.get("BackupOrRecoveryItem");
					if (item.isChecked()) {
						selects.add(Integer.valueOf(item.getType()));
					}
				}
				// The page hides at once; the clearing, file deletes and first step run on a
				// worker thread.
				setVisibility(View.GONE);
				ExecuterPool.run(new Runnable() {
					public void run() {
						CloudManager.getInstance().clearBackupRecovery();
						FileHelper.deleteFile(CloudManager.getInstance().getBackupDir());
						FileHelper.deleteFile(CloudManager.getInstance().getRecoveryPath());
						// Takes the first selected type; this expects at least one row checked,
						// which the enabled button implies.
						backupRecovryType = selects.get(lastestIndex).intValue();
						if (is_backup) {
							Broadcaster.sendBackupStatus(backupRecovryType, 0);
							// If any selected backup was not made on Android, the user must first
							// confirm on the UI thread; otherwise the first BackupUserInfoTask is
							// queued directly.
							if (isIphoneBackup()) {
								post(new Runnable() {
									public void run() {
										showIphoneRecoveryDialog();
									}
								});
							} else {
								TaskManager
										.getInstance()
										.addTask(
												"BackupUserInfoTask",
												new BackupUserInfoTask(
														handler,
														backupRecovryType));
							}
						} else {
							Broadcaster.sendRecoveryStatus(backupRecovryType, 0);
							// Recovery stops here with a tip if any selected backup is
							// non-Android; otherwise the first download starts.
							if (!hasIphoneContactsBackup()) {
								getUerBackupData(backupRecovryType);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Checks every selected type through isIphoneBackup, not only contacts. The tip is posted to
	 * the UI thread because this runs on a worker thread, and true tells the caller to skip the
	 * download.
	 */
	private boolean hasIphoneContactsBackup() {
		if (isIphoneBackup()) {
				final String title = context.getString(R.string.tip_backup_recovery);
				final String tip = context.getString(R.string.iPhone_recovery_tip);
				post(new Runnable() {
					public void run() {
						CityActivity.showTipDialog(getContext(), title, tip,
								context.getString(R.string.button_OK),
								new WindowListener() {
									public void onDismiss() {
										Broadcaster.sendBackupRecoveryCanceled(false);
									}
								});
						BackupRecoveryPage.this.setVisibility(View.GONE);
					}
				});
				return true;
		}
		return false;
	}

	/**
	 * Confirming continues with the current type in the current mode; cancelling broadcasts a
	 * cancel and starts nothing.
	 */
	private void showIphoneRecoveryDialog() {
		String tip = context
				.getString(is_backup ? R.string.tip_iPhone_backup_text
						: R.string.tip_iPhone_recovery_text);
		CityActivity.showChoiceDialog(context,
				context.getString(R.string.tip_recovery), tip, context
						.getString(R.string.button_ok), new WindowListener() {

					public void onDismiss() {
						if (is_backup) {
							TaskManager.getInstance().addTask(
									"BackupUserInfoTask",
									new BackupUserInfoTask(handler, backupRecovryType));
						} else {
							if(!selects.isEmpty())
								getUerBackupData(backupRecovryType);
						}
					}
				}, context
						.getString(R.string.button_cancel),
						new WindowListener() {

							public void onDismiss() {
								Broadcaster.sendBackupRecoveryCanceled(false);
							}
						});
	}

	/**
	 * True when any selected type has a stored backup that was not made on Android.
	 */
	private boolean isIphoneBackup() {
		for (int i = selects.size() - 1; i >= 0; i--) {
			Backup backup = CloudManager.getInstance().getBackup(selects.get(i));
			if (backup != null && !backup.isAndroid())
				return true;
		}
		return false;
	}

	/**
	 * type must be 0 to 3 to index fileNames. When no backup is stored for the type, no task is
	 * queued, so no result arrives and the sequence stops. For example, type 1 gives "sms.zip",
	 * passed as name "sms" and suffix ".zip".
	 */
	private void getUerBackupData(int type) {
		String fileDir = CloudManager.getInstance().getRecoveryPath();
		Backup backup = CloudManager.getInstance().getBackup(type);
		if (backup != null) {
			String downloadUrl = backup.getUrl();
			String[] fileNames = { "vcard.zip", "sms.zip", "ring.zip", "wallPaper.zip" };
			int fileSize = backup.getSize();
			String fileSuffix = ".zip";

			String fileName = fileNames[type];
			if (fileName.lastIndexOf(".") != -1) {
				fileName = fileName.substring(0, fileName.lastIndexOf("."));
			}
			DownloadUerBackupDataTask downloadUerBackupDataTask = 
				new DownloadUerBackupDataTask(handler, type, fileDir, downloadUrl, fileName, fileSuffix, fileSize);
				
			TaskManager.getInstance().addTask("DownloadUerBackupDataTask", downloadUerBackupDataTask);	
		}
	}

	public void process(Message msg) {
		if (msg != null) {
			Bundle bundle = msg.getData();
			if (bundle != null) {

				// A status of 0 means the task succeeded; any other value opens the
				// continue/cancel dialog.
				int state = bundle.getInt("status");

				// 61: backup of one type finished
				if (msg.what == CityHandler.WHAT_BACKUP_USERINFO
						&& is_backup && !isClosed) {
					if (state == 0) {

						Broadcaster.sendBackupStatus(backupRecovryType,
								100);
						// Example: with selects [0, 2], the first success raises lastestIndex to 1
						// and starts type 2. The second success raises it to 2, which ends the
						// run.
						if (++lastestIndex < selects.size()) {
							backupRecovryType = selects.get(lastestIndex).intValue();
							TaskManager.getInstance().addTask(
									"BackupUserInfoTask",
									new BackupUserInfoTask(handler, backupRecovryType));
						} else {
							// Only the last successful result's Backup is stored in CloudManager
							// before the finish broadcast.
							ResultData datas = (ResultData) bundle
									.getParcelable("data");
							CloudManager.getInstance().updateBackup(
									(Backup) datas.getResult());
							Broadcaster.sendBackupFinished();
						}
					} else {
						// Continue re-queues the same type; cancel goes to the windowListener
						// supplied through setWindowListener.
						failDialog = CityActivity
								.showChoiceDialog(
										getContext(),
										context
												.getString(R.string.tip_backup_recovery),
										context
												.getString(R.string.tip_backup_continue),
										context
												.getString(R.string.tip_continue),
										new WindowListener() {

											public void onDismiss() {
												TaskManager
														.getInstance()
														.addTask(
																"BackupUserInfoTask",
																new BackupUserInfoTask(
																		handler,
																		backupRecovryType));
											}
										},
										context
												.getString(R.string.tip_cancel),
										windowListener);
						// Consumes the back key release so the dialog cannot be dismissed without
						// choosing.
						failDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							

							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							        return true;
							    }
								return false;
							}
						});

						
					}
				// 62: user backup info received
				} else if (msg.what == CityHandler.WHAT_GET_USER_BACKUP) {
					// Handled in either mode and even after reset.
					if (state == 0) {
						ArrayList<Backup> backups = bundle.getParcelableArrayList("data");
						updateRecoveryInfo(backups);
					}
				// 76: recovery of one type finished
				} else if (msg.what == CityHandler.WHAT_USER_RECOVERY
						&& !is_backup && !isClosed) {
					if (state == 0) {
						// Same sequencing as backup, but each step is a download; a failure offers
						// to retry the current type.
						if (++lastestIndex < selects.size()) {
							backupRecovryType = selects.get(lastestIndex).intValue();
							getUerBackupData(backupRecovryType);						
						} else {
							Broadcaster.sendRecoveryFinished();
						}
					} else {
						failDialog = CityActivity
								.showChoiceDialog(
										getContext(),
										context
												.getString(R.string.tip_backup_recovery),
										context
												.getString(R.string.tip_recovery_continue),
										context
												.getString(R.string.tip_continue),
										new WindowListener() {

											public void onDismiss() {
												getUerBackupData(backupRecovryType);
											}
										},
										context
												.getString(R.string.tip_cancel),
										windowListener);

						failDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							

							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
							        return true;
							    }
								return false;
							}
						});
					} 
				}
			}
		}
	}

	/**
	 * Stores the list in CloudManager and updates each row's time. backup.getType() is used as the
	 * list index, so it must be 0 to 3 and dataList must already be filled.
	 */
	private void updateRecoveryInfo(ArrayList<Backup> backups) {
		if (backups == null || backups.size() == 0)
			return;
		CloudManager.getInstance().updateBackups(backups);
		for (Backup backup : backups) {
			if (backup != null) {
				BackupRecoveryItem item = (BackupRecoveryItem) dataList
						.get(backup.getType()).get("BackupOrRecoveryItem");
				item.setBackupTime(backup.getTime());
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public WindowListener getWindowListener() {
		return windowListener;
	}

	public void setWindowListener(WindowListener windowListener) {
		this.windowListener = windowListener;
	}

	class BackupOrRecoveryAdapter extends SimpleAdapter {

		public BackupOrRecoveryAdapter(Context context,
				ArrayList<Map<String, Object>> data, int resource) {
			super(context, data, resource, null, null);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.backup_or_recovery_item, null);
			}
			BackupRecoveryItem item = (BackupRecoveryItem) dataList.get(position).get("BackupOrRecoveryItem");
			ImageView icon = (ImageView) view.findViewById(R.id.backup_or_recovery_item_img_bg);
			// Rows alternate between two background shades by even and odd position.
			if (position % 2 == 0) {
				icon.setBackgroundResource(R.color.black_7F000000);
			} else {
				icon.setBackgroundResource(R.color.black_66000000);
			}
			icon = (ImageView) view.findViewById(R.id.backup_or_recovery_item_img);
			icon.setImageBitmap(item.getIcon());
			TextView textView = (TextView) view.findViewById(R.id.backup_or_recovery_item_name);
			textView.setText(item.getName());
			textView = (TextView) view.findViewById(R.id.backup_or_recovery_item_text);
			if (is_backup) {
				textView.setText(item.getBackupContent());
			} else {
				textView.setText(item.getRecoveryContent());
			}

			// time view
			if (is_backup) {
				textView = (TextView) view.findViewById(R.id.backup_or_recovery_item_time);
				String string = item.getBackupTimeContent();
				if (TextUtils.isEmpty(string))
					textView.setVisibility(View.GONE);
				else {
					textView.setText(string);
					textView.setVisibility(View.VISIBLE);
				}
			}
			ImageView checkBox = (ImageView) view.findViewById(R.id.backup_or_recovery_item_checkbox);
			checkBox.setEnabled(item.isEnable());
			// Three looks: disabled, enabled and unchecked, or enabled and checked.
			if (item.isEnable()) {
				if (item.isChecked()) {
					checkBox.setBackgroundDrawable(ImageHelper.getDrawable(context, R.drawable.backup_selected));
				} else {
					checkBox.setBackgroundDrawable(ImageHelper.getDrawable(context, R.drawable.backup_select));
				}
			} else {
				checkBox.setBackgroundDrawable(ImageHelper.getDrawable(context, R.drawable.backup_unselected));
			}
			return view;
		}

	}

	/**
	 * Taps on disabled rows change nothing but still refresh the list and the button.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		BackupRecoveryItem item = (BackupRecoveryItem) dataList.get(position).get("BackupOrRecoveryItem");
		if (item != null && item.isEnable()) {
			if (item.isChecked()) {
				item.setChecked(false);
			} else {
				item.setChecked(true);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			changeButtonStatus();
		}
	}

	/**
	 * In-flight task results are dropped until the next button press clears isClosed.
	 */
	public void reset() {
		selects.clear();
		isClosed = true;
	}
}
