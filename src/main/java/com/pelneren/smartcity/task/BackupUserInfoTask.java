/*
 * Uploads one local backup file chosen by type (0 contacts, 1 SMS, 2 ringtone, 3 wallpaper data)
 * in parts of at most 1 MiB. Each part is one BackupUserInfoExecuter run carrying an XML
 * description of the part. onExecute either resumes from the five-int record saved in CloudManager
 * or starts fresh. Each successful onFinish starts the next part, and the last part marks the type
 * as backed up. A failure saves the current part's position so a later task can resume from it.
 * The handler gets a single final message, and progress goes out as a percentage broadcast.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.data.ResultData;
import com.pelneren.smartcity.data.Space;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.Broadcaster;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.system.CloudManager;
import com.pelneren.smartcity.task.executer.BackupUserInfoExecuter;
import com.pelneren.task.Task;
import com.pelneren.task.executer.Executer;
import com.pelneren.util.MyLogger;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class BackupUserInfoTask extends Task {
    Executer executer;
    int fileSize;
    int length;
    int number;
    String os;
    String method;
    String path;
    int offset;
    int type;
    int total;
    
    /**
     * Part size is 1048576 bytes.
     */
    public static final int LIMITSIZE = 1 * 1024 * 1024;
    
    String serverUrl;
    
    boolean isBackupFail = false;
    
    public static final String TAG = "BackupUserInfoTask";
    
    /**
     * Resume record layout is [type, offset, total, number, length], which is the order read back
     * in onExecute.
     */
    int[] uploads = new int[5];
    
    public BackupUserInfoTask(Handler handler, int type) {
        super(handler);
        this.type = type;
        tag = TAG;
        subTag = String.valueOf(type);
        // Broadcasts 0% for this type as soon as the task is created.
        Broadcaster.sendBackupStatus(type, 0);
    }

    @Override
    protected void onPause(boolean stopOrStart) {
        
    }

    @Override
    protected Object onExecute() {
      // Any other type leaves path unset, which leads to failure cause 5 below.
      switch (type) {
        case 0:
            path = CloudManager.getInstance().getVCardData();
            break;
        case 1:
            path = CloudManager.getInstance().getSMSData();
            break;
        case 2:
            path = CloudManager.getInstance().getRingData();
            break;
        case 3:
            path = CloudManager.getInstance().getWallpaperData();
            break;
        default:
            break;
        }
      if (!TextUtils.isEmpty(path) && FileHelper.isExists(path)) {
          
          int[] backups = CloudManager.getInstance().getBackupRecoverys();
          
          MyLogger.logD(TAG, "backups...." + backups);
          MyLogger.logD(TAG, "this.type...." + type);
          
          // A saved record is used only when its type matches this task. The file size is read
          // again from disk, but the part position comes from the record.
          if (backups != null && backups.length != 0 && backups[0] == type) {
              MyLogger.logD(TAG, "this.backups[0]...." + backups[0]);
              offset = backups[1];
              fileSize = (int) FileHelper.getFileSize(path);
              total = backups[2];
              number = backups[3];
              length = backups[4];
          } else {
              offset = 0;
              fileSize = (int) FileHelper.getFileSize(path);
              if (fileSize >= LIMITSIZE) {
                  // Rounds up: a 2621440-byte file gives (2621440 + 1048575) / 1048576 = 3 parts,
                  // the first being 1048576 bytes at offset 0.
                  total = (fileSize + LIMITSIZE - 1) / LIMITSIZE;
                  length = LIMITSIZE;
              } else {
                  // A file under 1 MiB is sent as one part of its full length; an empty file gives
                  // length 0.
                  total = 1;
                  length = fileSize;
              }
              number = 1;
          }
          
          os = "android";
          method = "cover";
          
          serverUrl = RequestHelper.BACKUP_USER_INFO;
          MyLogger.logD(TAG, "onExecute  serverUrl..." + serverUrl);
          MyLogger.logD(TAG, "onExecute  path..." + path);
          MyLogger.logD(TAG, "onExecute  xml..." + writeXml());
          
          executer = new BackupUserInfoExecuter(serverUrl, path, offset, length, writeXml(), this);
          executer.start();
      } else { 
          onExecuterFail(5);
      }
        return null;
    }

    @Override
    protected void onDestroy() {
        MyLogger.logD(TAG, "onDestroy......");
        if (executer != null) {
            // Clears the saved resume record, but only when an executer was started, then stops
            // that upload.
            CloudManager.getInstance().setBackupRecoverys(null);
            executer.stop();
        }

        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onProgress(int progress) {
        // The guard avoids dividing by zero for an empty file.
        if (fileSize != 0) {
            int percents = 0;
            int part = (number - 1) * LIMITSIZE;
            // Part numbers start at 1, so the earlier parts account for (number-1)*LIMITSIZE
            // bytes. With a 2621440-byte file, number 3 and progress 262144: (262144 + 2097152) *
            // 100 / 2621440 = 90.
            percents = (progress + part) * 100 / fileSize;
            Broadcaster.sendBackupStatus(type, percents);
        }
    }

    @Override
    protected void onFail(int cause) {
        MyLogger.logD(TAG, "onFail......");
        // Saves the failed part's position so the next task of this type retries that part.
        uploads[0] = type;
        uploads[1] = offset;
        uploads[2] = total;
        uploads[3] = number;
        uploads[4] = length;
        CloudManager.getInstance().setBackupRecoverys(uploads);
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("status", 1);
        message.setData(bundle);
        message.what = CityHandler.WHAT_BACKUP_USERINFO;
        handler.sendMessage(message);
        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }
    }

    @Override
    protected void onFinish(Object result) {
        MyLogger.logD(TAG, "onFinish......" + result);
        if (handler != null) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            ResultData resultData = (ResultData) result;
            // Success requires a non-null result whose code is 0.
            if (resultData != null && resultData.getCode() == 0) {
                MyLogger.logD(TAG, "onFinish...number..." + number);
                if (number < total) {
                    // number is still the 1-based index of the part just sent, so it gives the
                    // next offset. After part 2 of a 2621440-byte file: offset 2097152, length
                    // min(524288, 1048576) = 524288, number 3.
                    offset = number * LIMITSIZE;
                    length = Math.min(fileSize - offset, LIMITSIZE);
                    number ++;
                    executer = new BackupUserInfoExecuter(serverUrl, path, offset, length, writeXml(), this);
                    executer.start();
                    // Returns before notifying the task listener, so the task stays active while
                    // the next part uploads.
                    return;
                } else {
                    CloudManager.getInstance().setBackup(type);
                    bundle.putInt("status", 0);
                    bundle.putString("text", resultData.getMessage());
                    bundle.putParcelable("data", resultData);
                }
            } else {
                
                // A null result or a nonzero code lands here and stores the current offset and
                // number, so resuming resends this same part.
                isBackupFail = true;
                
                uploads[0] = type;
                uploads[1] = offset;
                uploads[2] = total;
                uploads[3] = number;
                uploads[4] = length;
                CloudManager.getInstance().setBackupRecoverys(uploads);
                bundle.putInt("status", 2);
                bundle.putString("text", resultData != null ? resultData.getMessage() : null);
                
            }
            
            // The handler hears only once: after the last part succeeds, or on the first failure.
            if (number == total || isBackupFail) {
                message.setData(bundle);
                message.what = CityHandler.WHAT_BACKUP_USERINFO;
                MyLogger.logD(TAG, "onFinish  send message...." + isBackupFail);
                handler.sendMessage(message);
            }

        }

        if (taskListener != null) {
            taskListener.onTaskFinish(this, null);
        }

    }
    
    private String writeXml() {
        // The request has two sections: backup (type name, method, os, whole-file size) and part
        // (number, total, offset, length), all read from the current fields. On any exception the
        // text written so far is returned.
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);

            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "uploadBackup");
            serializer.startTag("", "backup");
            
            serializer.startTag("", "type");
            serializer.text(Space.getDataTypeToString(type));
            serializer.endTag("", "type");
            
            serializer.startTag("", "method");
            serializer.text(method);
            serializer.endTag("", "method");
            
            serializer.startTag("", "os");
            serializer.text(os);
            serializer.endTag("", "os");
            
            serializer.startTag("", "size");
            serializer.text(String.valueOf(fileSize));
            serializer.endTag("", "size");
            
            serializer.endTag("", "backup");
            
            serializer.startTag("", "part");
            
            serializer.startTag("", "number");
            serializer.text(String.valueOf(number));
            serializer.endTag("", "number");
            
            serializer.startTag("", "total");
            serializer.text(String.valueOf(total));
            serializer.endTag("", "total");
            
            serializer.startTag("", "offset");
            serializer.text(String.valueOf(offset));
            serializer.endTag("", "offset");
            
            serializer.startTag("", "length");
            serializer.text(String.valueOf(length));
            serializer.endTag("", "length");
            
            serializer.endTag("", "part");
            
            serializer.endTag("", "uploadBackup");
            serializer.endDocument();
            return writer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return writer.toString();
        }
    }
    
}
