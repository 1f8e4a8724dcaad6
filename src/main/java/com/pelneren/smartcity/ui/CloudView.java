/*
 * A cloud-storage page that shows how much of the user's space is used as text and as three bars
 * (backup, private space, photos), and offers menu items for private space, the photo album, and
 * backup or recovery. The constructor inflates the layout, wires every clickable child to onClick
 * and computes the sizes once. showNotify and refreshCloudSpaceSize keep the figures current.
 * Backup goes through a password dialog, and recovery through a confirm dialog and then the
 * password dialog, before BackupRecoveryPage is shown. The backup and recovery callbacks dim and
 * disable the menu, and the finish and cancel callbacks restore it. The isShow and
 * backupRecoveryPageIsShow flags decide whether the back key or a touch is consumed to close the
 * chooser or page.
 */
package com.pelneren.smartcity.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.activity.CityActivity;
import com.pelneren.smartcity.activity.CloudPhotoAlbumActivity;
import com.pelneren.smartcity.activity.CloudSpaceActivity;
import com.pelneren.smartcity.message.BackupRecoveryProcessor;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.message.CloudSpaceSizeProcessor;
import com.pelneren.smartcity.message.MessageProcessor;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.GetUsedSpaceTask;
import com.pelneren.task.TaskManager;
import com.pelneren.ui.BackKeyKeeper;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.MenuReformer;
import com.pelneren.ui.TouchEventListener;
import com.pelneren.ui.ViewNotifier;
import com.pelneren.ui.WindowListener;
import com.pelneren.util.StringHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Acts as its own click, message, back-key, touch, window and backup-status listener, so all of
 * that state lives in this one object's fields.
 */
public class CloudView extends RelativeLayout implements ViewNotifier, TitlebarReformer, View.OnClickListener, MessageProcessor, BackupRecoveryProcessor,
        BackKeyKeeper, WindowListener, MenuReformer, TitlebarListener, CloudSpaceSizeProcessor {

    public final static String TAG = "CloudView";

    private Context context;

    /**
     * Built with this view, and also passed to GetUsedSpaceTask; messages it delivers arrive in
     * process().
     */
    CityHandler handler;
    View cloudView;
    View backupRecoverItem;
    View zoneItem;
    View photoItem;

    private Toast curToast;

    BackupRecoveryPage backupRecoveryPage;
    View selectView;
    /**
     * True while the backup-or-recover chooser (selectView) is visible. It is toggled by the menu
     * item and cleared by hideNotify, a correct password, the back key and touches.
     */
    boolean isShow = false;
    View backupView;
    View recoverView;
    TouchEventListener touchEventListener;

    TextView usedSizeView;
    ImageView backupSizeView;
    ImageView zoneSizeView;
    ImageView photoSizeView;
    // 总容量,已用容量
    float allSize, usedSize;

    /**
     * Set only by showBackup. It is cleared by hideBackupRecoveryPage, and also by
     * showBackupRecovery(true) when a touch listener is set.
     */
    boolean backupRecoveryPageIsShow = false;
    /**
     * Cleared when the low-space tip is dismissed, so that tip appears at most once for this view
     * instance.
     */
    boolean isShowSizeDialog = true;

    AlertDialog backupDialog;
    AlertDialog recoveryDialog;

    InputMethodManager inputMethodManager;

    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_cloud_view, this);

        this.init();
    }

    private void init() {
        handler = new CityHandler(this);

        cloudView = findViewById(R.id.tmp_my_cloud_view);
        cloudView.setOnClickListener(this);

        backupRecoverItem = findViewById(R.id.my_cloud_menu_item_backup_recover);
        backupRecoverItem.setOnClickListener(this);

        zoneItem = findViewById(R.id.my_cloud_menu_item_zone);
        zoneItem.setOnClickListener(this);

        photoItem = findViewById(R.id.my_cloud_menu_item_photo);
        photoItem.setOnClickListener(this);

        backupRecoveryPage = (BackupRecoveryPage) findViewById(R.id.my_cloud_backup_recovery_page);
        selectView = findViewById(R.id.do_backup_recover);
        backupView = findViewById(R.id.do_backup);
        backupView.setOnClickListener(this);
        recoverView = findViewById(R.id.do_recover);
        recoverView.setOnClickListener(this);
        setOnClickListener(this);

        usedSizeView = (TextView) findViewById(R.id.size_number);
        backupSizeView = (ImageView) findViewById(R.id.size_backup);
        zoneSizeView = (ImageView) findViewById(R.id.size_zone);
        photoSizeView = (ImageView) findViewById(R.id.size_photo);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        setSpacesSize();

        // Pattern "0" shows whole megabytes. For example, usedSize 512.6 and allSize 1024 give
        // "513M/1024M".
        DecimalFormat df = new DecimalFormat("0");
        usedSizeView.setText(String.valueOf(df.format(usedSize)) + "M/" + String.valueOf(df.format(allSize)) + "M");
    }

    @Override
    public void showNotify() {
        // The used space is asked for each time the page is shown; the answer refreshes the bars.
        TaskManager.getInstance().addTask(new GetUsedSpaceTask(handler));
        // Compares the megabytes from the last setSpacesSize call, not the result of the task just
        // queued.
        if (isShowSizeDialog && usedSize >= TIP_MAX_SIZE) {
            this.setDialogShow();
        }
    }

    @Override
    public void hideNotify() {
        // Leaving the page closes the chooser so it is not still open on return.
        if (isShow) {
            selectView.setVisibility(View.GONE);
            isShow = false;
        }
        CityActivity.showToast(getContext(), false, 0);
    }

    @Override
    public void reset() {

    }

    @Override
    public void onClick(View v) {

        // The menu items open my space, the photo album and the backup-or-restore chooser, whose
        // choices ask for the password first; any other click shows the coming-soon toast.
        if (v == zoneItem) {
            context.startActivity(new Intent(context, CloudSpaceActivity.class));
        } else if (v == photoItem) {
            context.startActivity(new Intent(context, CloudPhotoAlbumActivity.class));
        } else if (v == backupRecoverItem) {
            // The same item both opens and closes the chooser.
            isShow = !isShow;
            selectView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else if (v == backupView) {
            showTipPasswordDialog("backup");
        } else if (v == recoverView) {
            // Recovery asks for confirmation first; the password dialog follows from that dialog's
            // dismiss callback.
            showRecoveryDialog();
        } else {
            CityActivity.showToast(context, true, R.string.tip_coming_soon);
        }

    }

    /**
     * Builds a new dialog on each call and replaces backupDialog. The type must be "backup" or
     * "recovery"; any other value still dismisses the dialog on success but opens nothing.
     */
    private void showTipPasswordDialog(final String type) {

        backupDialog = new AlertDialog.Builder(getContext()).create();
        backupDialog.setTitle(R.string.tip_backup_password);
        backupDialog.setCanceledOnTouchOutside(false);

        final EditText editText = new EditText(getContext(), null);
        editText.setHint(context.getString(R.string.tip_backup_password_hint));
        editText.setHintTextColor(context.getResources().getColor(R.color.gray_1b1b1b));

        editText.setSingleLine(true);
        // Counts characters with StringHelper.getCharacterNum over the whole current text plus the
        // whole incoming text, not just the replaced range. Input that would push the total past 6
        // is dropped; otherwise the plain 6-char LengthFilter decides.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                int dlen = StringHelper.getCharacterNum(dest.toString());
                int slen = StringHelper.getCharacterNum(source.toString());

                if (dlen + slen > 6) {
                    return ""; // 超过长度限制时拒绝本次输入
                }
                return super.filter(source, start, end, dest, dstart, dend);
            }

        } });
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        backupDialog.setView(editText);

        backupDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(R.string.tip_backup_password_btn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String password = editText.getText().toString().trim();
                        String tip;

                        // The checks run in order: empty, not exactly 6 chars after trim, then
                        // wrong password. Each failure shows a toast and calls changeDialogVisible
                        // with false; only success passes true and dismisses.
                        if (TextUtils.isEmpty(password)) {
                            CityActivity.showToast(getContext(), true, R.string.tip_password_none);
                            CityActivity.changeDialogVisible(dialog, false);
                        } else if (password.length() != 6) {
                            CityActivity.showToast(getContext(), true, R.string.tip_password_format_error);
                            editText.setText("");
                            CityActivity.changeDialogVisible(dialog, false);
                        } else if (!ClientManager.getInstance().checkUserPassword(password)) {
                            tip = getResources().getString(R.string.tip_backup_password_error);
                            CityActivity.showToast(getContext(), true, tip);

                            CityActivity.changeDialogVisible(dialog, false);
                        } else {
                            // 取消键盘输入
                            if (inputMethodManager != null) {
                                // The keyboard is hidden before the dialog goes away, using the
                                // edit field's window token while it is still attached.
                                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            }

                            if ("backup".equals(type)) {
                                selectView.setVisibility(GONE);
                                isShow = false;
                                showBackup("backup");
                            } else if ("recovery".equals(type)) {
                                selectView.setVisibility(GONE);
                                isShow = false;
                                showBackup("recovery");
                            }
                            CityActivity.changeDialogVisible(dialog, true);
                            backupDialog.dismiss();
                        }
                    }
                });
        backupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Only the key release is consumed, so the back press is handled once; any other
                // key returns false and gets default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    CityActivity.changeDialogVisible(dialog, true);
                    if (backupDialog.isShowing()) {
                        backupDialog.dismiss();
                    }
                    ret = true;
                }
                return ret;
            }
        });
        backupDialog.show();
    }

    /**
     * 显示恢复提示对话框
     */
    private void showRecoveryDialog() {
        // The OK button's dismiss listener opens the password dialog in recovery mode; cancel has
        // no listener and simply closes.
        CityActivity.showChoiceDialog(context, context.getString(R.string.tip_recovery),
                context.getString(R.string.tip_recovery_text), context.getString(R.string.button_ok), new WindowListener() {
                    @Override
                    public void onDismiss() {
                        showTipPasswordDialog("recovery");
                    }
                }, context.getString(R.string.button_cancel), null);
    }

    /**
     * Does nothing if the layout has no page. fillData receives the same type string that the
     * password dialog was given.
     */
    private void showBackup(String type) {
        if (backupRecoveryPage == null) {
            return;
        }

        backupRecoveryPage.setVisibility(View.VISIBLE);
        backupRecoveryPage.fillData(type);
        backupRecoveryPage.setFocusable(true);
        // Must run before the flag is set below, because showBackupRecovery(true) clears
        // backupRecoveryPageIsShow when a touch listener exists.
        showBackupRecovery(true);
        // Makes the page's dismissal come back to this view's onDismiss, which restores the menu
        // and broadcasts a cancel.
        backupRecoveryPage.setWindowListener(this);
        backupRecoveryPageIsShow = true;
    }

    @Override
    public void reform(Titlebar titlebar) {
        if (titlebar != null) {
            titlebar.setMode(2);
        }
    }

    @Override
    public void process(Message msg) {
        // The status is read for every message, but only WHAT_RUNNING_PLUGIN with status 1 has an
        // effect: a failed-to-open toast.
        int status = msg.getData().getInt("status");
        if (msg.what == CityHandler.WHAT_RUNNING_PLUGIN) {
            if (status == 1) {
                CityActivity.showToast(getContext(), true, R.string.tip_open_fail);
            }
        }
    }

    public void release() {
        this.destroyDrawingCache();
    }

    // 显示空间不足提示，关闭后不再提示
    public void setDialogShow() {

        // Its dismiss callback turns off isShowSizeDialog, so showNotify never raises it again.
        CityActivity.showTipDialog(context, "空间不足:",
                "你的空间已不足，请及时清理无用的文件以节省空间。", "确定",
                new WindowListener() {
                    @Override
                    public void onDismiss() {
                        isShowSizeDialog = false;
                    }

                });
    }

    /**
     * In the same megabyte units as usedSize.
     */
    public static final int TIP_MAX_SIZE = 994;
    /**
     * The divisor, 1024 * 1024, that turns the raw size values into the M figures shown.
     */
    public static final float TMP_SIZE = 1024 * 1024;

    /**
     * 按照空间总容量算出备份、私密空间、相册的图片宽高
     */
    public void setSpacesSize() {
        float temp = 0;

        temp = CloudManager.getInstance().getSpaceSize(-1).getSize();
        allSize = temp / TMP_SIZE;

        float backupContact = CloudManager.getInstance().getSpaceSize(0).getUsedSize();

        float backupMessage = CloudManager.getInstance().getSpaceSize(1).getUsedSize();

        float backupAudio = CloudManager.getInstance().getSpaceSize(2).getUsedSize();

        float backupWallpaper = CloudManager.getInstance().getSpaceSize(3).getUsedSize();

        float photo = CloudManager.getInstance().getSpaceSize(4).getUsedSize();

        float zone = CloudManager.getInstance().getSpaceSize(5).getUsedSize();

        float backup = backupContact + backupMessage + backupAudio + backupWallpaper;
        usedSize = (backup + zone + photo) / TMP_SIZE;

        int devideWidth = this.getResources().getDisplayMetrics().widthPixels;

        // A zero or negative total gives zero-width bars instead of a division by zero.
        float backupPercent = temp > 0 ? backup / temp : 0;
        float zonePercent = temp > 0 ? zone / temp : 0;
        float photoPercent = temp > 0 ? photo / temp : 0;
        // Locale.US forces '.' as the decimal separator, so Float.valueOf can parse the formatted
        // text on any device locale.
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        float backupWidth = devideWidth * Float.valueOf(df.format(backupPercent));
        float zoneWidth = devideWidth * Float.valueOf(df.format(zonePercent));
        float photoWidth = devideWidth * Float.valueOf(df.format(photoPercent));

        // The casts assume each bar sits inside a RelativeLayout; the width is truncated to whole
        // pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backupSizeView.getLayoutParams();
        params.width = (int) backupWidth;
        backupSizeView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) zoneSizeView.getLayoutParams();
        params.width = (int) zoneWidth;
        zoneSizeView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) photoSizeView.getLayoutParams();
        params.width = (int) photoWidth;
        photoSizeView.setLayoutParams(params);

    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public int dip2px(int dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Both progress callbacks ignore status and percent; any update just puts the menu into its
     * busy look.
     */
    @Override
    public void backupStatusUpdated(int status, int percent) {
        changeBackupRecoveryView(true);
    }

    @Override
    public void recoveryStatusUpdated(int status, int percent) {
        changeBackupRecoveryView(true);
    }

    /**
     * With true, it hides the backup item while keeping its space (INVISIBLE), and swaps the other
     * two items to hidden backgrounds, dimmed text and hidden icons. With false, it restores all
     * of these. Either way it finishes through showBackupRecovery with the same flag.
     */
    private void changeBackupRecoveryView(boolean isBackingUpOrRecovering) {
        if (backupRecoverItem != null) {
            backupRecoverItem.setVisibility(isBackingUpOrRecovering ? INVISIBLE : VISIBLE);
        }
        int backResId = R.drawable.cloud_menu_back_selector;
        if (isBackingUpOrRecovering) {
            backResId = R.drawable.cloud_menu_back_hide;
        }
        if (zoneItem != null) {
            zoneItem.setBackgroundResource(backResId);
        }
        if (photoItem != null) {
            photoItem.setBackgroundResource(backResId);
        }
        int textColorResId = R.color.white_ffffff;
        if (isBackingUpOrRecovering) {
            textColorResId = R.color.white_99000000;
        }
        ((TextView) findViewById(R.id.my_cloud_zone_name)).setTextColor(context.getResources().getColor(textColorResId));
        ((TextView) findViewById(R.id.my_cloud_photo_name)).setTextColor(context.getResources().getColor(textColorResId));

        int resId = R.drawable.cloud_menu_backup;
        if (isBackingUpOrRecovering) {
            resId = R.drawable.zone_hide_cloud;
        }
        ((ImageView) findViewById(R.id.my_cloud_icon_zone)).setImageDrawable(ImageHelper.getDrawable(context, resId));

        resId = R.drawable.photo_album_cloud;
        if (isBackingUpOrRecovering) {
            resId = R.drawable.photo_album_hide_cloud;
        }
        ((ImageView) findViewById(R.id.my_cloud_icon_photo)).setImageDrawable(ImageHelper.getDrawable(context, resId));

        showBackupRecovery(isBackingUpOrRecovering);
    }

    /**
     * With true, it claims move events from the touch listener; with false, it releases them. The
     * three menu items are made enabled and focusable exactly when no backup or recovery is
     * running.
     */
    private void showBackupRecovery(boolean isBackingUpOrRecovering) {
        if (touchEventListener != null) {
            if (isBackingUpOrRecovering) {
                backupRecoveryPageIsShow = false;
                touchEventListener.moveEventOccupied();
            } else {
                touchEventListener.moveEventReleased();
            }
        }
        if (backupRecoverItem != null) {
            backupRecoverItem.setEnabled(!isBackingUpOrRecovering);
            backupRecoverItem.setFocusable(!isBackingUpOrRecovering);
        }
        if (zoneItem != null) {
            zoneItem.setEnabled(!isBackingUpOrRecovering);
            zoneItem.setFocusable(!isBackingUpOrRecovering);
        }
        if (photoItem != null) {
            photoItem.setEnabled(!isBackingUpOrRecovering);
            photoItem.setFocusable(!isBackingUpOrRecovering);
        }
    }

    /**
     * A cancel also resets the page; a finish, below, only restores the menu.
     */
    @Override
    public void backupCanceled() {
        changeBackupRecoveryView(false);
        if (backupRecoveryPage != null) {
            backupRecoveryPage.reset();
        }
    }

    @Override
    public void backupFinished() {
        changeBackupRecoveryView(false);
    }

    @Override
    public void recoveryCanceled() {
        changeBackupRecoveryView(false);
        if (backupRecoveryPage != null) {
            backupRecoveryPage.reset();
        }
    }

    @Override
    public void recoveryFinished() {
        changeBackupRecoveryView(false);
    }

    /**
     * Only acts when the page is flagged as shown and exists, then releases move events and
     * re-enables the menu.
     */
    private void hideBackupRecoveryPage() {
        if (backupRecoveryPageIsShow) {
            if (backupRecoveryPage != null) {
                backupRecoveryPage.setVisibility(View.GONE);
                backupRecoveryPageIsShow = false;
                showBackupRecovery(false);
            }
        }
    }

    @Override
    public boolean keepBackKey() {
        boolean ret = false;
        if (isShow || backupRecoveryPageIsShow) {
            hideBackupRecoveryPage();
            selectView.setVisibility(View.GONE);
            isShow = false;
            ret = true;
        }
        return ret;
    }

    public TouchEventListener getTouchEventListener() {
        return touchEventListener;
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    @Override
    public void onDismiss() {
        changeBackupRecoveryView(false);
        Broadcaster.sendBackupRecoveryCanceled(true);
    }

    @Override
    public void backupRecoveryCanceled(boolean isByUser) {
        if (backupRecoveryPage != null) {
            backupRecoveryPage.reset();
        }
    }

    @Override
    public void reformMenu(Menu menu) {
        // Hides the first three option items; findItem must find them, since its result is used
        // without a null check.
        if (menu == null) {
            return;
        }
        menu.findItem(Menu.FIRST).setVisible(false);
        menu.findItem(Menu.FIRST + 1).setVisible(false);
        menu.findItem(Menu.FIRST + 2).setVisible(false);
    }

    @Override
    public boolean isTouching(MotionEvent me, int doWhat) {
        boolean ret = false;
        if (isShow || backupRecoveryPageIsShow) {
            selectView.setVisibility(View.GONE);
            hideBackupRecoveryPage();
            isShow = false;
            ret = true;
        }
        return ret;
    }

    @Override
    public void editFinished(int type) {

    }

    @Override
    public void refreshCloudSpaceSize() {
        setSpacesSize();
        DecimalFormat df = new DecimalFormat("0");
        usedSizeView.setText(String.valueOf(df.format(usedSize)) + "M/" + String.valueOf(df.format(allSize)) + "M");

    }
}
