/*
 * Holds a pt key and its grant timestamp, both as strings.
 */
package cn.zj.pubinfo.sso.response;

public class CptResponse extends ServiceResponse {
	private static final long serialVersionUID = 4544967802121960506L;
	// 代理授权票据到底层资源系统的会话密钥
	private String pt;
	// 授权时间戳
	private String timestamp;
}
