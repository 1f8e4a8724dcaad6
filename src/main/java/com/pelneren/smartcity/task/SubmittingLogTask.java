/*
 * Collects log files from each subdirectory of a log directory, zips them in batches, and passes
 * the zip paths to an executer that uploads them to the given URL. The outcome comes back through
 * onFinish or onFail. Each of these posts a Message to the handler and notifies the task listener.
 * A successful upload for an own type switches type to the matching others type and sends the same
 * zips to a second endpoint. The shared logZips list is rebuilt on each onExecute and deleted on
 * most terminal paths.
 */
package com.pelneren.smartcity.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelneren.io.FileHelper;
import com.pelneren.smartcity.data.Response;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.message.CityHandler;
import com.pelneren.smartcity.task.executer.SubmittingLogExecuter;
import com.pelneren.task.Task;
import com.pelneren.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传日志任务，用于统计或者用户action日志的上传
 */
public abstract class SubmittingLogTask extends Task {
	
	private static final String TAG = "SubmittingLogTask";
	
	/**
	 * Types 1 and 2 upload to the constructor URL; after a successful upload they are replaced by
	 * 3 and 4, and the same zips go to a second endpoint.
	 */
	public final static int TYPE_OWNS_STATISTIC = 1;
	public final static int TYPE_OWNS_USER_LOG = 2;
	public final static int TYPE_OHTERS_STATISTIC = 3;
	public final static int TYPE_OHTERS_USER_LOG = 4;
	
	
	String url;
	String logDir;
	int type;
	String logs[];
	int limitNum = 20;
	/**
	 * Full paths of every zip queued for upload, filled by getZipFiles and shared with the
	 * executers and the delete calls.
	 */
	ArrayList<String> logZips=new ArrayList<String>();
	
	protected SubmittingLogTask(Handler handler,int type,String url) {
		super(handler);
		this.type = type;
		this.url = url;
		subTag = String.valueOf(System.currentTimeMillis());
	}

	@Override
	protected void onProgress(int progress) {

	}

	@Override
	protected void onFinish(Object o) {
		MyLogger.logD("MyLog", "日志上传成功。。。。"+o);
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		// A non-null Response tells the handler status 0 and forwards the upload; a null result
		// only deletes the zips.
		if(o!=null){
			b.putInt("status", 0);
			Response rasObj=(Response)o;
			b.putParcelable("data", rasObj);
			msg.setData(b);
			if (type == TYPE_OWNS_STATISTIC) {
				msg.what = CityHandler.WHAT_SUBMIT_STATISTICS_LOG;	
			} else if (type == TYPE_OWNS_USER_LOG) {
				msg.what = CityHandler.WHAT_SUBMIT_ACTION_LOG;
			}
			handler.sendMessage(msg);
			ArrayList<String> files=rasObj.getFileLists();
			if(files!=null&&files.size()>0){
				for(String file:files){
					MyLogger.logD("MyLog", "上传日志成功，成功日志文件："+file);
				}
			}else{
				MyLogger.logD("MyLog", "上传日志成功，成功日志文件个数服务器返回为0");
			}
			// the logs go on to the other server (a no-op once they have)
			startSubmitLogs(type);
		}
		else {
			boolean deleteResult=FileHelper.deleteFile(logZips);
			MyLogger.logD("MyLog", "上传日志成功，日志文件删除是否成功："+deleteResult);
		}
		// Runs on both branches, so the last-submit time is updated even when the result was null.
		getUpdateLogTime();
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}
	}
	
	/**
	 * 切换到对应的其它服务器类型并提交日志
	 * @param type
	 */
	private void startSubmitLogs(int type) {
		switch (type) {
		case TYPE_OWNS_STATISTIC://statistics
			// type changes before the executer starts, so the second onFinish reaches no case
			// here, and a second-server onFail deletes the zips.
			this.type=TYPE_OHTERS_STATISTIC;
			SubmittingLogExecuter other1Part = new SubmittingLogExecuter(RequestHelper.SUBMIT_STATISTICS,logZips,this);
			other1Part.start();
			break;
		case TYPE_OWNS_USER_LOG://userLog
			this.type=TYPE_OHTERS_USER_LOG;
			SubmittingLogExecuter other2Part = new SubmittingLogExecuter(RequestHelper.SUBMIT_USER_LOG,logZips,this);
			other2Part.start();
			break;
		}
	}

	public abstract String getFileDir();
	public abstract void getUpdateLogTime();
	/**
	 * 将子目录下的日志文件分批打包，收集所有zip文件
	 * @param dirPartName  日志目录下的子目录名
	 */
	private void getZipFiles(String dirPartName) {
		String dirPath=logDir+"/"+dirPartName;
		String[] fileLists=FileHelper.getFiles(dirPath,"log");
		String[] zipLists=FileHelper.getFiles(dirPath,"zip");
		// A subdirectory with neither log nor zip entries is removed and adds nothing to the
		// queue.
		if((fileLists==null||fileLists.length==0)&&(zipLists==null||zipLists.length==0)){
			FileHelper.deleteFile(dirPath);
			return ;
		}
		if(fileLists==null){
			fileLists=new String[0];
		}
		String subPath=dirPath+"/";
		// Zips kept from an earlier run, when the first-server upload failed, are queued again as
		// they are.
		if(zipLists!=null){
			for(String zipName:zipLists){
				logZips.add(subPath+zipName);
				MyLogger.logD("SubmittingLogTask", "getZipFiles   zipFiles.."+subPath+zipName);
			}
		}
		
		int zipCount=1;
		ArrayList<String> arrayList = new ArrayList<String>();
		for(String fileName:fileLists){
			arrayList.add(fileName);
		}
		// Batches are cut from the end of the list backwards: the first holds 19 files and later
		// ones 20, and i==0 closes the rest. For 45 files the batches are subList(26,45),
		// subList(6,26) and subList(0,6).
		int startPart=fileLists.length;
		int forEl=startPart-1;
		for(int i=forEl;i>=0;i--){
			zipCount++;
			if(zipCount>=20||i==0){
				zipCount=0;
				String zipName=dirPartName+"_"+System.currentTimeMillis()+".zip";
				int zipFileCount=5;
				boolean isZipSuccess=false;
				List<String> zipList = arrayList.subList(i, startPart);
				// 打包失败时最多重试5次
				do {
					isZipSuccess=FileHelper.zipFiles(dirPath,zipName,zipList);
				} while (isZipSuccess == false&&--zipFileCount>0);
				// Logs are deleted only once their zip exists; a batch that never zipped keeps its
				// log files for the next run and is not queued.
				if(isZipSuccess){
					for(String log:zipList){
						FileHelper.deleteFile(subPath+log);
						MyLogger.logD("SubmittingLogTask", "deleteFile...."+subPath+log);
					}
					String newZipName=subPath+zipName;
					logZips.add(newZipName);
					MyLogger.logD("SubmittingLogTask", "getZipFiles   isZipSuccess...."+subPath+zipName);
				}
				// The next batch ends where this one began, since subList excludes its upper
				// bound.
				startPart=i;
			}
		}
	}
	
	@Override
	protected Object onExecute() {
		logDir = getFileDir();
		// Each entry is treated as a subdirectory name by getZipFiles.
		logs = FileHelper.getFiles(logDir, null);
		if(logs==null||logs.length==0){
			if(taskListener!=null){
				taskListener.onTaskFinish(this, null);
			}
			return null;
		}
		// Clearing stops zips from an earlier execution from being queued twice.
		logZips.clear();
		for (String log : logs) {
			getZipFiles(log);
		}
		if(logZips.isEmpty()){
			if(taskListener!=null){
				taskListener.onTaskFinish(this, null);
			}
			return null;
		}
        long fileSize=0;
		for(String file:logZips){
        	fileSize+=FileHelper.getFileSize(file);
        }
        // Above 50*1024 = 51200 bytes in total, every queued zip is deleted and nothing is
        // uploaded.
        if(fileSize>50*1024){
        	boolean deleteResult=FileHelper.deleteFile(logZips);
			MyLogger.logD("MyLog", "日志文件大于50k删除是否成功："+deleteResult);
			if(taskListener!=null){
				taskListener.onTaskFinish(this, null);
			}
			return null;
        }
		// The executer gets this task as its callback target, together with the shared zip list.
		SubmittingLogExecuter e = new SubmittingLogExecuter(url,logZips,this);
		e.start();
        return null;
	}

	@Override
	protected void onDestroy() {
		MyLogger.logD(TAG,"the SubmittingLogTask is onDestroy..");
	}

	@Override
	protected void onFail(int code) {
		Message msg = Message.obtain();
		Bundle b = new Bundle();
		b.putInt("status", code);
		msg.setData(b);
		if (type == TYPE_OWNS_STATISTIC) {
			msg.what = CityHandler.WHAT_SUBMIT_STATISTICS_LOG;	
		} else if (type == TYPE_OWNS_USER_LOG) {
			msg.what = CityHandler.WHAT_SUBMIT_ACTION_LOG;
		}
		handler.sendMessage(msg);
		
		// Code 6 deletes the zips whatever the type, so they are not queued again.
		if(code==6){
			boolean deleteResult=FileHelper.deleteFile(logZips);
			MyLogger.logD("MyLog", "服务器返回非200日志文件删除是否成功："+deleteResult);
		}
		
		// A first-server failure leaves the zips on disk for getZipFiles to queue on the next run.
		if (type==TYPE_OHTERS_STATISTIC || type == TYPE_OHTERS_USER_LOG) {
			boolean deleteResult=FileHelper.deleteFile(logZips);
			MyLogger.logD("MyLog", "other server 日志上传失败，日志文件删除是否成功："+deleteResult);
		} else {
			MyLogger.logD("MyLog", "My server 日志上传失败。。。。");
		}
		if(taskListener!=null){
			taskListener.onTaskFinish(this, null);
		}
	}

	@Override
	protected void onPause(boolean b) {

	}
	
	public void onExecuterFinish(Object result) {
		super.onExecuterFinish(result);
	}

}
