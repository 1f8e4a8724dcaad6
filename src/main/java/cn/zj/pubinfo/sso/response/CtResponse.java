/*
 * Returns a ticket ct with its issue time. The Date given to the constructor is stored as the
 * string from Dates.formatDate, while setTimestamp stores its string unchanged.
 */
package cn.zj.pubinfo.sso.response;

import cn.zj.pubinfo.lang.util.Dates;

import java.util.Date;

public class CtResponse extends ServiceResponse {
	private static final long serialVersionUID = 2971447373281355096L;
	// 会话凭证
	private String ct;
	// 时间戳
	private String timestamp;
	
	public CtResponse(){}
	public CtResponse(String ct,Date timestamp){
		this.ct = ct;
		this.timestamp = Dates.formatDate(timestamp);
	}
	
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}

	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
