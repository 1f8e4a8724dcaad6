package cn.zj.pubinfo.lang;

/**
 * 字符串工具。
 */
public class Strings {

	/**
	 * 判断字符串是否为空白：null、空串或只含空白字符。
	 * 
	 * @param str
	 *            字符串。
	 * @return 空白时返回true。
	 */
	public static boolean isBlank(String str) {
		// trim() strips every char up to U+0020, so a string of only spaces, tabs or newlines
		// counts as blank.
		return str == null || str.trim().length() == 0;
	}
}
