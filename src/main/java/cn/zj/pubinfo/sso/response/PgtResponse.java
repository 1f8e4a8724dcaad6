/*
 * Wraps a single proxy ticket string, set by the constructor or the setter.
 */
package cn.zj.pubinfo.sso.response;

public class PgtResponse extends ServiceResponse {
	private static final long serialVersionUID = -1780039358653469550L;
	// 代理授权票据
	private String proxyTicket;
	
	public PgtResponse(){}
	
	public PgtResponse(final String proxyTicket){
		this.proxyTicket = proxyTicket;
	}
	
	public String getProxyTicket() {
		return proxyTicket;
	}
	public void setProxyTicket(String proxyTicket) {
		this.proxyTicket = proxyTicket;
	}
}
