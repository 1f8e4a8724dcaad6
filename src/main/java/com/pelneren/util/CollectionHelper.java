package com.pelneren.util;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionHelper {

	public static boolean isEmptyOrNull(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * A new empty list, returned where there is nothing to give instead of null, so callers can
	 * iterate or add to it.
	 */
	public static <T> ArrayList<T> getNullArrayList() {
		// A new list on every call, so a caller adding to it affects no other caller.
		return new ArrayList<T>(0);
	}
}
