/*
 * Compares two floats by formatting each to tails decimal places in the default locale; with tails
 * 2, 1.234 and 1.231 both become "1.23" and count as equal.
 */
package com.pelneren.util;

import android.annotation.SuppressLint;

public class MathHelper {

    @SuppressLint("DefaultLocale")
    public static boolean equalFloats(float res1, float res2, int tails) {
		String format = "%."+tails+"f";
		String result1 = String.format(format, res1);
		String result2 = String.format(format, res2);
		return result1.equals(result2);
	}
}
