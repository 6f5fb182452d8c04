/*
 * Converts BitSets to and from comma-separated index text.
 */
package com.id.shared;

import java.util.BitSet;

public final class Utils {

	private Utils() {
	}

	/**
	 * The set bit indices separated by commas, e.g. "1,3". An empty set gives "".
	 */
	public static String convertBitSet2String(final BitSet bits) {
		final StringBuilder sb = new StringBuilder();
		// Walks the set bits upward; nextSetBit returns -1 after the last one, which ends the
		// loop.
		for (int i = bits.nextSetBit(0); i >= 0; i = bits.nextSetBit(i + 1)) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(i);
		}
		return sb.toString();
	}

	/**
	 * Inverse of convertBitSet2String. A part that is not a number throws NumberFormatException.
	 */
	public static BitSet convertString2BitSet(final String text) {
		final BitSet bits = new BitSet();
		// Blank input yields an empty set instead of passing an empty part to parseInt.
		if (!text.trim().isEmpty()) {
			for (String index : text.split(",")) {
				bits.set(Integer.parseInt(index.trim()));
			}
		}
		return bits;
	}
}
