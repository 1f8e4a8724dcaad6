/*
 * Fetches a share file icon through GettingImageTask, which is given CloudManager's share path and
 * the WHAT_GETTING_SHARE_FILE_ICON code. On success it loads the saved file as a bitmap scaled for
 * 60 dp on each side. It posts the bitmap with its id and source URL, then notifies the listener.
 */
package com.pelneren.smartcity.task;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.ui.ImageHelper;
import com.pelneren.ui.UIUtils;

public class GettingShareFileIconTask extends GettingImageTask {
    public static final String TASK_QUEUE_FILE = "GettingShareFileIconTask_FILE";
    public static final String TASK_QUEUE = "GettingShareFileIconTask";

    public GettingShareFileIconTask(String strUrl, String strId, Handler hdl) {
        // The second argument is passed as null, and the message code is fixed, so every result of
        // this task is posted with WHAT_GETTING_SHARE_FILE_ICON.
        super(strUrl, null, strId, CloudManager.getInstance().getSharePath(),
                hdl, CityHandler.WHAT_GETTING_SHARE_FILE_ICON);
        System.out.println("--------------------------name --- " + strId);
    }

    @Override
    protected void onFinish(Object result) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        if (result != null) {
            // load the image from the share path
            byte[] imageBuffer = (byte[]) result;

            // The bitmap is read from the file named by the id under the share path rather than
            // from the result bytes, so that file must already exist; 60 dp is converted to pixels
            // for both width and height.
            Bitmap bitmap = ImageHelper.createBitmap(CloudManager
                    .getInstance().getSharePath()
                    + "/"
                    + name, UIUtils.dip2px(Booter.getInstance(), 60.0F),
                    UIUtils.dip2px(Booter.getInstance(), 60.0F));
            // The id and source URL travel with the bitmap so the receiver can match it to the
            // request that asked for it.
            bundle.putString("ID", name);
            bundle.putParcelable("data", bitmap);
            bundle.putString("source", url);
            bundle.putInt("status", 0);
        } else {
            bundle.putInt("status", 2);
        }
        message.setData(bundle);
        message.what = this.what;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

}
