/*
 * Null-safe emptiness test; whitespace-only text counts as not empty.
 */
package com.id.shared.app.util;

public final class TextUtils {

	private TextUtils() {
	}

	public static boolean isEmpty(final String text) {
		return text == null || text.isEmpty();
	}
}
