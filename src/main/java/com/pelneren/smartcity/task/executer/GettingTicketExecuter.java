/*
 * Authenticates a user through the SSO client, calling SSO.clearCGT before SSO.auth, and reports
 * to the listener a Bundle with result (0 on success, -1 on failure), error_code, error_message
 * and sso_ct. The ticket is read even after a failure.
 */
package com.pelneren.smartcity.task.executer;

import android.os.Bundle;

import cn.zj.pubinfo.sso.client.SSO;
import cn.zj.pubinfo.sso.client.SSOException;

import com.pelneren.task.executer.Executer;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.util.MyLogger;

public class GettingTicketExecuter extends Executer {

	String user;
	String password;
	String key;
	String siteCode;

	public GettingTicketExecuter(String user, String password, String siteCode,
			String key, ExecuterListener listener) {
		super(listener);
		this.user = user;
		this.password = password;
		this.siteCode = siteCode;
		this.key = key;
	}

	@Override
	public void run() {
		int result = 0;
		String errrorCode = null;
		String errroMessage = null;
		try {
			SSO.clearCGT();
			SSO.auth(user, password, key, siteCode);
		} catch (SSOException e1) {
			result = -1;
			MyLogger.logE("GettingTicketExecuter", "error " + e1.getMessage());
			String error = e1.getMessage();
			// Takes the text between errorCode:" (11 characters long) and the first ", and the
			// text between errorMessage:" (14 characters) and "}; for
			// {errorCode:"a",errorMessage:"b"} this gives "a" and "b".
			errrorCode = error.substring(error.indexOf("errorCode:\"") + 11,
					error.indexOf("\","));
			errroMessage = error.substring(
					error.indexOf("errorMessage:\"") + 14,
					error.indexOf("\"}"));
		} catch (Exception e1) {
			e1.printStackTrace();
			result = -1;
			errrorCode = "e.network.error";
			errroMessage = "网络异常";
		}
		String ticket = SSO.getCurrentCT();
		MyLogger.logI("GettingTicketExecuter", "ticket "
				+ (ticket != null ? "received" : "null"));
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		bundle.putString("error_code", errrorCode);
		bundle.putString("error_message", errroMessage);
		bundle.putString("sso_ct", ticket);
		if (executerListener != null) {
			executerListener.onExecuterFinish(bundle);
		}
	}

}
