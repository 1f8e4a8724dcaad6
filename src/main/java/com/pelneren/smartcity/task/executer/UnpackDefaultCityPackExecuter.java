/*
 * Copies each skin file bundled under the "skin" assets folder into SkinManager's skin directory.
 * Files that already exist there are skipped. run lists the asset names and hands each one to
 * downSkin, which streams the asset into a file of the same name. The listener gets
 * onExecuterFinish(null) whether the loop completes or throws, so the callback alone does not show
 * whether it succeeded.
 */
package com.pelneren.smartcity.task.executer;

import android.content.Context;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.system.SkinManager;
import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UnpackDefaultCityPackExecuter extends Executer {
    private Context context;

    /**
     * Sets the listener field directly instead of passing it to a super constructor.
     */
    public UnpackDefaultCityPackExecuter(Context context2, ExecuterListener executerListener2) {
        this.context = context2;
        this.executerListener = executerListener2;
    }

    public void run() {
        try {
            // list returns bare file names relative to "skin", not full paths, so downSkin adds
            // the prefix itself.
            for (String skin : this.context.getAssets().list("skin")) {
                downSkin(skin);
            }
            if (this.executerListener != null) {
                this.executerListener.onExecuterFinish((Object) null);
            }
        } catch (Exception e) {
            if (this.executerListener != null) {
                this.executerListener.onExecuterFinish((Object) null);
            }
        } catch (Throwable th) {
            if (this.executerListener != null) {
                this.executerListener.onExecuterFinish((Object) null);
            }
            throw th;
        }
    }

    // Copies a bundled skin from assets unless it already exists; a partial copy is deleted on failure.
    private void downSkin(String skinapkname) {
        String skinApkPath = getSkinFileName(skinapkname);
        // An existing target file is left alone, so a later call copies only the missing skins.
        if (!FileHelper.isExists(skinApkPath)) {
            String skinApk = "skin/" + skinapkname;
            InputStream mInputStream = null;
            FileOutputStream fos = null;
            try {
                mInputStream = this.context.getAssets().open(skinApk);
                fos = new FileOutputStream(skinApkPath);
                byte[] buffer = new byte[1024];
                int len;
                // Copies 1024 bytes at a time until read returns -1.
                while ((len = mInputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } catch (IOException e) {
                FileHelper.deleteFile(skinApkPath);
            } finally {
                // The two streams are closed separately, so a failure closing one still lets the
                // other close; close errors are ignored.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Joins the skin directory and name with '/'; for example, directory "D" and name "a.apk" give
     * "D/a.apk", and a null directory gives "null/a.apk".
     */
    private String getSkinFileName(String skinApkName) {
        return String.valueOf(SkinManager.getInstance().getSkinApkDir()) + "/" + skinApkName;
    }
}
