/*
 * Reports a checked ticket: the login name, the pgt ticket and its grant timestamp, kept as a
 * string. When the timestamp arrives as a Date, in the constructor or setTime, Dates.formatDate
 * turns it into that same string field. setTimestamp stores its string unchanged.
 */
package cn.zj.pubinfo.sso.response;

import cn.zj.pubinfo.lang.util.Dates;

import java.util.Date;

public class CtAuthResponse extends ServiceResponse {
	private static final long serialVersionUID = -8114540481892972355L;
	// 登录名
	private String loginName;
	// 代理授权票据
	private String pgt;
	// 授权时间戳
	private String timestamp;
	
	public CtAuthResponse(){}
	
	/**
	 * Leaves pgt and timestamp null, for a reply that carries only the login name.
	 */
	public CtAuthResponse(final String loginName){
		this.loginName = loginName;
	}
	
	public CtAuthResponse(final String loginName,final String pgt,final String timestamp){
		this.loginName = loginName;
		this.pgt = pgt;
		this.timestamp = timestamp;
	}
	
	public CtAuthResponse(final String loginName,final String pgt,final Date timestamp){
		this.loginName = loginName;
		this.pgt = pgt;
		this.timestamp =  Dates.formatDate(timestamp);
	}
	
	public String getLoginName() {
		return loginName;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getPgt() {
		return pgt;
	}
	public void setPgt(String pgt) {
		this.pgt = pgt;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public void setTime(Date time) {
		this.timestamp =  Dates.formatDate(time);
	}
	
}
