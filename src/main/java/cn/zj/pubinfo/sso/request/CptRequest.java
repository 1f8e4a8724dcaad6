/*
 * Holds a proxy ticket request: the granting ticket (pgt) plus the code and IP of the proxy site
 * asking for it. Only the default constructor exists, so all three are filled through setters.
 */
package cn.zj.pubinfo.sso.request;

public class CptRequest extends ServiceRequest {
	private static final long serialVersionUID = -1371554280661392230L;
	// 代理授权票据
	private String pgt;
	// 代理站点
	private String proxySiteCode;
	// 代理站点IP
	private String proxySiteIp;
	
	public String getPgt() {
		return pgt;
	}
	public void setPgt(String pgt) {
		this.pgt = pgt;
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
