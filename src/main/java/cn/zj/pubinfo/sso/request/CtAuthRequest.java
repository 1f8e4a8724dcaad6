/*
 * Carries a ticket check: the ct ticket and, optionally, the code and IP of the site doing the
 * check. The one-argument constructor leaves site code and IP null, so code that reads them must
 * allow for that.
 */
package cn.zj.pubinfo.sso.request;

public class CtAuthRequest extends ServiceRequest {
	private static final long serialVersionUID = -4405641576304896274L;
	// 请求票据
	private String ct;
	// 校验站点
	private String proxySiteCode;
	// 校验站点IP
	private String proxySiteIp;
	
	public CtAuthRequest(){}
	public CtAuthRequest(final String ct){
		this.ct = ct;
	}
	public CtAuthRequest(final String ct,final String proxySiteCode,final String proxySiteIp){
		this.ct = ct;
		this.proxySiteCode = proxySiteCode;
		this.proxySiteIp = proxySiteIp;
	}
	
	public String getCt() {
		return ct;
	}
	public void setCt(String ct) {
		this.ct = ct;
	}
	public String getProxySiteCode() {
		return proxySiteCode;
	}
	public void setProxySiteCode(String proxySiteCode) {
		this.proxySiteCode = proxySiteCode;
	}
	public String getProxySiteIp() {
		return proxySiteIp;
	}
	public void setProxySiteIp(String proxySiteIp) {
		this.proxySiteIp = proxySiteIp;
	}
	
}
