package cn.zj.pubinfo.security;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5信息摘要，使用JDK的MessageDigest。
 */
public class MD5 {

	/**
	 * 计算字符串（UTF-8）的MD5摘要。
	 * 
	 * @return 32位小写十六进制摘要。
	 */
	public static String digest(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				// Two lowercase hex digits per byte, high nibble first; the 0xf mask undoes sign
				// extension, so byte -1 gives "ff" and the result is 32 chars.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
