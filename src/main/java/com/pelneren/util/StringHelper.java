package com.pelneren.util;

import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Conversions and checks on strings used by the parsers, the database and the dialogs.
 */
public class StringHelper {
	/**
	 * Characters a cloud file or folder name may not hold, as the rename dialogs tell the user.
	 */
	static final String ILLEGAL_CHARS = "#￥%&*_+ /<>?:.";

	/**
	 * Returns the number in text, or defaultValue when text is null or not a number.
	 */
	public static int toInt(String text, int defaultValue) {
		try {
			// Null text throws NullPointerException, which gives defaultValue like a bad number; "
			// 42 " gives 42.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static long toLong(String text, long defaultValue) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Names a cached file after its url, e.g. "http://a/b.png" gives its String.hashCode() as text.
	 */
	public static String toHashCode(String text) {
		// May be negative, e.g. "-5", and two urls can give the same name.
		return String.valueOf(text.hashCode());
	}

	/**
	 * True when newVersion is higher than oldVersion. Versions are compared part by part on the
	 * dots as numbers, so "1.10" is higher than "1.9"; a missing or non-numeric part counts as 0.
	 */
	public static boolean compareVersion(String newVersion, String oldVersion) {
		// Null is read as "", whose one empty part counts as 0, so "1.2" and "1.2.0" are equal and
		// give false.
		String[] news = (newVersion == null ? "" : newVersion).split("\\.");
		String[] olds = (oldVersion == null ? "" : oldVersion).split("\\.");
		int count = Math.max(news.length, olds.length);
		for (int i = 0; i < count; i++) {
			int n = i < news.length ? toInt(news[i], 0) : 0;
			int o = i < olds.length ? toInt(olds[i], 0) : 0;
			if (n != o) {
				return n > o;
			}
		}
		return false;
	}

	public static int booleanToInt(boolean value) {
		return value ? 1 : 0;
	}

	/**
	 * "1" or "0", for columns that are read back with getInt.
	 */
	public static String booleanToString(boolean value) {
		return String.valueOf(booleanToInt(value));
	}

	public static boolean intToBoolean(int value) {
		return value != 0;
	}

	/**
	 * True when text holds none of the characters a name may not hold.
	 */
	public static boolean checkIllegalChar(String text) {
		// Null throws; "" gives true.
		for (int i = 0; i < text.length(); i++) {
			if (ILLEGAL_CHARS.indexOf(text.charAt(i)) != -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Length in display characters: a character outside ASCII (e.g. Chinese) counts as two.
	 */
	public static int getCharacterNum(String text) {
		int num = 0;
		for (int i = 0; i < text.length(); i++) {
			// Counts UTF-16 units, so accented Latin letters also count two.
			num += text.charAt(i) > 0x7F ? 2 : 1;
		}
		return num;
	}

	/**
	 * Eleven digits starting with 1, e.g. "13800000000".
	 */
	public static boolean isPhoneNumber(String text) {
		// Null throws.
		return Pattern.matches("^1\\d{10}$", text);
	}

	/**
	 * Joins the items, each ended by ';', e.g. [r2, r1] gives "r2;r1;" (read back with
	 * SimpleStringSplitter).
	 */
	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (String item : list) {
			// An item holding ';' reads back as several items.
			sb.append(item).append(';');
		}
		return sb.toString();
	}

	/**
	 * Encrypts text with triple DES (ECB, PKCS5 padding) and returns it as upper-case hex, which
	 * can stand in a url as it is. The key's UTF-8 bytes are padded with zeros (or cut) to the 24
	 * bytes DESede takes. A null text or key throws.
	 */
	public static String desedeEncoder(String text, String key) throws Exception {
		byte[] keyBytes = new byte[24];
		byte[] source = key.getBytes("UTF-8");
		// A key shorter than 24 bytes keeps zeros at the end; a longer one is cut at 24.
		System.arraycopy(source, 0, keyBytes, 0, Math.min(source.length, keyBytes.length));
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
		byte[] encoded = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : encoded) {
			// Two digits per byte; the padded ciphertext is a multiple of 8 bytes, e.g. 5 bytes of
			// text give 8 bytes, 16 digits.
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
