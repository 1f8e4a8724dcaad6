/*
 * A list row for a file someone shared with the user. setShareFile fills it from a ShareFile: the
 * state picks the background and the expired marker, and the icon comes from the file itself or
 * from CloudManager by file name. The text says whether the share is an image or a file.
 */
package com.pelneren.smartcity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.data.ShareFile;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.ui.ImageHelper;

public class GettingSharedItem extends RelativeLayout {

    ImageView icon;
    private TextView textView;
    TextView timeView;
    ImageView loseView;

    ShareFile file;
    View backgroundView;
    boolean isLose;
    boolean isReaded;

    public GettingSharedItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            // An OutOfMemoryError while inflating is swallowed, so init still runs and its
            // findViewById lookups may then return null.
            inflater.inflate(R.layout.getting_shared_file_item, this);
        } catch (OutOfMemoryError e) {

        }

        this.init();
    }

    private void init() {
        backgroundView = findViewById(R.id.share_item_background);
        icon = (ImageView) findViewById(R.id.item_get_shared_icon);
        textView = (TextView) findViewById(R.id.item_get_shared_text);
        timeView = (TextView) findViewById(R.id.item_get_shared_time);
        loseView = (ImageView) findViewById(R.id.item_get_shared_lose);
    }

    public void setIcon(Bitmap bitmap) {
        // The bitmap goes through ImageHelper.cutBitmap at 60 by 60 before it is shown.
        Bitmap curBitmap = ImageHelper.cutBitmap(bitmap, 60, 60);
        icon.setImageBitmap(curBitmap);
    }

    public void setTextView(String text, boolean isImage) {
        if (isImage) {
            textView.setText("来自" + text + "的 图片分享，点击查看！");
        } else if (!isImage) {
            // Since isImage is a boolean, this branch runs whenever the first one does not.
            textView.setText("来自" + text + "的 文件分享，点击查看！");
        }
    }

    public void setTimeView(String time) {
        timeView.setText(time);
    }

    public void setLoseIcon(boolean isLose) {
        if (isLose) {
            loseView.setVisibility(View.VISIBLE);
        } else {
            loseView.setVisibility(View.GONE);
        }
    }

    public void setShareFile(ShareFile file) {
        // A null file is ignored and leaves the row unchanged. Otherwise the file is kept for
        // getShareFile.
        if (file != null) {
            this.file = file;
            setState(this.file.getShareState());
            setLoseIcon(isLose(file.getShareState()));
            if (this.file.getIcon() != null) {
                setIcon(this.file.getIcon());
            } else {
                Bitmap bm = CloudManager.getInstance().getFileImage(file.getName());
                setIcon(bm);
            }
            setTextView(this.file.getShareUser(), isImage(file));
            setTimeView(this.file.getShareTime());
        }
    }

    // 状态 2 表示分享已失效
    public boolean isLose(int status) {
        return status == 2;
    }

    public boolean isImage(ShareFile file) {
        boolean flag = false;

        if (file == null || TextUtils.isEmpty(file.getName())) {
            return flag;
        }
        // The name is lowercased before the suffix check, so "PHOTO.PNG" matches a lowercase
        // suffix entry for png. The loop walks CloudManager.imageSufs from the last entry down and
        // stops at the first match.
        String fileKey = file.getName().toLowerCase();
        for (int i = CloudManager.imageSufs.length; --i >= 0;) {
            if (fileKey.endsWith(CloudManager.imageSufs[i])) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    public ShareFile getShareFile() {
        return file;
    }

    public void setState(int isState) {
        // State 0 gets the green background and states 1 and 2 the gray one; any other value
        // leaves the background unchanged.
        if (isState == 0) {
            backgroundView.setBackgroundResource(R.drawable.greenbg);
        } else if (isState == 1) {
            backgroundView.setBackgroundResource(R.drawable.graybg);
        } else if (isState == 2) {
            backgroundView.setBackgroundResource(R.drawable.graybg);
        }
    }
}
