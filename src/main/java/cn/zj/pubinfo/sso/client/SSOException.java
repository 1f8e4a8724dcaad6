package cn.zj.pubinfo.sso.client;

/**
 * SSO服务返回的错误，消息为服务的错误应答，如 {errorCode:"e.cgt",errorMessage:"..."}。
 */
public class SSOException extends Exception {
	/**
	 * A fixed id keeps the serialized form the same when the class is rebuilt.
	 */
	private static final long serialVersionUID = 3017585391226434751L;

	public SSOException(String message) {
		super(message);
	}

	public SSOException(Throwable cause) {
		super(cause);
	}
}
