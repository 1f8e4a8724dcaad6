package com.pelneren.smartcity.io;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @description
 * 			协议:以URL形式描述的指令, 格式为 协议://域名?key=value&key=value <br >
 * 			例如:
 * 			isgarden://road?longtitude=119.2&latitude=35.1&poi_id=AGUS&poi_name=%E4%B8%AD%E6%96%87 
 */
public class Protocolion {
	public static final String SYMBOL_PROTOCOL = "://";
	public static final String SYMBOL_DIAGONAL = "/";
	public static final String SYMBOL_QUESTION = "?";
	public static final String SYMBOL_AND = "&";
	public static final String SYMBOL_EQUAL = "=";

	String protocol;
	String domain;
	/**
	 * Null after the no-arg constructor or when unbuild saw no '?'. The constructor stores the
	 * caller's map reference, so later edits to that map change what build() produces.
	 */
	HashMap<String, String> parameters;

	Protocolion() {
	};

	/**
	 * @param protocol 协议
	 * @param domain 完整的域名
	 * @param parameters 参数列表
	 */
	Protocolion(String protocol, String domain, HashMap<String, String> parameters) {
		this.protocol = protocol;
		this.domain = domain;
		this.parameters = parameters;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getDomain() {
		return domain;
	}

	/**
	 * Returns the field itself rather than a copy, so callers modifying it alter this object's
	 * state.
	 */
	public HashMap<String, String> getParameters() {
		return parameters;
	}

	/**
	 * 
	 * @param key 请求key值
	 * @return null or 对应值
	 */
	public String getParameterValue(String key) {
		// Yields null for a null or empty map, an absent key, or a key explicitly mapped to null.
		if (parameters != null && !parameters.isEmpty() && parameters.containsKey(key)) {
			return parameters.get(key);
		}
		return null;
	}

	/**
	 * @return 封装后的URL字符串
	 */
	public String build() {
		String command = protocol + SYMBOL_PROTOCOL + domain;
		if (parameters != null && !parameters.isEmpty()) {
			command += SYMBOL_QUESTION;
			Iterator<Map.Entry<String, String>> iter = parameters.entrySet().iterator();
			while (iter.hasNext()) { // foreach Map
				Map.Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				String value = entry.getValue();
				// The first pair is recognised because the string still ends with the '?' just
				// appended; every later pair gets an '&' prefix, e.g. {a=1, b=2} gives "?a=1&b=2".
				if (command.endsWith(SYMBOL_QUESTION)) {
					command += key + SYMBOL_EQUAL + value;
				} else {
					command += SYMBOL_AND + key + SYMBOL_EQUAL + value;
				}
			}
		}
		return command;
	}

	/**
	 * @param command 协议指令
	 * @return null or 解析后的协议
	 */
	public static Protocolion unbuild(String command) {
		Protocolion lion = null;
		if (command != null) {
			/** 返回 :// 的坐标，也是协议的长度
			 * eg:isgarden://
			 */
			int pSymbolIndex = command.indexOf(Protocolion.SYMBOL_PROTOCOL);
			if (pSymbolIndex > 0) {
				lion = new Protocolion();
				/** :// 之前的部分即协议的名称
				 * eg:isgarden
				 */
				lion.protocol = command.substring(0/* begin */, pSymbolIndex/* end */);
				/** 返回 ?的坐标
				 * eg: isgarden://abc.com?
				 */
				int qSymbolIndex = command.indexOf(Protocolion.SYMBOL_QUESTION);
				// Continuing the example, '?' sits at index 15, so the domain is substring(11, 15)
				// = "road".
				if (qSymbolIndex > 0) {
					/** 返回 域名，请注意此时域名已经不带有:// 协议了。
					 * eg: isgarden://abc.com?
					 */
					lion.domain = command.substring(pSymbolIndex + Protocolion.SYMBOL_PROTOCOL.length()/* begin */,
							qSymbolIndex/* end */);
					/** 以&符号解析参数
					 * eg: &a=12&b=34
					 */
					String[] pStrings = command.substring(qSymbolIndex + 1).split(Protocolion.SYMBOL_AND);
					// split always returns at least one element, even for an empty query, so a
					// present '?' always yields a non-null, possibly empty, map.
					if (pStrings != null && pStrings.length > 0) {
						HashMap<String, String> parameters = new HashMap<String, String>();

						for (int i = 0; i < pStrings.length; i++) {
							if (pStrings[i] != null && pStrings[i].length() != 0) {
								int andSymbolIndex = pStrings[i].indexOf(Protocolion.SYMBOL_EQUAL);
								// Segments without '=' or with an empty key are dropped. The value
								// keeps everything after the first '=', and for a duplicate key
								// the later pair overwrites the earlier one.
								if (andSymbolIndex > 0) {
									String key = pStrings[i].substring(0, andSymbolIndex);
									String value = pStrings[i].substring(andSymbolIndex + 1);
									parameters.put(key, value);
								}
							}
						}
						lion.parameters = parameters;
					}
				} else {
					// With no '?', everything after "://" becomes the domain and parameters stays
					// null.
					lion.domain = command.substring(pSymbolIndex + Protocolion.SYMBOL_PROTOCOL.length());
				}
			}
		}
		return lion;
	}

	/**
	 * 以protocol协议为首，连接域名以及参数列表
	 * 
	 * @param protocol 协议
	 * @param domain 域名
	 * @param parameters 请求参数
	 * @return null or 封装后的URL字符串
	 */
	public static String build(String protocol, String domain, HashMap<String, String> parameters) {
		// Both protocol and domain must be non-null; otherwise null is returned instead of text
		// containing "null". The parameter map may be null.
		if (protocol != null && domain != null) {
			return build(new Protocolion(protocol, domain, parameters));
		}
		return null;
	}

	/**
	 * 以Protocolion中protocol协议为首，连接domain域名以及参数列表
	 * 
	 * @param lion Protocolion
	 * @return null or 封装后的URL字符串
	 */
	public static String build(Protocolion lion) {
		return lion == null ? null : lion.build();
	}

}
