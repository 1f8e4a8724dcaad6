package com.pelneren.util;

import android.text.TextUtils;

/**
 * Android's splitter, given its string at once: "a;b;" split on ';' gives "a" and "b" (a final
 * delimiter gives no empty item), "a;;b" gives "a", "" and "b".
 */
public class SimpleStringSplitter extends TextUtils.SimpleStringSplitter {

	public SimpleStringSplitter(String string, char delimiter) {
		super(delimiter);
		// The string is set at once, so the splitter can be iterated straight away.
		setString(string);
	}
}
