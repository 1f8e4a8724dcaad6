package cn.zj.pubinfo.security.mt;

/**
 * 签名报文：加密的报文体、签名说明符、时间戳和签名值。
 */
public interface ISignatureMessage {

	/**
	 * 用密钥对报文签名。
	 */
	void sign(String key) throws Exception;

	/**
	 * 用密钥校验签名，不符时抛出Exception。
	 */
	void verify(String key) throws Exception;

	/**
	 * 报文时间戳距今是否超过指定毫秒数。
	 */
	boolean isTimeout(long timeout_ms);

	/**
	 * 将报文打包为XML字符串。
	 */
	String packMessage() throws Exception;

	/**
	 * 用密钥解密报文体，并还原为指定类的对象。
	 */
	Object unpackMessage(Class<?> type, String key) throws Exception;
}
