/*
 * Logs a user in. prepare optionally authenticates through SSO to get a ticket, stores the ticket
 * in ClientManager, collects device details into fields, then builds an XML loginPost body and
 * sets up a request to RequestHelper.LOGIN with request type 1 before deferring to the superclass.
 * The response is parsed with LoginParser. Fields are filled in prepare and read by createBody, so
 * createBody must run only after they are set.
 */
package com.pelneren.smartcity.task.executer;

import android.os.Build;
import android.util.Xml;

import cn.zj.pubinfo.sso.client.SSO;

import com.pelneren.smartcity.R;
import com.pelneren.smartcity.control.Booter;
import com.pelneren.smartcity.data.User;
import com.pelneren.smartcity.io.RequestHelper;
import com.pelneren.smartcity.system.ClientManager;
import com.pelneren.smartcity.xml.LoginParser;
import com.pelneren.task.executer.ExecuterListener;
import com.pelneren.task.executer.NetExecuter;
import com.pelneren.util.MyLogger;
import com.pelneren.util.PhoneHelper;

import java.io.InputStream;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class LoginningExecuter extends NetExecuter {

	private final static String TAG = "LoginningExecuter";
	/**
	 * Supplies the ID and password for SSO and the ID for the user tag.
	 */
	User user;
	/**
	 * The ticket comes from the caller and is replaced by the SSO ticket when withSSO is true.
	 */
	String ticket;
	boolean withSSO;

	String screen;
	String screen_depth;
	String imsi;
	String imei;
	String keyboard;
	String touchpad;
	String sso;

	public LoginningExecuter(boolean withSSO, User user, String ticket,
			ExecuterListener listener) {
		super(listener);
		this.withSSO = withSSO;
		this.user = user;
		this.ticket = ticket;
	}

	@Override
	protected boolean prepare() {

		// get SSO ticket first
		if (withSSO) {
			try {
				SSO.clearCGT();
				// The key and site code are fixed literals here, unlike GettingTicketExecuter,
				// which takes them from its caller.
				SSO.auth(user.getID(), user.getPassword(), "120518",
						"icity-client");
			} catch (Exception e) {
				// Any exception from SSO reports failure code 1 and returns false, so no request
				// body is built.
				if (executerListener != null) {
					executerListener.onExecuterFail(1);
				}
				return false;
			}
			ticket = SSO.getCurrentCT();
		}
		// This line runs in both modes, so whenever prepare gets this far ClientManager holds the
		// ticket that is then written into the body.
		ClientManager.getInstance().setSSOCT(ticket);
		MyLogger.logD("ticket", "login "
				+ (ClientManager.getInstance().getSSOCT() != null ? "set" : "null"));
		// set the parameter of request for login
		screen = new StringBuilder()
				.append(PhoneHelper.getWidth(Booter.getInstance())).append("x")
				.append(PhoneHelper.getHeight(Booter.getInstance())).toString();
		// screen above reads "480x800" for width 480 and height 800; screen_depth holds the
		// publish_channel string resource, which createBody writes as the screen depth attribute.
		screen_depth = Booter.getInstance().getString(R.string.publish_channel);
		imsi = PhoneHelper.getIMSI(Booter.getInstance());
		imei = PhoneHelper.getIMEI(Booter.getInstance());
		touchpad = "1";
		keyboard = "0";
		sso = "1";

		// This call must come after the fields above because createBody reads them; null is passed
		// for headers.
		initMessenger(RequestHelper.LOGIN, 1, createBody(), null);
		MyLogger.logD(TAG, "createBody done");
		return super.prepare();
	}

	@Override
	public Object analyseData(InputStream is) {
		if (is == null) {
			return null;
		}
		LoginParser loginParser = new LoginParser(is);
		return loginParser.parse();
	}

	/**
	 * Serializes the login request as standalone UTF-8 XML: loginPost containing user, imsi,
	 * ticket with sso="1", device (brand, manufacturer, model, platform, os, screen, memory,
	 * keyboard, touchpad, imei), then network and client id and version. On any exception it
	 * returns what the writer holds so far, which may be partial XML.
	 */
	private String createBody() {
		XmlSerializer xs = Xml.newSerializer();
		String body = null;
		StringWriter writer = new StringWriter();
		try {
			xs.setOutput(writer);
			xs.startDocument("UTF-8", true);
			String nameSpace = "";
			xs.startTag(nameSpace/* Namespace */, "loginPost"/* tag */);
			{
				xs.startTag(nameSpace, "user"/* tag */);
				xs.text(user.getID()/* body */);
				xs.endTag(nameSpace, "user"/* tag */);
			}
			{
				xs.startTag(nameSpace, "imsi"/* tag */);
				// A null IMSI, IMEI, ticket or network is written as empty text so the tag is still produced.
				xs.text(imsi == null ? "" : imsi/* body */);
				xs.endTag(nameSpace, "imsi"/* tag */);
			}
			{
				xs.startTag(nameSpace, "ticket"/* tag */);
				xs.attribute(nameSpace, "sso", "1");
				xs.text(ticket == null ? "" : ticket/* body */);
				xs.endTag(nameSpace, "ticket"/* tag */);
			}
			{
				xs.startTag(nameSpace, "device"/* tag */);
				xs.startTag(nameSpace, "brand"/* tag */);
				xs.text(Build.BRAND/* body */);
				xs.endTag(nameSpace, "brand"/* tag */);

				xs.startTag(nameSpace, "manufacturer"/* tag */);
				xs.text(Build.MANUFACTURER/* body */);
				xs.endTag(nameSpace, "manufacturer"/* tag */);

				xs.startTag(nameSpace, "model"/* tag */);
				xs.text(Build.MODEL/* body */);
				xs.endTag(nameSpace, "model"/* tag */);

				xs.startTag(nameSpace, "platform"/* tag */);
				xs.text("phone"/* body */);
				xs.endTag(nameSpace, "platform"/* tag */);

				xs.startTag(nameSpace, "os"/* tag */);
				xs.attribute(nameSpace, "name", "Android");
				xs.attribute(nameSpace, "version", PhoneHelper.getOSVersion());
				xs.endTag(nameSpace, "os"/* tag */);

				xs.startTag(nameSpace, "screen");
				// String concatenation turns a null channel string into the text "null" rather
				// than failing.
				xs.attribute(nameSpace, "depth", "" + screen_depth);
				xs.text(screen);
				xs.endTag(nameSpace, "screen");

				xs.startTag(nameSpace, "memory");
				xs.text(Long.toString(PhoneHelper.getTotalMemory()));
				xs.endTag(nameSpace, "memory");

				xs.startTag(nameSpace, "keyboard"/* tag */);
				xs.text(keyboard/* body */);
				xs.endTag(nameSpace, "keyboard"/* tag */);

				xs.startTag(nameSpace, "touchpad"/* tag */);
				xs.text(touchpad/* body */);
				xs.endTag(nameSpace, "touchpad"/* tag */);

				xs.startTag(nameSpace, "imei"/* tag */);
				xs.text(imei == null ? "" : imei/* body */);
				xs.endTag(nameSpace, "imei"/* tag */);
				xs.endTag(nameSpace, "device"/* tag */);

				{
					// Network and client are written after device closes, so they are children of
					// loginPost, not of device.
					String network = PhoneHelper
							.getNetWork(Booter.getInstance());

					xs.startTag(nameSpace, "network"/* tag */);
					xs.text(network == null ? "" : network/* body */);
					xs.endTag(nameSpace, "network"/* tag */);

					xs.startTag(nameSpace, "client");
					xs.attribute(nameSpace, "id",
							ClientManager.getInstance().getClientName());
					xs.attribute(nameSpace, "version",
							ClientManager.getInstance().getVersion());
					xs.endTag(nameSpace, "client");
				}
			}
			xs.endTag(nameSpace, "loginPost"/* tag */);
			xs.endDocument();
			body = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			body = writer.toString();
		}
		return body;
	}
}
