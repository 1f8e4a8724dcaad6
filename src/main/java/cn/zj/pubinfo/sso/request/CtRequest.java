/*
 * Asks for a ticket on behalf of a site by holding the site's cgt credential together with its
 * code and IP. The no-argument constructor leaves all three null until the setters run.
 */
package cn.zj.pubinfo.sso.request;

public class CtRequest extends ServiceRequest {
	private static final long serialVersionUID = 4779043995439022842L;
	// 可信站点编码
	private String siteCode;
	// 可信站点IP
	private String siteIp;
	// 可信站点授予凭证
	private String cgt;
	
	public CtRequest(){}
	public CtRequest(final String cgt,final String siteCode,final String siteIp){
		this.cgt = cgt;
		this.siteCode = siteCode;
		this.siteIp = siteIp;
	}
	
	public String getCgt() {
		return cgt;
	}
	public void setCgt(String cgt) {
		this.cgt = cgt;
	}
	public String getSiteCode() {
		return siteCode;
	}
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}
	public String getSiteIp() {
		return siteIp;
	}
	public void setSiteIp(String siteIp) {
		this.siteIp = siteIp;
	}
	
}
