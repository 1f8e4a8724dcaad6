/*
 * Returns the outcome of an account login: the SSO login name, the matching site account name, an
 * integer mapping type and the cgt credential. The four-argument constructor fills everything in
 * one step. Otherwise the setters fill it field by field, and mapingType stays 0 until set.
 */
package cn.zj.pubinfo.sso.response;

public class AccountAuthResponse extends ServiceResponse {
	private static final long serialVersionUID = -4718210544361608905L;
	// 帐号
	private String ssoLoginName;
	// 站点帐户
	private String siteLoginName;
	// 映射类型
	private int mapingType;
	// CGT
	private String cgt;
	
	public AccountAuthResponse(){}
	
	public AccountAuthResponse(String ssoLoginName,String siteLoginName,int mapingType,String cgt){
		this.ssoLoginName = ssoLoginName;
		this.siteLoginName = siteLoginName;
		this.mapingType = mapingType;
		this.cgt = cgt;
	}

	public int getMapingType() {
		return mapingType;
	}
	public void setMapingType(int mapingType) {
		this.mapingType = mapingType;
	}
	public String getSsoLoginName() {
		return ssoLoginName;
	}
	public void setSsoLoginName(String ssoLoginName) {
		this.ssoLoginName = ssoLoginName;
	}
	public String getSiteLoginName() {
		return siteLoginName;
	}
	public void setSiteLoginName(String siteLoginName) {
		this.siteLoginName = siteLoginName;
	}
	public String getCgt() {
		return cgt;
	}
	public void setCgt(String cgt) {
		this.cgt = cgt;
	}
	
}
