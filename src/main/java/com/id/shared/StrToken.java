/*
 * Holds the parts of one split text for access by index.
 */
package com.id.shared;

import java.util.regex.Pattern;

/**
 * Splits a text at every occurrence of the delimiter. An empty field between two delimiters is a
 * token too.
 */
public class StrToken {
	private final String[] tokens;

	public StrToken(final String text, final String delimiter) {
		// Quoting makes the delimiter literal, and limit -1 keeps trailing empty fields: "a||"
		// split at "|" gives "a", "", "".
		this.tokens = text.split(Pattern.quote(delimiter), -1);
	}

	public String getToken(final int index) {
		return tokens[index];
	}

	public int getTokenAsInt(final int index) {
		return Integer.parseInt(getToken(index).trim());
	}
}
