/*
 * Keeps a process-wide list of int values or, when no list is kept, just a plain size. Whichever
 * of startCache or setFallbackSize ran last decides which mode is active.
 */
package de.peldevel.apk.keeprunning.service;

import java.util.ArrayList;

public class IntCache {
	public static Object lock = new Object();
	private static ArrayList cache = new ArrayList();
	private static int fallbackSize = 0;

	public static int size() {
		return (cache == null) ? fallbackSize : cache.size();
	}

	public static void setFallbackSize(final int value) {
		cache = null;
		fallbackSize = value;
	}

	public static void startCache(final int size) {
		cache = new ArrayList(size);
		fallbackSize = 0;
	}

	public static void addValue(final int newValue) {
		if (cache != null) {
			cache.add(newValue);
		}
	}

	public static int valueAt(final int index) {
		// without a cache the index itself is returned
		int value = index;
		if (cache != null) {
			if (index >= cache.size()) {
				// An index past the cached values yields -1. For example, with two values added,
				// valueAt(2) returns -1.
				value = -1;
			} else {
				value = ((Integer) cache.get(index)).intValue();
			}
		}

		return value;
	}
}
