package cn.zj.pubinfo.sso.client;

import android.util.Log;

import cn.zj.pubinfo.security.mt.ISignatureMessage;
import cn.zj.pubinfo.security.mt.SignatureMessage;
import cn.zj.pubinfo.sso.request.AccountAuthRequest;
import cn.zj.pubinfo.sso.request.CtAuthRequest;
import cn.zj.pubinfo.sso.request.CtRequest;
import cn.zj.pubinfo.sso.request.ServiceRequest;
import cn.zj.pubinfo.sso.response.AccountAuthResponse;
import cn.zj.pubinfo.sso.response.CtAuthResponse;
import cn.zj.pubinfo.sso.response.CtResponse;
import cn.zj.pubinfo.sso.response.ServiceResponse;

import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * ct and cgt are static fields, so every caller in the process shares one login state. No method
 * is synchronized.
 */
public class SSO {
	private static final String TAG = "SSO";
	public static final String DEFAULT_SITE_CODE = "test-site";
	public static final String DEFAULT_KEY = "YOUR_DEFAULT_KEY";
	private static final String SERVER_ADDRESS = "http://sso-server.example:8080/sso/jrservice.pi";
	private static String ct;
	private static String cgt;
	private static final String IPString = "127.0.0.1";

	public static void authCT(String key, String site_code)
			throws Exception {
		CtAuthRequest req = new CtAuthRequest(ct);
		String request = signRequest(req, key, site_code);
		Log.i(TAG, request);

		String response = htmlInvoke(request, "authCT");
		Log.i(TAG, "Response message:" + response);

		CtAuthResponse res = unpackage(response, "", key,
				CtAuthResponse.class);
		Log.i(TAG, "Response source message:" + res.getLoginName());
	}

	private static int getCT(String key, String site_code)
			throws Exception {
		CtRequest req = new CtRequest(cgt, site_code, IPString);
		String request = signRequest(req, key, site_code);
		Log.i(TAG, "Request message:"+request);

		String response = htmlInvoke(request, "getCT");
		Log.i(TAG, "Response message:"+response);
		int result = -1;
		if (response.contains("errorCode")) {
			// This expects the text errorCode:"..." followed by ", and errorMessage:"..." followed
			// by "}. The offsets are the marker lengths: 11 for errorCode:" and 14 for
			// errorMessage:".
			String error_code = response.substring(response.indexOf("errorCode:\"")+11, response.indexOf("\","));
			String error_message = response.substring(response.indexOf("errorMessage:\"")+14, response.indexOf("\"}"));
			Log.i(TAG, "error_code:"+error_code+", error_message:"+error_message);
			// The raw response becomes the exception message, and auth parses errorCode back out
			// of it.
			throw new SSOException(response);
		}
		CtResponse res = unpackage(response, "", key,
				CtResponse.class);
		// ct is stored only after the response passes verification and unpacking.
		ct = res.getCt();
		Log.i(TAG, "Response ct received");
		result = 0;
		return result;
	}

	private static int getCGT(String loginName, String password, String key,
			String site_code) throws Exception, SSOException {
		int result = -1;
		
		AccountAuthRequest req = new AccountAuthRequest(loginName, password,
				IPString);
		String request = signRequest(req, key, site_code);
		Log.i(TAG, "getCGT Request message:" + request);

		String response = htmlInvoke(request, "auth");
		Log.i(TAG, "getCGT Response message:" + response);

		if (response.contains("errorCode")) {
			String error_code = response.substring(
					response.indexOf("errorCode:\"") + 11, response.indexOf("\","));
			String error_message = response.substring(
					response.indexOf("errorMessage:\"") + 14, response.indexOf("\"}"));
			Log.i(TAG, "error_code:" + error_code
					+ ", error_message:" + error_message);
			throw new SSOException(response);
		}
		AccountAuthResponse res = unpackage(response, "", key,
				AccountAuthResponse.class);
		cgt = res.getCgt();
		Log.i(TAG, "getCGT Response cgt received");
		result = 0;

		return result;
	}

	private static <T extends ServiceResponse> T unpackage(String inputData,
			String ip, String signKey, Class<T> classofT) throws Exception {
		ISignatureMessage sm = SignatureMessage.from(inputData);
		// The timeout check runs before verify, so a stale package fails as e.sync.package.timeout
		// and not as e.sync.signature.
		if (sm.isTimeout(6000000L)) {
			Exception timeout = new Exception("e.sync.package.timeout");
			throw timeout;
		}
		try {
			sm.verify(signKey);
			T sr = (T) sm.unpackMessage(classofT, signKey);
			if (sr == null) {
				throw new Exception("e.sync.package");
			}
			return sr;
		} catch (Throwable e) {
			Log.e(TAG, e.getMessage());
			throw new Exception("e.sync.signature");
		}
	}

	private static String signRequest(ServiceRequest req, String key,
			String site_code) throws Exception {
		ISignatureMessage sendSM = new SignatureMessage(req, "DES", key,
				site_code);
		sendSM.sign(key);
		return sendSM.packMessage();
	}

	private static String htmlInvoke(String requestXml, String method)
			throws Exception {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"http://sso-server.example:8080/sso/jrservice.pi?method="
							+ method);
			StringEntity myEntity = new StringEntity(requestXml, "UTF-8");
			httppost.addHeader("Content-Type", "text/xml");
			httppost.setEntity(myEntity);
			HttpResponse response = httpclient.execute(httppost);
			String result = getResponseTxt(response);
			httpclient.getConnectionManager().shutdown();
			return result;
	}

	private static String getResponseTxt(HttpResponse response)
			throws IOException {
		HttpEntity resEntity = response.getEntity();
		InputStreamReader reader = new InputStreamReader(
				resEntity.getContent(), "UTF-8");
		// The body is always decoded as UTF-8, whatever charset the response declares.
		char[] buff = new char[1024];
		int length;
		StringBuffer sb = new StringBuffer();
		while ((length = reader.read(buff)) != -1) {
			sb.append(new String(buff, 0, length));
		}
		return sb.toString();
	}

	private static void clearCT(){
		ct = null;
	}
	public static void clearCGT(){
		cgt = null;
	}

	public static String getCurrentCT(){
		return ct;
	}
	
	public static int auth(String loginName, String password, String key, String site_code)
			throws Exception, SSOException {

		int result = 0;
		Log.i(TAG, "auth, site_code:" + site_code);
		// Only null is rejected here. Empty strings pass through to the server.
		if(loginName == null|| password == null || key == null || site_code == null){
			Log.e(TAG, "params error");
			return Constants_SSO.SSO_ERROR_PARAMS;
		}
		// ct is cleared first, so after any failure getCurrentCT returns null.
		clearCT();
		// With no stored cgt, this logs in with the credentials and then fetches ct. With a stored
		// cgt, the credentials are unused and only ct is requested.
		if(cgt==null || cgt.length()==0){
			result = getCGT(loginName, password, key, site_code);
			if(result == 0){
				result = getCT(key, site_code);
			}
		}
		else{
			try {
				result = getCT(key, site_code);
			} catch (SSOException e) {
				String error_code = e.getMessage().substring(
						e.getMessage().indexOf("errorCode:\"") + 11, e.getMessage().indexOf("\","));
				// On "e.cgt" the stored cgt is dropped and result stays 0 while ct is still null.
				// Calling auth again logs in with the credentials.
				if(error_code.equals("e.cgt"))
					clearCGT();
				else throw new SSOException(e);
			}
		}
		return result;
	}
}
