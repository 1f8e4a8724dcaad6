package com.pelneren.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads what the RSS screens need out of an item's HTML description: its first picture and its
 * plain text.
 */
public class HtmlParser {
	/**
	 * The value may be double-quoted, single-quoted or bare; just one of groups 1 to 3 is set.
	 */
	static final Pattern IMG_SRC = Pattern.compile(
			"<img\\b[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
			Pattern.CASE_INSENSITIVE);
	/**
	 * Comments, scripts and styles go first with their content, so their text does not survive tag
	 * stripping; \1 pairs the closing tag with its opening.
	 */
	static final Pattern HIDDEN = Pattern.compile(
			"<!--.*?-->|<(script|style)\\b[^>]*>.*?</\\1\\s*>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	static final Pattern BREAK = Pattern.compile("<br\\s*/?>|</p\\s*>|</div\\s*>|</li\\s*>",
			Pattern.CASE_INSENSITIVE);
	static final Pattern TAG = Pattern.compile("<[^>]*>");
	static final Pattern ENTITY = Pattern.compile("&(#[xX][0-9a-fA-F]+|#[0-9]+|[a-zA-Z]+);");

	/**
	 * The src of the first img tag, with entities decoded (e.g. "a?x=1&amp;y=2" gives
	 * "a?x=1&y=2"); null when html is null or holds no picture.
	 */
	public static String getFirstImgLink(String html) {
		if (html == null) {
			return null;
		}
		Matcher m = IMG_SRC.matcher(html);
		if (!m.find()) {
			return null;
		}
		String src = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
		src = decode(src).trim();
		return src.length() == 0 ? null : src;
	}

	/**
	 * The text of html without tags, comments, scripts and styles. Line breaks, paragraphs, divs
	 * and list items end a line, blank lines are dropped, entities are decoded and spaces within a
	 * line are collapsed. Null gives null.
	 */
	public static String getText(String html) {
		if (html == null) {
			return null;
		}
		String text = HIDDEN.matcher(html).replaceAll("");
		// Breaks become newlines before tags are stripped, or they would be lost with the tags.
		text = BREAK.matcher(text).replaceAll("\n");
		text = TAG.matcher(text).replaceAll("");
		// Decoding comes after stripping, so "&lt;b&gt;" stays as the text "<b>" and is not
		// removed as a tag.
		text = decode(text);
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\n")) {
			line = line.replaceAll("[\\s\u00a0]+", " ").trim();
			if (line.length() != 0) {
				if (sb.length() != 0) {
					sb.append('\n');
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	static String decode(String text) {
		Matcher m = ENTITY.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			String value = null;
			// The "#x" test must come before "#", which both match.
			if (name.startsWith("#x") || name.startsWith("#X")) {
				value = codePoint(name.substring(2), 16);
			} else if (name.startsWith("#")) {
				value = codePoint(name.substring(1), 10);
			} else if (name.equals("nbsp")) {
				value = " ";
			} else if (name.equals("amp")) {
				value = "&";
			} else if (name.equals("lt")) {
				value = "<";
			} else if (name.equals("gt")) {
				value = ">";
			} else if (name.equals("quot")) {
				value = "\"";
			} else if (name.equals("apos")) {
				value = "'";
			}
			// Unknown names and numbers that cannot be read stay as written; quoting keeps "$" and
			// "\" in a value from being read as group references.
			m.appendReplacement(sb, Matcher.quoteReplacement(value != null ? value : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String codePoint(String number, int radix) {
		try {
			// Too large a number or an invalid code point throws and gives null, so the entity
			// stays as written.
			return new String(Character.toChars(Integer.parseInt(number, radix)));
		} catch (Exception e) {
			return null;
		}
	}
}
