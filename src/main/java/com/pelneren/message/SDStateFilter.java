/*
 * Intent filter for SD card mount, unmount, removal and bad-removal broadcasts. The file data
 * scheme is required because these media intents carry a file URI.
 */
package com.pelneren.message;

import android.content.Intent;
import android.content.IntentFilter;

public class SDStateFilter extends IntentFilter {
    public SDStateFilter() {
        addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        addAction(Intent.ACTION_MEDIA_MOUNTED);// 挂在SD卡
        addAction(Intent.ACTION_MEDIA_REMOVED);// 移除SD卡
        addAction(Intent.ACTION_MEDIA_UNMOUNTED);// 标志sd卡已退出，但此时sd卡依然可见
        addDataScheme("file");
    }

}
