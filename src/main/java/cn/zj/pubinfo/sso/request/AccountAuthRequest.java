/*
 * Carries a login request made of name, password, timestamp and client IP. One constructor hashes
 * the plain password together with a fresh timestamp. The other takes an already hashed password
 * and its timestamp as received, so that isTimeout can check how old that timestamp is.
 */
package cn.zj.pubinfo.sso.request;

import cn.zj.pubinfo.lang.util.Dates;
import cn.zj.pubinfo.security.MD5;

import java.util.Date;

public class AccountAuthRequest extends ServiceRequest {
	private static final long serialVersionUID = -6798338024008747142L;
	// 登录名
	private String loginName;
	// 密码
	private String password;
	// 时间戳
	private String timestamp;
	// 登录IP
	private String ip;
	
	public AccountAuthRequest(){}
	
	/**
	 * Stores MD5.digest(MD5.digest(password) + timestamp), so the timestamp must be set before the
	 * password line, which mixes it in.
	 */
	public AccountAuthRequest(String loginName,String password,String ip){
		this.loginName = loginName;
		this.timestamp = Dates.formatDate(new Date());
		this.password = MD5.digest(MD5.digest(password) + this.timestamp);
		this.ip = ip;
	}
	
	/**
	 * Stores the password unchanged, so it must already be the hashed value paired with this
	 * timestamp.
	 */
	public AccountAuthRequest(String loginName,String password,String timestamp,String ip){
		this.loginName = loginName;
		this.timestamp = timestamp;
		this.password = password;
		this.ip = ip;
	}
	
	/**
	 * True when the timestamp is more than timeout_ms old. For example, a timeout of 60000 and a
	 * timestamp 90 s old gives true. A timestamp that cannot be parsed, or is null, also gives
	 * true.
	 */
	public boolean isTimeout(long timeout_ms){
		try {
			Date date = Dates.parseDate(this.timestamp);
			return ((new Date()).getTime() - date.getTime()) > timeout_ms;
		} catch (Exception exception) {
			return true;
		}
	}
	
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
}
