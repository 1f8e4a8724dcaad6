package cn.zj.pubinfo.security.mt;

import cn.zj.pubinfo.lang.Strings;

/**
 * 签名信息，指定了签名密钥和签名算法。
 */
public class Signature {

	/** 说明符，通常为签名密钥或密钥名称。 */
	private String identity;

	/** 算法，默认为SHA1。 */
	private String algorithm;

	/** 密钥字符串。 */
	private String value;

	/**
	 * The no-argument constructor leaves identity null. Only the other constructors require a
	 * non-blank identity.
	 */
	public Signature() {
		this.algorithm = "SHA1"; // 默认采用SHA1
	}

	/**
	 * 构造指定说明符的签名信息。
	 * 
	 * @param identity
	 *            签名说明符。
	 * @throws Exception
	 *             说明符未指定时抛出。
	 */
	public Signature(String identity) throws Exception {
		this(identity, null);
	}

	/**
	 * 构造指定说明符和算法的签名信息。
	 * 
	 * @param identity
	 *            签名说明符。
	 * @param algorithm
	 *            算法，包括：SHA1（默认值，如果指定值不在下列范围内，取默认值）-安全散列算法；
	 *            MD5-信息摘要算法。
	 * @throws Exception
	 *             说明符未指定时抛出。
	 */
	public Signature(String identity, String algorithm) throws Exception {
		// Identity is checked first, so a blank identity throws before any algorithm is set.
		this.setIdentity(identity);
		this.setAlgorithm(algorithm);
	}

	/**
	 * 获取签名算法。
	 * 
	 * @return 算法，包括：SHA1（默认值，如果指定值不在下列范围内，取默认值）-安全散列算法；
	 *         MD5-信息摘要算法。
	 */
	public String getAlgorithm() {
		return algorithm;
	}

	/**
	 * 设置签名算法。
	 * 
	 * @param algorithm
	 *            算法，包括：SHA1（默认值，如果指定值不在下列范围内，取默认值）-安全散列算法；
	 *            MD5-信息摘要算法。
	 */
	public void setAlgorithm(String algorithm) {
		// Only the exact string "MD5" is kept. Anything else, including "md5", blank or null,
		// becomes "SHA1".
		this.algorithm = (!Strings.isBlank(algorithm) && "MD5".equals(algorithm)) ? "MD5"
				: "SHA1";
	}

	/**
	 * 获取签名密钥。
	 * 
	 * @return 密钥字符串。
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 设置签名密钥。
	 * 
	 * @param value
	 *            密钥字符串。
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 获取签名说明符。
	 * 
	 * @return 签名说明符。
	 */
	public String getIdentity() {
		return identity;
	}

	/**
	 * 设置签名说明符。
	 * 
	 * @param identity
	 *            签名说明符, 若传入空白串抛出Exception.
	 * @throws Exception
	 *             说明符未指定时抛出。
	 */
	public void setIdentity(String identity) throws Exception {
		// When this throws, the previous identity is left unchanged.
		if (Strings.isBlank(identity))
			throw new Exception("Identity must not null.");
		this.identity = identity;
	}
}
