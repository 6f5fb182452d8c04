/*
 * Checks left padding, unsigned byte reading and the top radix-62 digit, and that negative input
 * throws.
 */
package com.id.shared.encryption.numeric;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

public class NumberCoderTest {

	@Test
	public void padsAndReadsBytesUnsigned() throws Exception {
		final NumberCoder hex = new NumberCoder(16);
		// 0xff is -1 as a Java byte but reads as 255, written "ff" and padded to "00ff".
		assertEquals("00ff", hex.number2String(NumberCoder.bytesToBigInt(new byte[] {(byte) 0xff}), 4));
		assertEquals("Z", new NumberCoder(62).number2String(BigInteger.valueOf(61), 0));
	}

	@Test(expected = NumberCoderException.class)
	public void refusesNegativeNumbers() throws Exception {
		new NumberCoder(16).number2String(BigInteger.valueOf(-1), 4);
	}
}
