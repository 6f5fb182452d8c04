/*
 * Turns byte arrays or other non-negative BigIntegers into digit text of a chosen radix, padded to
 * a width.
 */
package com.id.shared.encryption.numeric;

import java.math.BigInteger;

/**
 * Writes numbers in a radix of up to 62, with the digits 0-9, a-z, A-Z.
 */
public class NumberCoder {
	private static final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final BigInteger radix;

	public NumberCoder(final int radix) {
		this.radix = BigInteger.valueOf(radix);
	}

	/**
	 * Left-pads with '0' to width. A longer number is not cut.
	 */
	public String number2String(BigInteger number, final int width) throws NumberCoderException {
		if (number.signum() < 0) {
			throw new NumberCoderException("negative number: " + number);
		}
		final StringBuilder sb = new StringBuilder();
		// The do-while emits at least one digit, so zero becomes "0"; digits are collected least
		// significant first.
		do {
			final BigInteger[] quotientAndRemainder = number.divideAndRemainder(radix);
			sb.append(DIGITS.charAt(quotientAndRemainder[1].intValue()));
			number = quotientAndRemainder[0];
		} while (number.signum() > 0);
		// Padding is appended before the reverse, so it lands on the left: 255 in radix 16
		// collects "ff", pads to "ff00", returns "00ff".
		while (sb.length() < width) {
			sb.append('0');
		}
		return sb.reverse().toString();
	}

	/**
	 * Reads the bytes as an unsigned big-endian number.
	 */
	public static BigInteger bytesToBigInt(final byte[] bytes) {
		return new BigInteger(1, bytes);
	}
}
