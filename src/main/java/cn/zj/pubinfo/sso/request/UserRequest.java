/*
 * Names a user by site code and SSO login name. Both are plain strings, set by the two-argument
 * constructor or the setters, with no checks on either.
 */
package cn.zj.pubinfo.sso.request;

public class UserRequest extends ServiceRequest {
	private static final long serialVersionUID = -2900742195590222310L;

	private String siteCode;
	
	private String ssoLoginName;
	
	public UserRequest(){}
	
	public UserRequest(String siteCode,String ssoLoginName){
		this.siteCode = siteCode;
		this.ssoLoginName = ssoLoginName;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getSsoLoginName() {
		return ssoLoginName;
	}

	public void setSsoLoginName(String ssoLoginName) {
		this.ssoLoginName = ssoLoginName;
	}
}
